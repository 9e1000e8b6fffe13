/*
 * Shows a frame for editing a table of commissions, each row holding the upperTreshold and
 * percentage properties, and saves the edits through the session facade. The constructor builds
 * the components, routes both buttons through one Listener and sets up a RichEditorBuilder over
 * the table and filter field. setFacade then loads the rows, so it must be called before any data
 * appears or a save can reach the facade. On save the updated rows are validated first, and only
 * when every one passes are updates and deletions handed to SaveDeleteSupport; the frame closes
 * only when that call reports success.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.gui.TableFormat;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.panels.SecureBeanTableFormat;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.ui.action.SaveDeleteSupport;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.validator.CommissionValidationResult;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.HeaderPanel;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * @noinspection ALL
 */
public final class CommissionFrame extends JFrame {
  private static final long serialVersionUID = 858437347556L;
  /**
   * The one and only listener that listen to every single events.
   */
  private class Listener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Dispatch compares the event source by identity with the two buttons; events from any other
      // source are ignored.
      final Object src = e.getSource();

      if (src == saveButton) {
        saveButtonActionPerformed();
      } else if (src == cancelButton) {
        cancelButtonActionPerformed();
      }

    }
  }


  /**
   * Stays null until setFacade; a save before that hands null to SaveDeleteSupport.
   */
  private SessionFacade facade;
  private Validator<Commission, Commission> validator;
  private RichEditorBuilder<Commission> editorBuilder;
  private JPanel mainPanel;
  private HeaderPanel headerPanel;
  private SortableTable table;
  private JButton saveButton;
  private JButton cancelButton;
  private QuickTableFilterField filterField;

  public CommissionFrame() throws HeadlessException {
    super("Komisi Penjualan");
    this.initComponents();

    final Listener listener = new Listener();
    this.saveButton.addActionListener(listener);
    this.cancelButton.addActionListener(listener);

    this.headerPanel.setIcon(
        new ImageIcon(CommissionFrame.class.getResource(
            "/eclipse/image/wizban/java_workingset_wiz.gif")));
    // The two property names map by position to the two column titles, with one boolean flag per
    // column; the calls below allow rows to be created, deleted and edited.
    this.editorBuilder = new RichEditorBuilder<Commission>(
        (TableFormat<Commission>) new SecureBeanTableFormat<Commission>(Commission.class,
            new String[]{"upperTreshold", "percentage"},
            new String[]{"Batas Atas Pembayaran", "Persentase"},
            new boolean[]{true, true}
        ),
        table, filterField);
    editorBuilder.setAllowCreate(true);
    editorBuilder.setAllowDelete(true);
    editorBuilder.setAllowEdit(true);
    this.setContentPane(this.mainPanel);
    // Pressing Enter in the frame triggers save through the default button, including its
    // validation step.
    this.getRootPane().setDefaultButton(this.saveButton);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.pack();

  }

  public void setCommissions(final List<Commission> commissions) {
    editorBuilder.setList(commissions);
  }

  public SessionFacade getFacade() {
    return facade;
  }

  public void setFacade(SessionFacade facade) {
    this.facade = facade;
    // Each call replaces the editor's list with the facade's current commissions.
    setCommissions(facade.getCommissions());
  }

  public void setValidator(Validator<Commission, Commission> validator) {
    this.validator = validator;
  }

  public Validator<Commission, Commission> getValidator() {
    // Lazily falls back to the commissionValidator bean when no validator was set, and caches the
    // fetched one in the field for later saves.
    if (validator == null)
      validator = (Validator<Commission, Commission>)
          SpringSingleton.getBean("commissionValidator");
    return validator;
  }

  private void cancelButtonActionPerformed() {
    this.dispose();
  }

  private boolean isValidData() {
    final Validator<Commission, Commission> currentValidator =
        getValidator();

    // Only updated rows are validated; deleted rows go straight to saveDelete. A null result means
    // the commission passed.
    for (Commission commission : editorBuilder.getUpdated()) {
      final ValidationResult<Commission> result = currentValidator.validate(commission);
      if (result != null) {
        JOptionPane.showMessageDialog(null,
            result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
        // Only a CommissionValidationResult gets its invalid objects selected in the table so the
        // failing rows are visible; other results just show the message.
        if (result instanceof CommissionValidationResult) {
          editorBuilder.selectRows(Arrays.asList(result.getInvalidObjects()));
        }
        // Stops at the first failing commission, so one error dialog appears per save attempt.
        return false;
      }
    }
    return true;
  }

  private void saveButtonActionPerformed() {
    // The && short-circuit keeps SaveDeleteSupport from running when validation fails, and a false
    // result from saveDelete leaves the frame open.
    if (isValidData() && new SaveDeleteSupport<Commission>(this.facade, this).
        saveDelete(editorBuilder.getUpdated(), editorBuilder.getDeleted())) {
      this.dispose();
    }
  }


  /**
   * @noinspection ALL
   */
  private void initComponents() {
    this.mainPanel = new JPanel();
    this.headerPanel = new HeaderPanel();
    final JScrollPane scrollPane = new JScrollPane();
    this.table = new SortableTable();
    final JPanel buttonPanel = new JPanel();
    this.saveButton = new JButton();
    this.cancelButton = new JButton();
    this.filterField = new QuickTableFilterField();
    final CellConstraints cc = new CellConstraints();

    this.mainPanel.setName("mainPanel");
    // The row spec expands to seven rows: 1 header, 2 gap, 3 filter field, 4 gap, 5 table as the
    // only growing row, 6 gap, 7 buttons, matching the cc.xy rows used below.
    this.mainPanel.setLayout(new FormLayout("default:grow", "2*([4px,default], top:4dlu), default:grow, top:4dlu, [4px,default]"));

    this.headerPanel.setDescription("Mengatur besarnya komisi penjualan");
    this.headerPanel.setName("headerPanel");
    this.headerPanel.setTitle("Komisi Penjualan");
    this.mainPanel.add(this.headerPanel, cc.xy(1, 1));

    scrollPane.setName("scrollPane1");

    this.table.setName("table");
    this.table.setShowHorizontalLines(true);
    this.table.setSurrendersFocusOnKeystroke(true);
    scrollPane.setViewportView(this.table);

    this.mainPanel.add(scrollPane, cc.xy(1, 5, CellConstraints.FILL, CellConstraints.FILL));

    // An empty title over an EmptyBorder whose insets add 7 pixels below and to the right of the
    // buttons.
    buttonPanel.setBorder(new TitledBorder(new EmptyBorder(0, 0, 7, 7), ""));
    buttonPanel.setName("panel1");
    // Columns 1 and 3 hold save and cancel, with a 4dlu gap column between them.
    buttonPanel.setLayout(new FormLayout("default:grow, left:4dlu, default:grow", "default:grow"));

    this.saveButton.setName("saveButton");
    this.saveButton.setText("Simpan");
    this.saveButton.setMnemonic('S');
    buttonPanel.add(this.saveButton, cc.xy(1, 1));

    this.cancelButton.setName("cancelButton");
    this.cancelButton.setText("Batal");
    this.cancelButton.setMnemonic('B');
    buttonPanel.add(this.cancelButton, cc.xy(3, 1));

    // Aligned right in row 7 so the button pair sits at the frame's right edge rather than
    // stretching across it.
    this.mainPanel.add(buttonPanel, cc.xy(1, 7, CellConstraints.RIGHT, CellConstraints.DEFAULT));

    this.filterField.setName("filterField");
    this.mainPanel.add(this.filterField, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
  }
}
