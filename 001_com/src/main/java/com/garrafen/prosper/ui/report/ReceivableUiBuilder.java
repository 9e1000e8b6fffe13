/*
 * Builds the receivable-card window: a filterable table of one buyer's receivable history over a
 * chosen period, with a buyer combo box that auto-completes and a city field that follows the
 * selected buyer. The constructor wires the table model over the shared history list and attaches
 * the listeners. Both services must be set before toFrame is called or the calculate button is
 * pressed. Pressing calculate disables the button, computes the history in a background worker,
 * swaps the results into the list under its write lock, and re-enables the button when the worker
 * finishes.
 */
package com.garrafen.prosper.ui.report;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.garrafen.prosper.facade.ReceivableHistory;
import com.garrafen.prosper.facade.ReceivableService;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.BuyerFindWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A Builder for creating receivable interface.
 */
public class ReceivableUiBuilder {
    /**
     * Set after construction; toFrame uses sessionFacade to load buyers, and each calculation uses
     * receivableService.
     */
    private ReceivableService receivableService;
    private SessionFacade sessionFacade;

    private final ReceivableForm form;
    private final EventList<ReceivableHistory> list;
    private final EventList<Buyer> buyers;

    public ReceivableUiBuilder() {
        this.form = new ReceivableForm();
        this.list = new BasicEventList<ReceivableHistory>();
        this.buyers = new BasicEventList<Buyer>();

        initComponents();
        initEventHandling();
    }

    public void setReceivableService(ReceivableService receivableService) {
        this.receivableService = receivableService;
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

   private void initComponents() {
       form.getFilterField().setTable(form.getTable());
       // The filter field wraps the event table model, and the table shows the filter field's
       // display model, so typed filter text narrows the rows. The five bean properties map in
       // order to the five column headings.
       form.getFilterField().setTableModel(new DefaultEventTableModel(list,
            (TableFormat) new BeanTableFormat(ReceivableHistory.class,
                new String[] {"date", "number", "typeDescription", "variance", "balance"},
                new String[] {"Tanggal", "Nomor", "Keterangan", "Jumlah", "Saldo"})
       ));
       form.getTable().setModel(form.getFilterField().getDisplayTableModel());

       // Completion runs over buyers, which stays empty until the worker started in toFrame
       // fills it.
       AutoCompleteSupport.install(form.getBuyerComboBox(), buyers);
   }

   private void initEventHandling() {
       form.getCalcButton().addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
               Object o = form.getBuyerComboBox().getSelectedItem();
               // Null, or typed text that matches no buyer, stops here with a message, before the
               // button is disabled.
               if (! (o instanceof Buyer)) {
                   JOptionPane.showMessageDialog(form.getMainPanel(), "Silakan pilih pembeli terlebih dahulu");
                   return;
               }

               Buyer buyer = (Buyer) o;
               // Stays disabled until the worker's done method runs, so a second press cannot
               // start another calculation while one is running.
               form.getCalcButton().setEnabled(false);
               // Both dates are read at click time, so later edits to the period do not affect
               // this run.
               new ReceivableWorker(form.getPeriodSelector().getBeginning(),
                       form.getPeriodSelector().getEnding(), buyer).execute();
           }
       });

       form.getBuyerComboBox().addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
               // typed text that matches no buyer is selected as a plain string
               Object selected = form.getBuyerComboBox().getSelectedItem();

               if (!(selected instanceof Buyer)) form.getCityField().setText("");
               else form.getCityField().setText(((Buyer) selected).getCity());
           }
       });
   }

   public JFrame toFrame() {
       final JFrame frame = new JFrame("Kartu Piutang");
       frame.setContentPane(form.getMainPanel());

       // Buyers load in the background, so the frame can appear before the combo has entries.
       new BuyerFindWorker(buyers, sessionFacade).execute();

       frame.pack();

       return frame;
   }

   private class ReceivableWorker extends SetterWorker<List<ReceivableHistory>> {
       private Date beginning;
       private Date ending;
       private Buyer buyer;

       private ReceivableWorker(Date beginning, Date ending, Buyer buyer) {
           super("Perhitungan kartu piutang");
           this.beginning = beginning;
           this.ending = ending;
           this.buyer = buyer;
       }

       @Override
       protected void setObjects(List<ReceivableHistory> objects) {
           // Clearing and refilling both happen under one write lock, so readers that take the
           // list's read lock see either the old rows or the new ones, never a partly filled list.
           list.getReadWriteLock().writeLock().lock();
           try  {
               list.clear();
               list.addAll(objects);
           }
           finally {
               list.getReadWriteLock().writeLock().unlock();
           }

           // An empty result still clears the table first, so rows from an earlier buyer or
           // period do not linger.
           if (objects.isEmpty()) JOptionPane.showMessageDialog(null, "Tidak ada data");
       }

       @Override
       protected List<ReceivableHistory> doInBackground() {
           return receivableService.calcHistory(buyer, beginning, ending);
       }

       @Override
       protected void done() {
           // SwingWorker calls done whether the calculation returned or threw, so the button is
           // re-enabled in both cases before the superclass handles the result.
           form.getCalcButton().setEnabled(true);
           super.done();
       }
   }
}
