/*
 * Edits the sale returns held by a SaleReturnModel: the frame lays out its widgets, binds the
 * header fields through a SaleReturnPM, and shows the selected return's flows in a table with a
 * fixed number of rows. setModel attaches the frame to a model as its property listener, event
 * listener and validator. From then on, bindFromModel refills the presentation model and the table
 * whenever the selected return changes or is reverted. The New, Save and Cancel buttons hand off
 * to the model's commit, addNewMomentum and revert, and validation failures are shown in dialogs.
 * Buyers, salesmen, locations and inventories come in through setters that refill lists the
 * editors already hold.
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
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.panels.dnd.TableDndSupport;
import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.search.TableWalker;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.action.DeleteFlowAction;
import com.garrafen.prosper.ui.binding.SaleReturnPM;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.FlowTableModel;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.SaleReturnModel;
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
import javax.swing.table.TableColumnModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Edit window for one sale return at a time, as PurchaseReturnFrame is for purchase returns: the
 * buyer takes the supplier's place, and the return also names its salesman.
 */
public class SaleReturnFrame extends JFrame implements ActionListener, TableModelListener, PropertyChangeListener, MomentumValidator<SaleReturn>, MomentumModelEventListener {

    /**
     * Used only to record commit attempts rejected by a ValidationException, at INFO level.
     */
    private static final Logger log = Logger.getLogger(SaleReturnFrame.class.getName());
    private static final long serialVersionUID = 6920163583394508861L;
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
    private JComboBox buyerComboBox;
    private JComboBox salesmanComboBox;
    private JPanel mainPanel;
    private JButton saveButton;
    private JPanel detailPanel;
    private JCheckBox bigFontCheckBox;
    private FlowTableModel<SaleReturnFlow> flowTableModel;
    private SessionFacade sessionFacade;
    /**
     * The date field's formatter and the header description both use this format, so both show the
     * same short date and time.
     */
    private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private SaleReturnModel model;
    /**
     * These lists are passed once to AutoCompleteSupport and ComboBoxBinding during construction,
     * so later data must be copied into them rather than assigned in their place.
     */
    private final EventList<Buyer> buyers = new BasicEventList<Buyer>();
    private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();
    /**
     * Kept so getAllInventories can return exactly what setAllInventories received; cleanup
     * empties it when the frame goes away.
     */
    private List<Inventory> allInventories;
    private EventList<Location> locations = new BasicEventList<Location>();
    /**
     * Combined with the model in SecurityUtil.updateAllowed to choose between editing and viewing,
     * and to decide whether New and Save commit.
     */
    private boolean allowUpdate;
    private Validator<SaleReturn, SaleReturnFlow> validator;
    private SaleReturnPM presentationModel;
    /**
     * One walker per attached model, registered with WalkerManager under SaleReturnFlow.class and
     * swapped out by setModel.
     */
    private TableWalker<SaleReturn, SaleReturnFlow> walker;
    private InventoryComboDelegate inventoryComboDelegate;

    /**
     * The presentation model must exist before initComponents: the flow table model reads its
     * bean channel.
     */
    public SaleReturnFrame(SessionFacade facade) {
        // Creates every widget field; initComponents and initBindings dereference them, so this
        // must run first.
        $$$setupUI$$$();
        // The flow table model's constructor also reads the facade, so it too must be assigned
        // before initComponents.
        this.sessionFacade = facade;
        presentationModel = new SaleReturnPM();
        initComponents();
        initBindings();
        // Reads the cell editors of the inventory combo delegate that initComponents installed, so
        // it must come after it.
        initEventHandling();
    }

    private void initComponents() {
        setTitle("Retur Penjualan");

        dateField.setFormatterFactory(new DefaultFormatterFactory(new TimestampFormatter(dateTimeFormat)));
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getCurrencyInstance())));
        newButton.setMnemonic(KeyEvent.VK_A);

        flowTableModel = new SaleReturnFlowTableModel();
        // The table is given this wrapper, which has a row count from Environment, while the
        // frame's listener and the delete action work on the inner flowTableModel.
        FixedListModel fixedFlowTableModel = new FixedListModel(flowTableModel);
        fixedFlowTableModel.setRowCount(Environment.getFlowRowCount());

        flowTable.setModel(fixedFlowTableModel);
        // Makes the table stop a cell edit when focus leaves it, so a value still being typed is
        // kept when the user clicks a button.
        flowTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        TableColumnModel columnModel = flowTable.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(300);

        DeleteFlowAction deleteFlowAction = new DeleteFlowAction(flowTableModel, flowTable);
        // Ctrl+Delete and the popup menu item added below both trigger the same delete action.
        flowTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "flow_delete");
        flowTable.getActionMap().put("flow_delete", deleteFlowAction);

        // The editor is built over the shared locations list, so data later passed to setLocations
        // appears without rebuilding the editor.
        flowTable.setDefaultEditor(Location.class, AutoCompleteSupport.createTableCellEditor(locations));

        // The delegate gets its inventory finder later, in setInventories; its four cell editors'
        // combo boxes are also handed to BigFontSupport.
        inventoryComboDelegate = InventoryComboDelegate.install(flowTable, flowTableModel);
        JPopupMenu flowMenu = new JPopupMenu();
        flowMenu.add(new JMenuItem(deleteFlowAction));
        flowTable.setComponentPopupMenu(flowMenu);

        TableDndSupport.install(flowTable);
        // With CONTAINS filtering, typing "ama" keeps every entry whose text contains "ama"
        // anywhere, not only at the start.
        AutoCompleteSupport.install(buyerComboBox, buyers).setFilterMode(TextMatcherEditor.CONTAINS);
        AutoCompleteSupport.install(salesmanComboBox, salesmen).setFilterMode(TextMatcherEditor.CONTAINS);

        // Disposing fires windowClosed, which runs the teardown registered in initEventHandling.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        pack();
    }

    private void initEventHandling() {
        newButton.addActionListener(this);
        cancelButton.addActionListener(this);
        saveButton.addActionListener(this);
        flowTableModel.addTableModelListener(this);

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                // Assumes setModel has been called, because model is dereferenced right after
                // cleanup.
                cleanup();
                model.removeMomentumModelEventListener(SaleReturnFrame.this);
                model.destroy();
            }
        });

        // The check box switches the four inventory editor combo boxes (name, code, type and
        // ArtNo) to an 18-point font.
        new BigFontSupport(18, bigFontCheckBox, inventoryComboDelegate.getNameCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getCodeCellEditor().getAutoCompleteSupport().getComboBox(), inventoryComboDelegate.getTypeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getArtNoCellEditor().getAutoCompleteSupport().getComboBox()).install();
    }

    private void initBindings() {
        // Each binding follows whatever bean setBean later puts into the presentation model, so
        // they are made once and never rebuilt.
        Bindings.bind(dateField, presentationModel.getModel("date"));
        // Both radio buttons bind to the one boolean credit property: Kredit shows true and Kontan
        // shows false, so they behave as a group without a ButtonGroup.
        Bindings.bind(creditRadioButton, presentationModel.getModel("credit"), Boolean.TRUE);
        Bindings.bind(cashRadioButton, presentationModel.getModel("credit"), Boolean.FALSE);
        // Address and city follow the selected buyer; they are display-only.
        final PresentationModel<Buyer> buyerPM = presentationModel.getBuyerPM();
        Bindings.bind(addressField, buyerPM.getModel("address"));
        Bindings.bind(cityField, buyerPM.getModel("city"));
        // Binds the selection to the buyer property and takes its choices from the same list the
        // autocomplete filters.
        ComboBoxBinding.bind(buyerComboBox, presentationModel.getModel("buyer"), Buyer.class).setChoices(buyers);
        ComboBoxBinding.bind(salesmanComboBox, presentationModel.getModel("salesman"), Salesman.class).setChoices(salesmen);
    }

    public SaleReturnModel getModel() {
        return model;
    }

    public Validator<SaleReturn, SaleReturnFlow> getValidator() {
        // Looked up from Spring on first use only, unless setValidator supplied one earlier.
        if (validator == null) {
            validator = (Validator<SaleReturn, SaleReturnFlow>) SpringSingleton.getBean("saleReturnValidator");
        }
        return validator;
    }

    public void setValidator(Validator<SaleReturn, SaleReturnFlow> validator) {
        // A non-null value skips the Spring lookup; null makes the next getValidator call fetch
        // the bean again.
        this.validator = validator;
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(boolean allowUpdate) {
        // Takes effect at the next bindFromModel or button press; the widgets already enabled or
        // disabled are not changed here.
        this.allowUpdate = allowUpdate;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // One listener serves all three buttons and picks the handler by the identity of the event
        // source.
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
    public boolean validate(SaleReturn momentum) {
        // A null result means the return passed. On failure a dialog shows the message and, if a
        // flow is named, that flow's row is highlighted in column 0. The row is found by identity
        // in the flow list, which bindFromModel sorted into table order: for example, the third
        // flow in the list highlights row 2.
        ValidationResult<SaleReturnFlow> result = getValidator().validate(momentum);
        if (result != null) {
            JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            SaleReturnFlow invalidObject = result.getInvalidObject();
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
        // Only selection changes on the attached model trigger a rebind; events from other sources
        // or properties are ignored.
        if (evt.getSource() == model && "selectedMomentum".equals(evt.getPropertyName())) {
            bindFromModel();
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Every change to the flow rows recomputes the total from the selected return; with
        // nothing selected the field is cleared.
        if (model.getSelectedMomentum() != null) {
            totalField.setValue(model.getSelectedMomentum().getTotalAmount());
        } else {
            totalField.setValue(null);
        }
    }

    private void cancelButtonActionPerformed() {
        // bindFromModel then redraws the widgets and button states from the reverted data.
        model.revert();
        bindFromModel();
    }

    private void bindFromModel() {
        SaleReturn saleReturn = model.getSelectedMomentum();
        // Setting null detaches the bound fields from any return; a non-null bean drives every
        // binding made in initBindings.
        presentationModel.setBean(saleReturn);
        if (saleReturn != null) {
            // Sorts the return's own flow list in place, so the table rows and the identity lookup
            // in validate use the same order.
            Collections.sort(saleReturn.getFlows(), new FlowComparator());
            // The inner model and the fixed-row wrapper must both point at the same list, or the
            // table and the model would disagree about rows.
            flowTableModel.setFlows(saleReturn.getFlows());
            ((FixedListModel) flowTable.getModel()).setList(saleReturn.getFlows());
            // An editable return gets an enabled detail panel and active Save and Cancel;
            // otherwise it is shown read-only.
            if (SecurityUtil.updateAllowed(allowUpdate, model)) {
                ContainerUtil.enable(detailPanel);
                saveButton.setEnabled(true);
                cancelButton.setEnabled(true);
                headerPanel1.setDescription("Mengubah retur penjualan bertanggal " + dateTimeFormat.format(saleReturn.getDate()));
            } else {
                ContainerUtil.disable(detailPanel);
                saveButton.setEnabled(false);
                cancelButton.setEnabled(false);
                headerPanel1.setDescription("Melihat retur penjualan bertanggal " + dateTimeFormat.format(saleReturn.getDate()));
            }
        } else {
            // With no selection the table is empty and everything but New is disabled.
            flowTableModel.setFlows(null);
            ((FixedListModel) flowTable.getModel()).setList(null);
            headerPanel1.setDescription("Silakan menambah retur penjualan baru");
            ContainerUtil.disable(detailPanel);
            saveButton.setEnabled(false);
            cancelButton.setEnabled(false);
        }
    }

    private void newButtonActionPerformed() {
        try {
            // Without update permission there is nothing to commit.
            if (!SecurityUtil.updateAllowed(allowUpdate, model) || model.commit()) {
                model.addNewMomentum();
                dateField.requestFocusInWindow();
            }
        } catch (ValidationException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            log.log(Level.INFO, "Cannot commit sale return because of data validation error.", e);
        }
    }

    private void saveButtonActionPerformed() {
        // Without update permission Save does nothing; bindFromModel has already disabled the
        // button in that case.
        if (SecurityUtil.updateAllowed(allowUpdate, model)) {
            try {
                // The boolean result is not used here; failures come back as a
                // ValidationException.
                model.commit();
            } catch (ValidationException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                log.log(Level.INFO, "Cannot commit sale return because of data validation error.", e);
            }
        }
    }

    public void setAllInventories(List<Inventory> allInventories) {
        this.allInventories = allInventories;
        setInventories(allInventories);
    }

    public List<Inventory> getAllInventories() {
        return allInventories;
    }

    private void setInventories(List<Inventory> inventories) {
        // A new finder is built over the given list on each call and shared with the combo
        // delegate, so table lookups and the editors search the same inventories.
        flowTableModel.setInventoryFinder(new InventoryFinderCollectionImpl(inventories));
        flowTableModel.setInventories(inventories);
        inventoryComboDelegate.setFinder(flowTableModel.getInventoryFinder());
    }

    public void setModel(SaleReturnModel model) {
        // The previous model is detached from all three roles before the new one is stored, so it
        // no longer drives this frame.
        if (this.model != null) {
            this.model.removePropertyChangeListener(this);
            this.model.removeMomentumModelEventListener(this);
            this.model.setValidator(null);
        }
        this.model = model;
        // The previous walker is removed before a new one is registered for the new model.
        WalkerManager.getInstance().unregister(SaleReturnFlow.class, walker);
        if (model != null) {
            walker = new TableWalker<SaleReturn, SaleReturnFlow>(model, flowTable);
            WalkerManager.getInstance().register(SaleReturnFlow.class, walker);
            model.addPropertyChangeListener(this);
            model.addMomentumModelEventListener(this);
            model.setValidator(this);
            // Binds right away so the widgets show the current selection without waiting for a
            // selectedMomentum change.
            bindFromModel();
        }
    }

    public void setLocations(List<Location> locations) {
        replace(this.locations, locations);
    }

    public void setBuyers(List<Buyer> buyers) {
        replace(this.buyers, buyers);
    }

    public void setSalesmans(List<Salesman> salesmen) {
        replace(this.salesmen, salesmen);
    }

    /**
     * The combo boxes and the location editor were built on these EventLists, so only their
     * contents change, under the write lock.
     */
    private static <E> void replace(EventList<E> target, List<E> source) {
        target.getReadWriteLock().writeLock().lock();
        try {
            // Clearing and then adding makes listeners see a removal followed by an insertion
            // while the lock is held.
            target.clear();
            target.addAll(source);
        } finally {
            target.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Commits need no redraw here; a change of selection reaches the frame through propertyChange.
     */
    @Override
    public void momentumCommitted(MomentumModelEvent event) {
    }

    @Override
    public void momentumReverted(MomentumModelEvent event) {
        // After a revert the same return may stay selected, so no selection change reaches
        // propertyChange; rebinding here refreshes the widgets.
        bindFromModel();
    }

    @Override
    public void momentumAdded(MomentumModelEvent event) {
    }

    @Override
    public void momentumRemoved(MomentumModelEvent event) {
    }

    /**
     * Empties the lists fed by the setters and destroys the inventory finder. Both windowClosed
     * and modelDestroyed run it.
     */
    private void cleanup() {
        WalkerManager.getInstance().unregister(SaleReturnFlow.class, walker);
        allInventories.clear();
        buyers.clear();
        salesmen.clear();
        flowTableModel.getInventoryFinder().destroy();
    }

    @Override
    public void modelDestroyed() {
        cleanup();
        dispose();
    }

    /**
     * Builds the widget tree as three rows of mainPanel: header, detail panel and button bar. The
     * detail controls and Save and Cancel start disabled, and bindFromModel enables them once an
     * editable return is selected.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel1 = new HeaderPanel();
        headerPanel1.setDescription("Retur Penjualan");
        headerPanel1.setTitle("Retur Penjualan");
        mainPanel.add(headerPanel1, new GridConstraints(0, 0, 1, 1, 1, 3, 3, 3, null, null, null, 0, false));
        detailPanel = new JPanel();
        detailPanel.setLayout(new GridLayoutManager(5, 4, new Insets(10, 10, 0, 10), -1, -1));
        mainPanel.add(detailPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        JScrollPane scrollPane1 = new JScrollPane();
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
        totalField.setEditable(false);
        totalField.setFocusable(false);
        panel1.add(totalField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel2, new GridConstraints(0, 2, 3, 2, 0, 3, 5, 3, null, null, null, 0, false));
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pembeli"));
        JLabel label3 = new JLabel();
        label3.setText("Nama");
        label3.setDisplayedMnemonic('N');
        label3.setDisplayedMnemonicIndex(0);
        panel2.add(label3, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        buyerComboBox = new JComboBox();
        buyerComboBox.setEnabled(false);
        panel2.add(buyerComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 3, 3, null, null, null, 0, false));
        JLabel label4 = new JLabel();
        label4.setText("Kota");
        panel2.add(label4, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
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
        // Credit is the selection shown before any return is bound.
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
        JLabel label6 = new JLabel();
        label6.setText("Salesman");
        label6.setDisplayedMnemonic('M');
        label6.setDisplayedMnemonicIndex(5);
        detailPanel.add(label6, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        salesmanComboBox = new JComboBox();
        salesmanComboBox.setEnabled(false);
        detailPanel.add(salesmanComboBox, new GridConstraints(2, 1, 1, 1, 8, 1, 3, 0, null, new Dimension(150, -1), null, 0, false));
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
        label1.setLabelFor(dateField);
        label2.setLabelFor(totalField);
        label3.setLabelFor(buyerComboBox);
        label4.setLabelFor(cityField);
        label5.setLabelFor(addressField);
        label6.setLabelFor(salesmanComboBox);
    }

    /**
     * Returns the root panel the layout code built, not the frame's content pane object itself.
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * An inner class rather than a static one, because it reads the frame's facade, presentation
     * model and model.
     */
    private class SaleReturnFlowTableModel extends FlowTableModel<SaleReturnFlow> implements Creative {

        private static final long serialVersionUID = -5290738452305431218L;

        private SaleReturnFlowTableModel() {
            // Receives the bean channel, so the table model can follow each return that setBean
            // installs.
            super(sessionFacade, presentationModel.getBeanChannel());
        }

        @Override
        public Object create() {
            // A new row is a flow of the selected sale return.
            return new SaleReturnFlow(model.getSelectedMomentum());
        }
    }
}
