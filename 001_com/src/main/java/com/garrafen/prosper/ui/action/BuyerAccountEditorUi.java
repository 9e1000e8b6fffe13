/*
 * Shows an editable table of buyer accounts and saves the changed rows through the session facade.
 * buildBuilder sets up the table, including autocomplete over buyers and a background load of
 * existing accounts. displayFrame wires Save to doSave and Cancel to dispose. doSave hands a
 * BuyerSaveWorker to the executor, and its done either closes the window or reports a validation
 * error and keeps the editor open.
 */
package com.garrafen.prosper.ui.action;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.BuyerAccountDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.ui.helper.AutoCompleteSupport;
import com.garrafen.prosper.util.BuyerFindWorker;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.ValidationException;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class BuyerAccountEditorUi {

  private static final Logger log = 
      Logger.getLogger(BuyerAccountEditorUi.class.getName());

  private boolean allowUpdate;
  private Executor executor;
  private SessionFacade facade;

  /**
   * Core size 0, at most one thread and an unbounded queue: saves run one after another in
   * submission order, and the thread ends once it is idle.
   */
  public BuyerAccountEditorUi(boolean allowUpdate, SessionFacade facade) {
    this(allowUpdate, facade, new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>()));
  }

  public BuyerAccountEditorUi(boolean allowUpdate, SessionFacade facade,
      Executor executor) {
    this.allowUpdate = allowUpdate;
    this.executor = executor;
    this.facade = facade;
  }

  public void displayFrame() {
    final RichEditorBuilder<BuyerAccountDto> builder = buildBuilder();
    final JFrame window = builder.toFrame();
    window.pack();
    window.setVisible(true);
    window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Save goes through doSave, while Cancel only disposes the window without saving.
    builder.addSaveHandler(new SaveListener(builder, window));
    builder.addCancelHandler(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        window.dispose();
      }
    });		
  }

  public RichEditorBuilder<BuyerAccountDto> buildBuilder() {
    // Starts empty and is handed with the facade to BuyerFindWorker, which is started here, so
    // buyer choices may still be loading when the editor opens.
    EventList<Buyer> buyers = new BasicEventList<Buyer>();
    new BuyerFindWorker(buyers, facade).execute();
    AutoCompleteSupport.AutoCompleteCellEditor editor = AutoCompleteSupport.createTableCellEditor(
        buyers, null, new BuyerFormat());
    // The arrays line up by index, so property "buyer" gets the heading "Pembeli" and "number"
    // gets "Nomor AC", with one flag per column.
    final RichEditorBuilder<BuyerAccountDto> builder = 
        new RichEditorBuilder<BuyerAccountDto>(BuyerAccountDto.class,
        		    new String[] { "buyer","bank","city","number"},
                new String[] {"Pembeli", "Bank", "Kota", "Nomor AC"},
                new boolean[] {true,true,true,true});
    builder.setAllowDelete(false);
    builder.setAllowCreate(true);
    builder.setAllowEdit(this.allowUpdate);
    builder.getTable().setCellSelectionEnabled(true);
    builder.setEnterAsTab(true);
    // prepareBuyerAccounts runs in the background, and setObjects passes its result to the
    // builder.
    new SetterWorker<List<BuyerAccountDto>>("Rekening") {
      protected void setObjects(List<BuyerAccountDto> list) {
        builder.setList(list);
      }
      protected List<BuyerAccountDto> doInBackground() {
        return facade.prepareBuyerAccounts();
      }
    }.execute();
    // Column 0 is "buyer", the first property above, so it receives the buyer autocomplete editor.
    builder.getTable().getColumnModel().getColumn(0).setCellEditor(editor);
    return builder;
  }

  /**
   * Called on the event thread only after a successful save, once the window has been disposed.
   */
  protected void afterSave() {
    // To be overridden as necessary
  }  

  public void doSave(final RichEditorBuilder<BuyerAccountDto> builder,
      final Window window) {
    // Copies the changed rows so the worker keeps a fixed set even if the builder's own collection
    // changes.
    List<BuyerAccountDto> updated = 
      new ArrayList<BuyerAccountDto>(builder.getUpdated());
    List<BuyerAccountDto> newAccounts = new ArrayList<BuyerAccountDto>();
      // These stay disabled, with the wait cursor shown, until the worker's done restores them, so
      // a second save cannot start in the meantime.
      builder.getSaveButton().setEnabled(false);
      builder.getCancelButton().setEnabled(false);
      if (window != null) {
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      // A row is new if it has no account or its account has no id. For example, if three rows
      // changed and one has a null account id, only that row goes into newAccounts.
      for (BuyerAccountDto dto : updated) {
        if (dto.getAccount() == null || dto.getAccount().getId() == null) {
          newAccounts.add(dto);
        }
      }
    executor.execute(new BuyerSaveWorker(updated, newAccounts, builder, window));
  }

  private class BuyerSaveWorker extends SwingWorker<Object, Object> {
    private final List<BuyerAccountDto> updated;
    private final List<BuyerAccountDto> newAccounts;
    private final RichEditorBuilder<BuyerAccountDto> builder;
    private final Window window;

    BuyerSaveWorker(final List<BuyerAccountDto> updated, 
        final List<BuyerAccountDto> newAccounts,
        final RichEditorBuilder<BuyerAccountDto> builder,
        final Window window) {
      this.updated = updated;
      this.newAccounts = newAccounts;
      this.builder = builder;
      this.window = window;
    }
    public Object doInBackground() throws ValidationException {
      facade.saveBuyerAccountDtos(updated);
      return true;
    }
    public void done() {
      try {
        get();
        if (window != null) {
          window.dispose();
        }
        afterSave();
      } catch (InterruptedException e) {
        throw new ProsperInternalException(e);
      } catch (ExecutionException e) {
        Throwable cause = e.getCause();
        // Any failure other than validation is wrapped and thrown.
        if (!(cause instanceof ValidationException)) {
          throw new ProsperInternalException(e);
        }
        // Any id a new row carries now was set during the failed attempt. It is cleared so that a
        // retry still treats the row as new.
        for (BuyerAccountDto dto : newAccounts) {
          if (dto.getAccount() != null && dto.getAccount().getId() != null) {
            dto.getAccount().setId(null);
          }
        }
        log.log(Level.FINE, "user save action is cancelled because "+
            "the account is not valid.", e);
        JOptionPane.showMessageDialog(window, cause.getMessage(), "Validasi",
            JOptionPane.ERROR_MESSAGE);
      } finally {
        // Runs for every outcome, including the rethrow paths, re-enabling the buttons and
        // restoring the cursor.
        builder.getSaveButton().setEnabled(true);
        builder.getCancelButton().setEnabled(true);
        if (window != null) {
          window.setCursor(Cursor.getDefaultCursor());
        }
      }
      super.done();
    }
  }

  private class SaveListener implements ActionListener {
    private final RichEditorBuilder<BuyerAccountDto> builder;
    private final Window window;
    SaveListener(final RichEditorBuilder<BuyerAccountDto> builder,
        final Window window) {
      this.builder = builder;
      this.window = window;
    }
    public void actionPerformed(ActionEvent e) {
      doSave(builder, window);
    }
  }

  /**
   * Renders a Buyer as its name, a space and its city, so name "A" and city "B" give "A B". Any
   * other object appends nothing.
   */
  private static class BuyerFormat extends Format {
    private static final long serialVersionUID = 1L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo,
        FieldPosition pos) {
      if (obj instanceof Buyer) {
        Buyer buyer = (Buyer)obj;
        toAppendTo.append(buyer.getName());
        toAppendTo.append(' ');
        toAppendTo.append(buyer.getCity());      
      }
      return toAppendTo;
    }
    /**
     * Always returns null and leaves pos unchanged, so this format never turns typed text back
     * into a Buyer.
     */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
      return null;
    }
  }
}
