/*
 * Runs a window for entering and reviewing purchase returns, tied to a PurchaseReturnModel that
 * holds the selected return and does commit and revert. JGoodies presentation models bind the
 * header fields (date, payment type, supplier) to the selected return, and a flow table edits its
 * lines through a FlowTableModel shown through a FixedListModel. Callers must call setModel, and
 * should call setSuppliers, setLocations and setAllInventories, after construction. Model events
 * and "selectedMomentum" changes go through bindFromModel, which rebinds the header, hands the
 * sorted flows to the table and enables or disables editing by permission. Closing the window or
 * destroying the model releases the shared lists, the table walker and the inventory finder.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueHolder;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.panels.dnd.TableDndSupport;
import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.search.TableWalker;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.action.DeleteFlowAction;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.FlowTableModel;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.PurchaseReturnModel;
import com.garrafen.prosper.util.BigFontSupport;
import com.garrafen.prosper.util.FlowComparator;
import com.garrafen.prosper.util.InventoryFinderCollectionImpl;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.Creative;
import com.garrafen.swingpack.FixedListModel;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.JFTable;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Acts as its own button, table-model, property-change and model-event listener, and as the
 * validator the model calls before committing.
 */
public class PurchaseReturnFrame extends JFrame implements ActionListener, TableModelListener, PropertyChangeListener, MomentumValidator<PurchaseReturn>, MomentumModelEventListener {

    private static final Logger log = Logger.getLogger(PurchaseReturnFrame.class.getName());
    private static final long serialVersionUID = -2872135309012677441L;
    private JTextField addressField;
    private JRadioButton cashRadioButton;
    private JTextField cityField;
    private JRadioButton creditRadioButton;
    private JFormattedTextField dateField;
    private JFormattedTextField totalField;
    private JTable flowTable;
    private HeaderPanel headerPanel1;
    private JButton cancelButton;
    private JButton newButton;
    private JComboBox supplierComboBox;
    private JPanel mainPanel;
    private JButton saveButton;
    private JPanel detailPanel;
    private JCheckBox showAllInventoriesCheckBox;
    private JCheckBox bigFontCheckBox;
    private FlowTableModel<PurchaseReturnFlow> flowTableModel;
    private SessionFacade sessionFacade;
    /**
     * One short date-time format instance serves the date field formatter and the header
     * descriptions, so both show the same text.
     */
    private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private PurchaseReturnModel model;
    /**
     * Kept as the same EventList instance for the frame's life because the supplier combo
     * autocomplete and binding hold it; setSuppliers refills it in place rather than replacing it.
     */
    private final EventList<Supplier> suppliers = new BasicEventList<Supplier>();
    /**
     * Full inventory list used when the "show all" box is checked or no supplier is chosen;
     * cleared on cleanup.
     */
    private List<Inventory> allInventories;
    /**
     * Shared with the Location cell editor's autocomplete, so setLocations must refill this
     * instance rather than assign a new list.
     */
    private EventList<Location> locations = new BasicEventList<Location>();
    /**
     * Passed with the model to SecurityUtil.updateAllowed to decide whether the selected return
     * may be edited and saved.
     */
    private boolean allowUpdate;
    private Validator<PurchaseReturn, PurchaseReturnFlow> validator;
    private PurchaseReturnPresentationModel presentationModel;
    private TableWalker<PurchaseReturn, PurchaseReturnFlow> walker;
    private InventoryComboDelegate inventoryComboDelegate;

    /**
     * The order matters: the layout method creates every component, the presentation model must
     * exist before initComponents because the flow table model reads its bean channel, and
     * bindings come before listeners. No model is set here, so setModel must follow before table
     * changes or window closing, which dereference it.
     */
    public PurchaseReturnFrame(SessionFacade facade) {
        $$$setupUI$$$();
        this.sessionFacade = facade;
        presentationModel = new PurchaseReturnPresentationModel();
        initComponents();
        initBindings();
        initEventHandling();
    }

    private void initComponents() {
        setTitle("Retur Pembelian");

        // Date entry and display go through a TimestampFormatter wrapping the shared format; the
        // total uses the default-locale currency format.
        DateFormatter dateFormatter = new TimestampFormatter(dateTimeFormat);
        DefaultFormatterFactory dffDateTime = new DefaultFormatterFactory(dateFormatter);
        DefaultFormatterFactory dffCurrency = new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getCurrencyInstance()));
        dateField.setFormatterFactory(dffDateTime);
        totalField.setFormatterFactory(dffCurrency);
        newButton.setMnemonic(KeyEvent.VK_A);

        // The FlowTableModel holds the actual rows; the FixedListModel wrapper presents it with
        // the row count from Environment.getFlowRowCount.
        flowTableModel = new PurchaseReturnFlowTableModel();
        FixedListModel fixedFlowTableModel = new FixedListModel(flowTableModel);
        fixedFlowTableModel.setRowCount(Environment.getFlowRowCount());

        flowTable.setModel(fixedFlowTableModel);
        // Makes the table stop editing when focus leaves, so a half-typed cell value is committed
        // before Save or New reads the flows.
        flowTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        TableColumnModel columnModel = flowTable.getColumnModel();
        TableColumn nameColumn = columnModel.getColumn(0);
        nameColumn.setPreferredWidth(300);

        // A single delete action serves both the Ctrl+Delete key binding and the popup menu item.
        DeleteFlowAction deleteFlowAction = new DeleteFlowAction(flowTableModel, flowTable);
        flowTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "flow_delete");
        flowTable.getActionMap().put("flow_delete", deleteFlowAction);

        // Any Location column edits through an autocomplete combo over the shared locations list.
        flowTable.setDefaultEditor(Location.class, AutoCompleteSupport.createTableCellEditor(locations));

        // Installed before initEventHandling because that method reads the delegate's cell editors
        // to give their combos big-font support.
        inventoryComboDelegate = InventoryComboDelegate.install(flowTable, flowTableModel);
        JPopupMenu flowMenu = new JPopupMenu();
        flowMenu.add(new JMenuItem(deleteFlowAction));
        flowTable.setComponentPopupMenu(flowMenu);

        TableDndSupport.install(flowTable);
        // Supplier autocomplete matches typed text anywhere in an entry, not only at its start.
        AutoCompleteSupport.install(supplierComboBox, suppliers).setFilterMode(TextMatcherEditor.CONTAINS);

        // Dispose on close lets windowClosed run, which is where the model listener is detached
        // and the model destroyed.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        pack();
    }

    private void initEventHandling() {
        supplierComboBox.addActionListener(this);
        newButton.addActionListener(this);
        cancelButton.addActionListener(this);
        saveButton.addActionListener(this);
        // Any flow edit fires tableChanged, which refreshes the total field.
        flowTableModel.addTableModelListener(this);

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                // Cleanup runs before the model is destroyed; the listener is removed first so the
                // model's destruction does not call back into modelDestroyed here.
                cleanup();
                model.removeMomentumModelEventListener(PurchaseReturnFrame.this);
                model.destroy();
            }
        });

        showAllInventoriesCheckBox.addActionListener(new AllInventoriesListener());

        // When the selected return's supplier changes and "show all" is unchecked, the inventory
        // choices narrow to that supplier's items. A null or non-Supplier value leaves the current
        // choices as they are.
        presentationModel.addBeanPropertyChangeListener("supplier", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object value = evt.getNewValue();
                if (value instanceof Supplier) {
                    Supplier supplier = (Supplier) value;
                    if (!showAllInventoriesCheckBox.isSelected()) {
                        setInventories(sessionFacade.getInventoriesBySupplier(supplier));
                    }
                }

            }
        });

        // Font size 18 is applied to the name, code, type and article-number inventory combos when
        // the big-font box is checked.
        new BigFontSupport(18, bigFontCheckBox, inventoryComboDelegate.getNameCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getCodeCellEditor().getAutoCompleteSupport().getComboBox(), inventoryComboDelegate.getTypeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getArtNoCellEditor().getAutoCompleteSupport().getComboBox()).install();
    }

    private void initBindings() {
        Bindings.bind(dateField, presentationModel.getModel("date"));
        // Both radio buttons bind to the same "credit" property with opposite choice values, so
        // selecting one writes TRUE or FALSE and the other follows.
        Bindings.bind(creditRadioButton, presentationModel.getModel("credit"), Boolean.TRUE);
        Bindings.bind(cashRadioButton, presentationModel.getModel("credit"), Boolean.FALSE);
        // Address and city follow the supplier currently selected in the supplier SelectionInList,
        // whose selection is the return's "supplier" property, so they update when the combo
        // changes.
        final PresentationModel supplierPM = presentationModel.getSupplierPresentationModel();
        Bindings.bind(addressField, supplierPM.getModel("address"));
        Bindings.bind(cityField, supplierPM.getModel("city"));
        // The combo writes its selection into the return's "supplier" property and offers the
        // shared suppliers EventList as choices.
        ComboBoxBinding.bind(supplierComboBox, presentationModel.getModel("supplier"), Supplier.class).setChoices(suppliers);
    }

    public PurchaseReturnModel getModel() {
        return model;
    }

    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    public Validator<PurchaseReturn, PurchaseReturnFlow> getValidator() {
        // Looked up lazily from the Spring context on first use unless setValidator has already
        // supplied one.
        if (validator == null) {
            validator = (Validator<PurchaseReturn, PurchaseReturnFlow>) SpringSingleton.getBean("purchaseReturnValidator");
        }
        return validator;
    }

    public void setValidator(Validator<PurchaseReturn, PurchaseReturnFlow> validator) {
        this.validator = validator;
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == newButton) {
            newButtonActionPerformed();
        } else if (source == cancelButton) {
            cancelButtonActionPerformed();
        } else if (source == saveButton) {
            saveButtonActionPerformed();
        }
    }

    @Override
    public boolean validate(PurchaseReturn momentum) {
        ValidationResult<PurchaseReturnFlow> result = getValidator().validate(momentum);
        if (result != null) {
            JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            PurchaseReturnFlow invalidObject = result.getInvalidObject();
            if (invalidObject != null) {
                int row = IdentityCollectionUtils.indexOf(momentum.getFlows(), invalidObject);
                JTableUtils.highlight(flowTable, row, 0);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only selection changes from the current model trigger a rebind; other property events
        // are ignored.
        if (evt.getSource() == model && "selectedMomentum".equals(evt.getPropertyName())) {
            bindFromModel();
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // The total comes from the return itself, so it reflects all flows; with no selected
        // return the field is cleared.
        if (model.getSelectedMomentum() != null) {
            totalField.setValue(model.getSelectedMomentum().getTotalAmount());
        } else {
            totalField.setValue(null);
        }
    }

    private void cancelButtonActionPerformed() {
        // Reverting discards uncommitted edits in the model; rebinding then refreshes the fields
        // and table from the restored state.
        model.revert();
        bindFromModel();
    }

    private void bindFromModel() {
        PurchaseReturn purchaseReturn = model.getSelectedMomentum();
        presentationModel.setBean(purchaseReturn);
        if (purchaseReturn != null) {
            // Flows are sorted in place with FlowComparator, and that same list is handed to both
            // the table model and the fixed-row wrapper so both show one order.
            Collections.sort(purchaseReturn.getFlows(), new FlowComparator());
            flowTableModel.setFlows(purchaseReturn.getFlows());
            ((FixedListModel) flowTable.getModel()).setList(purchaseReturn.getFlows());
            // Editing is enabled only when SecurityUtil.updateAllowed approves; otherwise the
            // detail panel and both buttons are disabled and the header shows a view-only
            // description with the return's date.
            if (SecurityUtil.updateAllowed(allowUpdate, model)) {
                ContainerUtil.enable(detailPanel);
                saveButton.setEnabled(true);
                cancelButton.setEnabled(true);
                headerPanel1.setDescription("Mengubah retur pembelian bertanggal " + dateTimeFormat.format(purchaseReturn.getDate()));
            } else {
                ContainerUtil.disable(detailPanel);
                saveButton.setEnabled(false);
                cancelButton.setEnabled(false);
                headerPanel1.setDescription("Melihat retur pembelian bertanggal " + dateTimeFormat.format(purchaseReturn.getDate()));
            }
        } else {
            // With nothing selected the table is emptied and all editing disabled until New adds a
            // return.
            flowTableModel.setFlows(null);
            ((FixedListModel) flowTable.getModel()).setList(null);
            headerPanel1.setDescription("Silakan menambah retur pembelian baru");
            ContainerUtil.disable(detailPanel);
            saveButton.setEnabled(false);
            cancelButton.setEnabled(false);
        }
    }

    private void newButtonActionPerformed() {
        try {
            // Short-circuit order: when updates are not allowed, no commit is tried and a new
            // return is added at once. Otherwise the current return must commit successfully
            // (true) first. A ValidationException leaves the current return selected and adds
            // nothing.
            if (!SecurityUtil.updateAllowed(allowUpdate, model) || model.commit()) {
                model.addNewMomentum();
                // Focus moves to the date field so entry starts at the first header field.
                dateField.requestFocusInWindow();
            }
        } catch (ValidationException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            log.log(Level.INFO, "Cannot commit purchase return because of data validation error.", e);
        }

    }

    private void saveButtonActionPerformed() {
        // Save is ignored without update permission; the boolean from commit is not checked, so a
        // validation failure reported through validate just leaves the return unsaved.
        if (SecurityUtil.updateAllowed(allowUpdate, model)) {
            try {
                model.commit();
            } catch (ValidationException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                log.log(Level.INFO, "Cannot commit purchase return because of data validation error.", e);
            }
        }
    }

    /**
     * The same list is kept as the full set and applied at once as the current choices, so before
     * any supplier filtering every inventory is offered.
     */
    public void setAllInventories(List<Inventory> allInventories) {
        this.allInventories = allInventories;
        setInventories(allInventories);
    }

    public List<Inventory> getAllInventories() {
        return allInventories;
    }

    /**
     * Each call builds a new finder over the given list and sets it on the table model before the
     * combo delegate reads it back, so the table and its inventory editors search the same items.
     */
    public void setInventories(List<Inventory> inventories) {
        flowTableModel.setInventoryFinder(new InventoryFinderCollectionImpl(inventories));
        flowTableModel.setInventories(inventories);
        inventoryComboDelegate.setFinder(flowTableModel.getInventoryFinder());
    }

    public void setModel(PurchaseReturnModel model) {
        // Detaches the previous model fully, including clearing its validator, so it no longer
        // calls back into this frame.
        if (this.model != null) {
            this.model.removePropertyChangeListener(this);
            this.model.removeMomentumModelEventListener(this);
            this.model.setValidator(null);
        }
        this.model = model;
        // The previous walker is unregistered before a new one is registered for the
        // PurchaseReturnFlow class, so one frame never leaves two walkers registered. On the first
        // call the walker is still null.
        WalkerManager.getInstance().unregister(PurchaseReturnFlow.class, walker);
        if (model != null) {
            walker = new TableWalker<PurchaseReturn, PurchaseReturnFlow>(model, flowTable);
            WalkerManager.getInstance().register(PurchaseReturnFlow.class, walker);
            model.addPropertyChangeListener(this);
            model.addMomentumModelEventListener(this);
            model.setValidator(this);
            // Binds immediately so the window shows the new model's current selection without
            // waiting for an event.
            bindFromModel();
        }
    }

    public void setLocations(List<Location> locations) {
        // The write lock is held while clearing and refilling so Glazed Lists readers, such as the
        // autocomplete editor, never see a half-filled list.
        this.locations.getReadWriteLock().writeLock().lock();
        try {
            this.locations.clear();
            this.locations.addAll(locations);
        } finally {
            this.locations.getReadWriteLock().writeLock().unlock();
        }
    }

    public void setSuppliers(List<Supplier> suppliers) {
        this.suppliers.getReadWriteLock().writeLock().lock();
        try {
            this.suppliers.clear();
            this.suppliers.addAll(suppliers);
        } finally {
            this.suppliers.getReadWriteLock().writeLock().unlock();
        }
        // The presentation model gets the caller's list for the supplier SelectionInList, used to
        // drive the address and city fields.
        this.presentationModel.setSuppliers(suppliers);
    }

    @Override
    public void momentumCommitted(MomentumModelEvent event) {
    }

    @Override
    public void momentumReverted(MomentumModelEvent event) {
        // A revert from any source rebinds so the fields show the restored values; the other model
        // events need no UI work here.
        bindFromModel();
    }

    @Override
    public void momentumAdded(MomentumModelEvent event) {
    }

    @Override
    public void momentumRemoved(MomentumModelEvent event) {
    }

    /**
     * Releases what the frame holds: its walker registration, the inventory and supplier lists,
     * and the inventory finder. Runs from windowClosed and from modelDestroyed.
     */
    private void cleanup() {
        WalkerManager.getInstance().unregister(PurchaseReturnFlow.class, walker);
        allInventories.clear();
        suppliers.clear();
        flowTableModel.getInventoryFinder().destroy();
    }

    @Override
    public void modelDestroyed() {
        // The model is going away, so the frame cleans up and closes itself.
        cleanup();
        dispose();
    }

    /**
     * Builds the component tree with GridLayoutManager: a header, a detail panel (date, payment,
     * supplier box, "show all" box, flow table, total) and a button row. Arguments to
     * GridConstraints are row, column, row span, column span, anchor, fill, horizontal and
     * vertical size policy, minimum, preferred and maximum size, indent and parent-layout flag.
     * Most inputs start disabled until bindFromModel enables them.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel1 = new HeaderPanel();
        headerPanel1.setDescription("Retur Pembelian");
        headerPanel1.setTitle("Retur Pembelian");
        mainPanel.add(headerPanel1, new GridConstraints(0, 0, 1, 1, 1, 3, 3, 3, null, null, null, 0, false));
        detailPanel = new JPanel();
        detailPanel.setLayout(new GridLayoutManager(5, 4, new Insets(10, 10, 0, 10), -1, -1));
        mainPanel.add(detailPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        JScrollPane scrollPane1 = new JScrollPane();
        // The table's scroll pane spans all four columns of row 3 with a preferred height of 250.
        detailPanel.add(scrollPane1, new GridConstraints(3, 0, 1, 4, 0, 3, 5, 5, new Dimension(-1, 250), null, null, 0, false));
        flowTable = new JFTable();
        flowTable.setEnabled(false);
        flowTable.setPreferredScrollableViewportSize(new Dimension(750, 200));
        flowTable.setSurrendersFocusOnKeystroke(true);
        scrollPane1.setViewportView(flowTable);
        JLabel label1 = new JLabel();
        label1.setText("Tanggal");
        label1.setDisplayedMnemonic('G');
        label1.setDisplayedMnemonicIndex(3);
        detailPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        dateField = new JFormattedTextField();
        dateField.setEnabled(false);
        detailPanel.add(dateField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel1, new GridConstraints(4, 2, 1, 2, 4, 0, 3, 3, null, null, null, 0, false));
        JLabel label2 = new JLabel();
        label2.setText("Jumlah");
        label2.setDisplayedMnemonic('J');
        label2.setDisplayedMnemonicIndex(0);
        panel1.add(label2, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        totalField = new JFormattedTextField();
        // The total is display only: not editable and skipped by focus traversal, and set only by
        // tableChanged.
        totalField.setEditable(false);
        totalField.setFocusable(false);
        panel1.add(totalField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel2, new GridConstraints(0, 2, 3, 2, 0, 3, 5, 3, null, null, null, 0, false));
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pemasok"));
        JLabel label3 = new JLabel();
        label3.setText("Nama");
        label3.setDisplayedMnemonic('N');
        label3.setDisplayedMnemonicIndex(0);
        panel2.add(label3, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        supplierComboBox = new JComboBox<>();
        supplierComboBox.setEnabled(false);
        panel2.add(supplierComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 3, 3, null, null, null, 0, false));
        JLabel label4 = new JLabel();
        label4.setText("Kota");
        panel2.add(label4, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // Address and city are read-only views of the selected supplier, filled by the supplier
        // presentation model bindings.
        cityField = new JTextField();
        cityField.setEditable(false);
        cityField.setEnabled(false);
        panel2.add(cityField, new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel label5 = new JLabel();
        label5.setText("Alamat");
        label5.setDisplayedMnemonic('L');
        label5.setDisplayedMnemonicIndex(1);
        panel2.add(label5, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        addressField = new JTextField();
        addressField.setEditable(false);
        addressField.setEnabled(false);
        panel2.add(addressField, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel3, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pembayaran"));
        creditRadioButton = new JRadioButton();
        creditRadioButton.setEnabled(false);
        creditRadioButton.setSelected(true);
        creditRadioButton.setText("Kredit");
        creditRadioButton.setMnemonic('K');
        creditRadioButton.setDisplayedMnemonicIndex(0);
        panel3.add(creditRadioButton, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        cashRadioButton = new JRadioButton();
        cashRadioButton.setEnabled(false);
        cashRadioButton.setText("Kontan");
        cashRadioButton.setMnemonic('O');
        cashRadioButton.setDisplayedMnemonicIndex(1);
        panel3.add(cashRadioButton, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        showAllInventoriesCheckBox = new JCheckBox();
        showAllInventoriesCheckBox.setText("Tampilkan semua sediaan dari semua pemasok");
        showAllInventoriesCheckBox.setMnemonic('T');
        showAllInventoriesCheckBox.setDisplayedMnemonicIndex(0);
        detailPanel.add(showAllInventoriesCheckBox, new GridConstraints(2, 0, 1, 2, 8, 0, 3, 0, null, null, null, 0, false));
        bigFontCheckBox = new JCheckBox();
        bigFontCheckBox.setText("Ukuran huruf besar");
        bigFontCheckBox.setMnemonic('U');
        bigFontCheckBox.setDisplayedMnemonicIndex(0);
        detailPanel.add(bigFontCheckBox, new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 3, new Insets(10, 0, 10, 10), -1, -1));
        mainPanel.add(panel4, new GridConstraints(2, 0, 1, 1, 4, 0, 3, 3, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setEnabled(false);
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        cancelButton.setDisplayedMnemonicIndex(0);
        panel4.add(cancelButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        newButton = new JButton();
        newButton.setText("Baru");
        newButton.setMnemonic('A');
        newButton.setDisplayedMnemonicIndex(1);
        panel4.add(newButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        saveButton = new JButton();
        saveButton.setEnabled(false);
        saveButton.setText("Simpan");
        saveButton.setMnemonic('S');
        saveButton.setDisplayedMnemonicIndex(0);
        panel4.add(saveButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        // Linking labels to fields lets each label's mnemonic move focus to its field.
        label1.setLabelFor(dateField);
        label2.setLabelFor(totalField);
        label3.setLabelFor(supplierComboBox);
        label4.setLabelFor(cityField);
        label5.setLabelFor(addressField);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Inner class so it can reach the frame's facade, presentation model and model; it builds new
     * rows and fills unit prices when an inventory is picked.
     */
    private class PurchaseReturnFlowTableModel extends FlowTableModel<PurchaseReturnFlow> implements Creative {

        private static final long serialVersionUID = 983955759018367012L;

        private PurchaseReturnFlowTableModel() {
            // Uses the presentation model's bean channel, so the table model tracks whichever
            // return is currently bound.
            super(sessionFacade, presentationModel.getBeanChannel());
        }

        @Override
        public Object create() {
            // New rows belong to the currently selected return; with none selected the flow gets a
            // null return.
            return new PurchaseReturnFlow((PurchaseReturn) model.getSelectedMomentum());
        }

        @Override
        protected void setInventoryAndFireEventIfNeccessary(PurchaseReturnFlow flow, Inventory inventory, int rowIndex) {
            Supplier supplier = null;
            PurchaseReturn bean = (PurchaseReturn) presentationModel.getBean();
            if (bean != null) {
                supplier = bean.getSupplier();
            }
            if (inventory != null) {
                BigDecimal unitPrice = sessionFacade.getLatestPurchaseNetPrice(inventory, supplier);
                if (unitPrice != null) {
                    flow.setUnitPrice(unitPrice.doubleValue());
                }
            }
            super.setInventoryAndFireEventIfNeccessary(flow, inventory, rowIndex);
        }
    }

    /**
     * Static so it holds no frame reference; it adds a supplier selection list and a nested
     * presentation model for the chosen supplier.
     */
    private static class PurchaseReturnPresentationModel extends PresentationModel<PurchaseReturn> {

        private static final long serialVersionUID = 954936547658L;
        /**
         * Field initializers run after the super constructor, so getModel("supplier") already
         * works here; the list holder checks identity, and its selection is the return's supplier
         * property.
         */
        private final SelectionInList<Supplier> supplierSelection = new SelectionInList<Supplier>(new ValueHolder(null, true), getModel("supplier"));
        /**
         * Follows the supplier selection, so its "address" and "city" models show the chosen
         * supplier's values.
         */
        private final PresentationModel supplierPresentationModel = new PresentationModel<Supplier>(supplierSelection);

        PurchaseReturnPresentationModel() {
            // The bean channel compares by identity, so rebinding the same return object fires no
            // change while an equal but distinct object does.
            super(new ValueHolder(null, true));
        }

        void setSuppliers(List<Supplier> suppliers) {
            this.supplierSelection.setList(suppliers);
        }

        SelectionInList<Supplier> getSupplierSelection() {
            return supplierSelection;
        }

        PresentationModel getSupplierPresentationModel() {
            return supplierPresentationModel;
        }
    }

    /**
     * Reapplies the inventory choices when the "show all" box is toggled. Checked offers every
     * inventory. Unchecked filters to the combo's supplier, and falls back to all inventories when
     * no Supplier is selected.
     */
    private class AllInventoriesListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (showAllInventoriesCheckBox.isSelected()) {
                setInventories(allInventories);
            } else {
                Object selectedItem = supplierComboBox.getSelectedItem();
                Supplier supplier = selectedItem instanceof Supplier ? (Supplier) selectedItem : null;
                if (supplier != null) {
                    setInventories(sessionFacade.getInventoriesBySupplier(supplier));
                } else {
                    setInventories(allInventories);
                }
            }
        }
    }
}
