/*
 * Shows suppliers in an editable, sortable and filterable table where the user can add, edit and
 * delete rows, and reports the outcome through the ok flag and the updated and deleted sets kept
 * by the RichEditorBuilder. Callers fill it with setSuppliers and may call setPayableMap, which
 * feeds the extra debt column drawn by the inner SupplierTableFormat. initComponents must run
 * before initComponents2, because the second wires listeners and the editor builder onto widgets
 * the first creates. Save and window closing dispose the frame only after every updated supplier
 * passes the validator. Cancel disposes it at once and clears ok.
 */
package com.garrafen.prosper.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.helper.PartyTableFormat;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SupplierFrame extends JFrame {
  private static final long serialVersionUID = 1850345475017273257L;

  /**
   * One listener serves both buttons and tells them apart by event source.
   */
  private Listener listener = new Listener();
  /**
   * Created at field initialization, so setAllowUpdate works before and after the constructor has
   * built the editor builder around it.
   */
  private SupplierTableFormat supplierTableFormat = new SupplierTableFormat();
  /**
   * Filled lazily by getValidator unless a caller supplies one first through setValidator.
   */
  private Validator<Supplier, Supplier> validator;
  /**
   * Starts true, is set true again by a successful save or close, and is cleared by cancel or
   * cleanOk; getModifiedSuppliers depends on it.
   */
  private boolean ok = true;
  private RichEditorBuilder<Supplier> editorBuilder;
  /**
   * Starts as an empty map, so the debt column shows null for every row until setPayableMap is
   * called.
   */
  private Map<PersistentId<Supplier>, Payable> payableMap = Collections.emptyMap();
  private JPanel mainPanel;
  private HeaderPanel headerPanel;
  private SortableTable table;
  private JButton saveButton;
  private JButton cancelButton;
  private QuickTableFilterField filterField;

  public SupplierFrame() throws HeadlessException {
    super("Pemasok");

    initComponents();
    initComponents2();
  }

  public void setAllowUpdate(boolean allowUpdate) {
    supplierTableFormat.setAllowEdit(allowUpdate);
  }

  public boolean isAllowUpdate() {
    return supplierTableFormat.isAllowEdit();
  }

  public void setErrorMessage(String msg) {
    JOptionPane.showMessageDialog(null, msg, "Kesalahan", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Copies the builder's updated set at the time of the call, so later edits do not change the
   * returned list; it is empty whenever ok is false.
   */
  public List<Supplier> getModifiedSuppliers() {
    return ok
            ? new ArrayList<Supplier>(editorBuilder.getUpdated())
            : Collections.<Supplier>emptyList();
  }

  public void setPayableMap(Map<PersistentId<Supplier>, Payable> payableMap) {
    this.payableMap = payableMap;

    // Change listening is paused around the full-table refresh so the builder does not react to
    // the redraw that only picks up new debt amounts.
    editorBuilder.pauseChangeListening();
    editorBuilder.getTableModel().fireTableDataChanged();
    editorBuilder.resumeChangeListening();

    // Columns are refitted after the refresh because debt values may be wider than what was shown
    // before.
    TableUtils.autoResizeAllColumns(table);
  }

  public Set<Supplier> getDeleted() {
    return editorBuilder.getDeleted();
  }

  public boolean isOk() {
    return ok;
  }

  public void setSuppliers(List<Supplier> suppliers) {
    editorBuilder.setList(suppliers);

    TableUtils.autoResizeAllColumns(table);
  }

  public List<Supplier> getSuppliers() {
    // Returns a copy of the builder's event list, so changes to the result do not reach the table.
    return new ArrayList<Supplier>(editorBuilder.getEventList());
  }

  public void setValidator(Validator<Supplier, Supplier> validator) {
    this.validator = validator;
  }

  public Validator<Supplier, Supplier> getValidator() {
    if (validator == null) {
      // Looked up by bean name only on the first call when no validator was set; the cast is
      // unchecked.
      validator = (Validator<Supplier, Supplier>) SpringSingleton.getBean("supplierValidator");
    }
    return validator;
  }

  public void cleanOk() {
    ok = false;
  }

  /**
   * Checks only suppliers the builder marks as updated, in the set's iteration order, and stops at
   * the first non-null result, since a null result means valid. The invalid object is found by
   * identity in the event list, and that index is mapped through the table's sorting and filtering
   * wrappers to a view row whose first column is highlighted. For example, a supplier at list
   * index 3 that is sorted to the top gets row 0 highlighted.
   */
  private boolean isValidData() {
    Validator<Supplier, Supplier> tempValidator = getValidator();
    Set<Supplier> modified = editorBuilder.getUpdated();
    for (Object modifiedItem : modified) {
      Supplier supplier = (Supplier) modifiedItem;
      ValidationResult<Supplier> result = tempValidator.validate(supplier);
      if (result != null) {
        JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
        JTableUtils.highlight(table, TableModelWrapperUtils.getRowAt(table.getModel(),
                IdentityCollectionUtils.indexOf(editorBuilder.getEventList(),
                        result.getInvalidObject())), 0);
        return false;
      }
    }
    return true;
  }

  private void initComponents2() {
    saveButton.setMnemonic('S');
    cancelButton.setMnemonic('B');

    saveButton.addActionListener(listener);
    cancelButton.addActionListener(listener);

    // Closing the window validates like Save; because the close operation is DO_NOTHING_ON_CLOSE,
    // a failed check leaves the frame open.
    addWindowListener(new ValidateBeforeClose());

    headerPanel.setIcon(new ImageIcon(SupplierFrame.class.getResource("/crystalsvg/64x64/apps/proxy.png")));

    // The builder is bound to the same format, table and filter field created in initComponents,
    // and from here on it owns the table's data.
    editorBuilder = new RichEditorBuilder<Supplier>(supplierTableFormat, table, filterField);
    editorBuilder.setAllowCreate(true);
    editorBuilder.setAllowDelete(true);
    editorBuilder.setAllowEdit(true);

    // Replaces the table's default header with one that offers a per-column auto filter, allowing
    // several values per column.
    AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(table);
    table.setTableHeader(tableHeader);
    tableHeader.setAutoFilterEnabled(true);
    tableHeader.setAllowMultipleValues(true);

    setContentPane(mainPanel);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  // region Helper class
  class SupplierTableFormat extends PartyTableFormat<Supplier> {
    /**
     * Offsets of the four extra columns counted after the party columns from PartyTableFormat.
     */
    public static final int BULK_PRICE = 0;
    public static final int BOXED_PRICE = BULK_PRICE + 1;
    public static final int RETAIL_PRICE = BOXED_PRICE + 1;
    public static final int PAYABLE = RETAIL_PRICE + 1;

    @Override
    public int getColumnCount() {
      // Adds four columns. For example, with 5 party columns the total is 9, and indexes 5 to 8
      // are bulk, box, retail and debt.
      return super.getColumnCount() + PAYABLE + 1;
    }

    @Override
    public Object getColumnValue(Supplier supplier, int columnIndex) {
      // supplier can be null
      if (supplier == null) {
        return null;
      }

      int superColCount = super.getColumnCount();

      if (columnIndex < superColCount) {
        return super.getColumnValue(supplier, columnIndex);
      } else if ((columnIndex == superColCount + BULK_PRICE)) {
        return supplier.getBulkPricePercent();
      } else if ((columnIndex == superColCount + BOXED_PRICE)) {
        return supplier.getBoxPricePercent();
      } else if ((columnIndex == superColCount + RETAIL_PRICE)) {
        return supplier.getRetailPricePercent();
      } else if (columnIndex == superColCount + PAYABLE) {
        // The debt is looked up by a PersistentId built from the supplier; a supplier with no map
        // entry shows null.
        PersistentId<Supplier> supplierId = new PersistentId<Supplier>(supplier);
        Payable payable = payableMap.get(supplierId);
        if (payable != null) {
          return payable.getAmount();
        } else {
          return null;
        }
      } else {
        throw new IllegalArgumentException("Invalid argument:" + columnIndex);
      }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
      int superColCount = super.getColumnCount();
      if (columnIndex < superColCount) {
        return super.getColumnClass(columnIndex);
      } else {
        // Every extra column, including debt, reports Integer as its class.
        return Integer.class;
      }
    }

    @Override
    public String getColumnName(int column) {
      int superColCount = super.getColumnCount();
      if (column < superColCount) {
        return super.getColumnName(column);
      } else if (column == superColCount + BULK_PRICE) {
        return "% Harga Grosir";
      } else if (column == superColCount + BOXED_PRICE) {
        return "% Harga Petian";
      } else if (column == superColCount + RETAIL_PRICE) {
        return "% Harga Eceran";
      } else if (column == superColCount + PAYABLE) {
        return "Hutang";
      } else {
        throw new IllegalArgumentException("Invalid argument:" + column);
      }
    }

    @Override
    public Supplier setColumnValue(Supplier baseObject, Object aValue, int columnIndex) {
      int superColCount = super.getColumnCount();
      if (columnIndex < superColCount) {
        // Party columns are written entirely by the parent format, including its own handling of a
        // null base object.
        return (Supplier) super.setColumnValue(baseObject, aValue, columnIndex);
      }

      Supplier supplier;
      if (baseObject == null) {
        // A new row's first edit creates the supplier only when creation is allowed; otherwise the
        // edit is dropped by returning null.
        if (isAllowCreate()) {
          supplier = new Supplier();
        } else {
          return null;
        }
      } else {
        supplier = baseObject;
      }

      if ((columnIndex == superColCount + BULK_PRICE)) {
        // Any value that is not an Integer, such as null, clears the percentage instead of
        // failing.
        supplier.setBulkPricePercent(aValue instanceof Integer ? (Integer) aValue : null);
      } else if ((columnIndex == superColCount + BOXED_PRICE)) {
        supplier.setBoxPricePercent(aValue instanceof Integer ? (Integer) aValue : null);
      } else if ((columnIndex == superColCount + RETAIL_PRICE)) {
        supplier.setRetailPricePercent(aValue instanceof Integer ? (Integer) aValue : null);
      } else {
        // The debt column has no setter here, so writing it ends in this exception along with any
        // out-of-range index.
        throw new IllegalArgumentException("Invalid argument:" + columnIndex);
      }

      return supplier;
    }

    @Override
    public Object create() {
      return new Supplier();
    }
  }
  // endregion

  // region Listener
  private class Listener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      // On a failed check the frame stays open and ok is left as it was.
      if (src == saveButton) {
        if (isValidData()) {
          ok = true;
          dispose();
        }
      } else if (src == cancelButton) {
        ok = false;
        dispose();
      } else {
        throw new IllegalArgumentException("Invalid argument:" + src);
      }
    }
  }
  // endregion
  // region Helper class
  private class ValidateBeforeClose extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
      if (isValidData()) {
        ok = true;
        dispose();
      }
    }
  }
  // endregion

  private void initComponents() {
    // Lays out a four-row, one-column grid: header in row 0, filter field in row 1, table in row 2
    // and buttons in row 3, even though the filter field is added last.
    mainPanel = new JPanel();
    headerPanel = new HeaderPanel();
    JScrollPane scrollPane1 = new JScrollPane();
    table = new SortableTable();
    JPanel panel1 = new JPanel();
    saveButton = new JButton();
    cancelButton = new JButton();
    filterField = new QuickTableFilterField();

    //======== mainPanel ========
    {
      mainPanel.setName("mainPanel");
      mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));

      //---- headerPanel ----
      headerPanel.setDescription("Silakan tambah dan ubah pemasok");
      headerPanel.setName("headerPanel");
      headerPanel.setTitle("Pemasok");
      mainPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

      //======== scrollPane1 ========
      {
        scrollPane1.setName("scrollPane1");

        //---- table ----
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setName("table");
        table.setPreferredScrollableViewportSize(new Dimension(700, 400));
        // Typing into a cell hands focus to the cell editor, so edits start without an extra
        // click.
        table.setSurrendersFocusOnKeystroke(true);
        scrollPane1.setViewportView(table);
      }
      // Only the table's scroll pane wants to grow both ways, so it takes the extra space when the
      // frame is enlarged.
      mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

      //======== panel1 ========
      {
        panel1.setName("panel1");
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(10, 0, 10, 10), -1, -1));

        //---- saveButton ----
        saveButton.setName("saveButton");
        saveButton.setText("Simpan");
        saveButton.setMnemonic('S');
        panel1.add(saveButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        //---- cancelButton ----
        cancelButton.setName("cancelButton");
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        panel1.add(cancelButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      }
      // The button panel keeps its own size and sits at the right edge.
      mainPanel.add(panel1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

      //---- filterField ----
      filterField.setName("filterField");
      mainPanel.add(filterField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }
  }
}
