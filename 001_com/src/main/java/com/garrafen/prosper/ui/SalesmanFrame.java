/*
 * A Swing window for viewing, filtering, adding and editing a list of Salesman objects in a
 * sortable table, ending in save or cancel. setSalesmen wraps the shared list in an inner table
 * model, then a ListTableModel, then the filter field's display model, and hooks a listener so
 * each cell update marks its rows in a ListTracker. Save and the window's close button both
 * validate only the tracked rows and dispose the frame only when none fails; cancel disposes
 * without checking. After the frame closes, callers read isOk and getModifiedSalesmen. setSalesmen
 * must run before the frame is shown, since the model, tracker and filter are created there.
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
import com.katalis.commons.util.ListTracker;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.ui.helper.TableTransferHandler;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.Creative;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.ListTableModel;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

public class SalesmanFrame extends JFrame {
    private static final long serialVersionUID = -7169066325994803916L;

    /**
     * The list shown and edited; the inner model's row index is the index into this list, and
     * setValueAt changes these objects in place.
     */
    private List<Salesman> salesmen;
    /**
     * Records which row indexes received update events; its modified entries drive validation and
     * getModifiedSalesmen.
     */
    private ListTracker tracker;
    private Listener listener = new Listener();
    private Validator<Salesman, Salesman> validator;
    /**
     * When false, only rows whose Salesman has a null id can be edited.
     */
    private boolean allowUpdate;
    /**
     * Starts true; save and a valid window close set it true, cancel sets it false.
     */
    private boolean ok = true;

    private JPanel mainPanel;
    private HeaderPanel headerPanel;
    private SortableTable table;
    private JButton saveButton;
    private JButton cancelButton;
    private QuickTableFilterField filterField;

    /**
     * initComponents must run first because initComponents2 wires listeners onto the buttons and
     * table it creates.
     */
    public SalesmanFrame() throws HeadlessException {
        super("Salesman");
        initComponents();
        initComponents2();
    }

    public void setAllowUpdate(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }

    public void setErrorMessage(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Kesalahan", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns the tracked rows only while ok is true, so after cancel or cleanOk the caller gets
     * an empty list and cannot apply discarded edits. Needs setSalesmen to have created the
     * tracker.
     */
    public List<Salesman> getModifiedSalesmen(){
        return ok? tracker.getModified(): Collections.<Salesman>emptyList();
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Forces getModifiedSalesmen to return an empty list until a later save or valid close sets ok
     * back to true.
     */
    public void cleanOk(){
        ok = false;
    }

    /**
     * The filter field needs both the table and the wrapped model before getDisplayTableModel is
     * read, so the table ends up showing the filtered view. The listener sits on the inner model,
     * so the row numbers it receives are the ones that model fires, which are indexes into
     * salesmen.
     */
    public void setSalesmen(List<Salesman> salesmen){
        this.salesmen = salesmen;
        tracker = new ListTracker(salesmen);
        SalesmanTableModel salesmanTableModel = new SalesmanTableModel();
        ListTableModel listTableModel = new ListTableModel(salesmanTableModel, salesmen);
        filterField.setTable(table);
        filterField.setTableModel(listTableModel);
        table.setModel(filterField.getDisplayTableModel());
        salesmanTableModel.addTableModelListener(listener);
        TableUtils.autoResizeAllColumns(table);
    }

    public List<Salesman> getSalesmen(){
        return salesmen;
    }

    public void setValidator(Validator<Salesman, Salesman> validator) {
        this.validator = validator;
    }

    /**
     * When no validator was set, it is looked up once from the Spring bean "salesmanValidator" and
     * kept for later calls.
     */
    public Validator<Salesman, Salesman> getValidator() {
        if(this.validator == null)
            validator = (Validator<Salesman, Salesman>) SpringSingleton.getBean("salesmanValidator");
        return validator;
    }

    /**
     * Clean up to let resource release
     */
    public void cleanup(){
        salesmen.clear();
        tracker.setTracked(null);
    }

    /**
     * @return true if valid, false non valid
     */
    private boolean isValidData() {
        Validator<Salesman, Salesman> tempValidator = getValidator();
        List<Salesman> modified = tracker.getModified();
        for(Salesman salesman: modified) {
            ValidationResult<Salesman> result = tempValidator.validate(salesman);
            if (result != null) {
                JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                JTableUtils.highlight(table
                    , TableModelWrapperUtils.getRowAt(table.getModel()
                    , IdentityCollectionUtils.indexOf(salesmen, result.getInvalidObject())), 0);
                return false;
            }
        }
        return true;
    }

    /**
     * One instance serves both buttons and the inner table model.
     */
    private class Listener implements ActionListener, TableModelListener{

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if(src == saveButton) {
                // On a failed check the frame stays open so the user can correct the highlighted
                // row.
                if(isValidData()){
                    ok = true;
                    dispose();
                }
            } else if(src == cancelButton){
                ok = false;
                dispose();
            } else throw new IllegalArgumentException("Invalid argument:"+src);
        }

        public void tableChanged(TableModelEvent e) {
            // Only UPDATE events mark rows; for an edit to a single cell in row 4, the tracker
            // receives the range 4 to 4.
            if(e.getType() == TableModelEvent.UPDATE){
                tracker.modify(e.getFirstRow(), e.getLastRow());
            }
        }
    }

    /**
     * Five String columns over the shared salesmen list; create supplies a blank Salesman for the
     * Creative contract.
     */
    class SalesmanTableModel extends AbstractTableModel implements Creative {
        public static final int CODE = 0;
        public static final int NAME = 1;
        public static final int ADDRESS = 2;
        public static final int CITY = 3;
        public static final int TELEPHONE = 4;

        private static final long serialVersionUID = 1423965364487433668L;

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // A row is editable when it lies past the list's end, its Salesman has no id yet, or
            // updates are allowed. With allowUpdate false, a row whose id is set is read-only,
            // while a newly added row with a null id stays editable.
            return rowIndex >= salesmen.size() || salesmen.get(rowIndex).getId() == null || allowUpdate;
        }

        public Class getColumnClass(int columnIndex) {
            switch (columnIndex){
                case CODE: return String.class;
                case NAME: return String.class;
                case ADDRESS: return String.class;
                case CITY: return String.class;
                case TELEPHONE: return String.class;
                default: throw new IllegalArgumentException("Invalid argument:"+columnIndex);
            }
        }

        public int getColumnCount() {
            return 5;
        }

        public String getColumnName(int column) {
            switch (column){
                case CODE: return "Kode";
                case NAME: return "Nama";
                case ADDRESS: return "Alamat";
                case CITY: return "Kota";
                case TELEPHONE: return "Telepon";
                default: throw new IllegalArgumentException("Invalid argument:"+column);
            }
        }

        /**
         * Matches the list size, so the rowIndex checks below only matter when the list shrinks
         * between a caller's size check and its cell access.
         */
        public int getRowCount() {
            return salesmen.size();
        }

        /**
         * Any non-String value, including null, is stored as null. Rows past the end are ignored
         * without firing an event. The fired cell update reaches Listener.tableChanged as an
         * UPDATE and marks the row modified, even when the new value equals the old one.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(rowIndex >= salesmen.size()) return;
            Salesman salesman = salesmen.get(rowIndex);
            switch (columnIndex){
                case CODE: salesman.setCode(aValue instanceof String? (String)aValue: null);break;
                case NAME: salesman.setName(aValue instanceof String? (String)aValue: null);break;
                case ADDRESS: salesman.setAddress(aValue instanceof String? (String)aValue: null);break;
                case CITY: salesman.setCity(aValue instanceof String? (String)aValue: null);break;
                case TELEPHONE: salesman.setTelephone(aValue instanceof String? (String)aValue: null);break;
                default: throw new IllegalArgumentException("Invalid argument:"+columnIndex);
            }
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        @Nullable
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(rowIndex >= salesmen.size()) return null;
            Salesman salesman = salesmen.get(rowIndex);
            switch (columnIndex){
                case CODE: return salesman.getCode();
                case NAME: return salesman.getName();
                case ADDRESS: return salesman.getAddress();
                case CITY: return salesman.getCity();
                case TELEPHONE: return salesman.getTelephone();
                default: throw new IllegalArgumentException("Invalid argument:"+columnIndex);
            }
        }

        public Object create() {
            return new Salesman();
        }
    }

    /**
     * Wires the buttons and window listener to the shared handlers and configures table behaviour
     * that depends on the components built in initComponents.
     */
    private void initComponents2() {
        saveButton.setMnemonic(KeyEvent.VK_S);
        cancelButton.setMnemonic(KeyEvent.VK_B);
        saveButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        // Together with DO_NOTHING_ON_CLOSE below, closing the window runs validation instead of
        // simply hiding the frame.
        addWindowListener(new ValidateBeforeClose());

        headerPanel.setIcon(new ImageIcon(SalesmanFrame.class.getResource("/ikons/64x64/apps/tux_business.png")));

        // for copy paste
        InputMap inventoryInputMap = table.getInputMap();
        inventoryInputMap.put(KeyStroke.getKeyStroke("ctrl C"), TransferHandler.getCopyAction().getValue(Action.NAME));
        inventoryInputMap.put(KeyStroke.getKeyStroke("ctrl V"), TransferHandler.getPasteAction().getValue(Action.NAME));
        ActionMap tableActionMap = table.getActionMap();
        tableActionMap.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
        tableActionMap.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
        table.setTransferHandler(new TableTransferHandler());

        // Makes the table stop an in-progress cell edit when focus leaves it, so clicking Save
        // commits the typed value into setValueAt and the tracker before validation runs.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Adds per-column filter drop-downs to the header, allowing several values to be selected
        // in one column.
        AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(table);
        table.setTableHeader(tableHeader);
        tableHeader.setAutoFilterEnabled(true);
        tableHeader.setAllowMultipleValues(true);
        setContentPane(mainPanel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Pressing Enter triggers the save path, including validation.
        getRootPane().setDefaultButton(saveButton);
    }

    /**
     * Treats closing the window like Save: ok becomes true and the frame is disposed only when
     * validation passes; otherwise it stays open, so Cancel is the only exit that skips the check.
     */
    private class ValidateBeforeClose extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            if(isValidData()){
                ok = true;
                dispose();
            }
        }
    }

    /**
     * Builds a four-row, one-column grid: header in row 0, filter field in row 1, the scrolling
     * table in row 2, and the button panel in row 3.
     */
    private void initComponents() {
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
            headerPanel.setDescription("Silakan tambah dan ubah salesman");
            headerPanel.setName("headerPanel");
            headerPanel.setTitle("Salesman");
            mainPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

            //======== scrollPane1 ========
            {
                scrollPane1.setName("scrollPane1");

                //---- table ----
                table.setName("table");
                // Sets the table's initial visible area to 700 by 400 pixels, which drives the
                // frame's packed size.
                table.setPreferredScrollableViewportSize(new Dimension(700, 400));
                // Typing on a selected cell moves keyboard focus into that cell's editor.
                table.setSurrendersFocusOnKeystroke(true);
                scrollPane1.setViewportView(table);
            }
            // Only this row asks to grow both ways, so the table takes any extra window space.
            mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

            //======== panel1 ========
            {
                panel1.setName("panel1");
                // Two button cells with 10-pixel padding above, below and on the right.
                panel1.setLayout(new GridLayoutManager(1, 2, new Insets(10, 0, 10, 10), -1, -1));

                //---- saveButton ----
                saveButton.setName("saveButton");
                saveButton.setText("Simpan");
                saveButton.setMnemonic('S');
                panel1.add(saveButton, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    0,
                    null, null, null));

                //---- cancelButton ----
                cancelButton.setName("cancelButton");
                cancelButton.setText("Batal");
                cancelButton.setMnemonic('B');
                panel1.add(cancelButton, new GridConstraints(0, 1, 1, 1,
                    GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    0,
                    null, null, null));
            }
            // Anchored east with no fill, keeping the buttons at their natural size on the right
            // edge.
            mainPanel.add(panel1, new GridConstraints(3, 0, 1, 1,
                GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

            //---- filterField ----
            filterField.setName("filterField");
            mainPanel.add(filterField, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        }
    }
}
