/*
 * Shows and edits the order selected in a SaleOrderModel. setModel registers the frame as the
 * model's property-change listener, event listener and validator. Each change of selectedMomentum,
 * each revert and the Cancel button run bindFromModel, which gives the order to SaleOrderPM for
 * the header fields and its flow list to the table, then enables or disables editing by
 * SecurityUtil.updateAllowed. New and Save commit through the model, which calls back validate,
 * and New then adds a fresh order. Closing the window detaches the frame from the model, destroys
 * the model and empties the buyer, salesman and inventory lists.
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
import com.garrafen.prosper.facade.SaleOrderPriceDelegate;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.PaymentMethod;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.action.DeleteFlowOrderAction;
import com.garrafen.prosper.ui.binding.SaleOrderPM;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.FlowOrderTableModel;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.SaleOrderModel;
import com.garrafen.prosper.util.BigFontSupport;
import com.garrafen.prosper.util.InventoryFinderCollectionImpl;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.util.ValidationUtil;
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
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Edit window for the sale orders a salesman takes, one at a time, driven by a SaleOrderModel; it
 * is also the model's validator. The order number is given by the model when the order is saved.
 */
public class SaleOrderFrame extends JFrame implements ActionListener, TableModelListener, PropertyChangeListener,
        MomentumValidator<SaleOrder>, MomentumModelAware<SaleOrder>, MomentumModelEventListener {

    private static final Logger log = Logger.getLogger(SaleOrderFrame.class.getName());
    private static final long serialVersionUID = 2217034907795630544L;
    private JTextField numberField;
    private JFormattedTextField dateField;
    private JTextField orderNoField;
    private JComboBox salesmanComboBox;
    private JRadioButton transferMethodButton;
    private JRadioButton cashMethodButton;
    private JRadioButton giroMethodButton;
    private JComboBox buyerComboBox;
    private JTextField addressField;
    private JTextField cityField;
    private JFormattedTextField totalField;
    private JTable flowTable;
    private JCheckBox bigFontCheckBox;
    private HeaderPanel headerPanel1;
    private JButton cancelButton;
    private JButton newButton;
    private JButton saveButton;
    private JPanel mainPanel;
    private JPanel detailPanel;

    /**
     * Shared by the date field's formatter and the header descriptions written in bindFromModel,
     * so both show the same short date-time form.
     */
    private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    /**
     * Its bean is switched to the selected order in bindFromModel and set to null in cleanup;
     * every header field binding reads and writes through it.
     */
    private final SaleOrderPM presentationModel = new SaleOrderPM();
    /**
     * The same EventList instances back the combo autocompletion and the combo bindings for the
     * frame's whole life, so new data must go in through replace and not by swapping the list.
     */
    private final EventList<Buyer> buyers = new BasicEventList<Buyer>();
    private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();
    /**
     * Kept only so that cleanup can empty the caller's list when the frame closes.
     */
    private List<Inventory> inventories;
    private FlowOrderTableModel<SaleFlowOrder> flowTableModel;
    private InventoryComboDelegate inventoryComboDelegate;
    private SaleOrderModel model;
    private SessionFacade facade;
    /**
     * Rebuilt in setFacade, so a facade must be set before an inventory is chosen in a row, or
     * setValueAt has no delegate to price it with.
     */
    private SaleOrderPriceDelegate priceDelegate;
    private Validator<SaleOrder, SaleFlowOrder> validator;
    /**
     * Checked together with the model by SecurityUtil.updateAllowed wherever the frame decides
     * between editing and read-only viewing.
     */
    private boolean allowUpdate;

    /**
     * The order is required: $$$setupUI$$$ creates the components that initComponents configures,
     * and initComponents creates flowTableModel and inventoryComboDelegate, which
     * initEventHandling then uses.
     */
    public SaleOrderFrame() {
        $$$setupUI$$$();
        initComponents();
        initBindings();
        initEventHandling();
    }

    private void initComponents() {
        setTitle("Penjualan Lewat Sales");

        // The date field parses and shows timestamps through dateTimeFormat; the total field shows
        // a currency in the default locale and is only set from code.
        dateField.setFormatterFactory(new DefaultFormatterFactory(new TimestampFormatter(dateTimeFormat)));
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getCurrencyInstance())));
        newButton.setMnemonic(KeyEvent.VK_A);

        flowTableModel = new SaleFlowOrderTableModel();
        // The JTable gets the FixedListModel wrapped around the flow model, with its row count
        // taken from Environment.getFlowRowCount; bindFromModel later gives both models the same
        // flow list.
        FixedListModel fixedFlowTableModel = new FixedListModel(flowTableModel);
        fixedFlowTableModel.setRowCount(Environment.getFlowRowCount());

        flowTable.setModel(fixedFlowTableModel);
        // Swing's terminateEditOnFocusLost property stops cell editing when focus leaves the
        // table, so a value still being typed reaches the flow before a button such as Save is
        // pressed.
        flowTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        flowTable.getColumnModel().getColumn(0).setPreferredWidth(300);

        // One action serves both Ctrl+Delete and the popup menu item, so both delete rows in the
        // same way.
        DeleteFlowOrderAction deleteFlowOrderAction = new DeleteFlowOrderAction(flowTableModel, flowTable);
        flowTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "flow_delete");
        flowTable.getActionMap().put("flow_delete", deleteFlowOrderAction);
        JPopupMenu flowMenu = new JPopupMenu();
        flowMenu.add(new JMenuItem(deleteFlowOrderAction));
        flowTable.setComponentPopupMenu(flowMenu);

        // The returned delegate is kept because setInventories gives it the inventory finder and
        // initEventHandling takes its four cell editors' combo boxes.
        inventoryComboDelegate = InventoryComboDelegate.install(flowTable, flowTableModel);
        TableDndSupport.install(flowTable);
        // With the CONTAINS filter mode, typed text matches anywhere in an item's text, not only
        // at its start.
        AutoCompleteSupport.install(buyerComboBox, buyers).setFilterMode(TextMatcherEditor.CONTAINS);
        AutoCompleteSupport.install(salesmanComboBox, salesmen).setFilterMode(TextMatcherEditor.CONTAINS);

        // Disposing on close causes windowClosed to fire, which runs the model teardown and
        // cleanup registered in initEventHandling.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        pack();
    }

    private void initBindings() {
        Bindings.bind(numberField, presentationModel.getModel("number"));
        Bindings.bind(dateField, presentationModel.getModel("date"));
        Bindings.bind(orderNoField, presentationModel.getModel("orderNo"));
        // The three radio buttons share the one paymentMethod model, each bound to its own
        // PaymentMethod value, so selecting a button writes that value and a change of the value
        // selects the matching button.
        Bindings.bind(transferMethodButton, presentationModel.getModel("paymentMethod"), PaymentMethod.TRANSFER);
        Bindings.bind(cashMethodButton, presentationModel.getModel("paymentMethod"), PaymentMethod.CASH);
        Bindings.bind(giroMethodButton, presentationModel.getModel("paymentMethod"), PaymentMethod.GIRO);
        // Address and city follow the selected buyer; they are display-only. Choosing a buyer also
        // sets the order's salesman (SaleOrderPM).
        PresentationModel buyerPM = presentationModel.getBuyerPresentationModel();
        // These read from the buyer's own presentation model, so they change when a different
        // buyer is chosen in the combo box.
        Bindings.bind(addressField, buyerPM.getModel("address"));
        Bindings.bind(cityField, buyerPM.getModel("city"));
        // The choices are the same EventLists that the autocompletion was installed on in
        // initComponents.
        ComboBoxBinding.bind(buyerComboBox, presentationModel.getModel("buyer"), Buyer.class).setChoices(buyers);
        ComboBoxBinding.bind(salesmanComboBox, presentationModel.getModel("salesman"), Salesman.class).setChoices(salesmen);
    }

    private void initEventHandling() {
        newButton.addActionListener(this);
        cancelButton.addActionListener(this);
        saveButton.addActionListener(this);
        flowTableModel.addTableModelListener(this);

        // The frame is removed as a model event listener before destroy, so any modelDestroyed
        // event that destroy sends does not reach modelDestroyed here, which would clean up and
        // dispose a second time.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                model.removeMomentumModelEventListener(SaleOrderFrame.this);
                model.destroy();
                cleanup();
            }
        });

        // Font size 18, switched on and off by the check box, applies to the combo boxes of the
        // four inventory cell editors: name, code, type and article number.
        new BigFontSupport(18, bigFontCheckBox, inventoryComboDelegate.getNameCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getCodeCellEditor().getAutoCompleteSupport().getComboBox(), inventoryComboDelegate.getTypeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getArtNoCellEditor().getAutoCompleteSupport().getComboBox()).install();
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }

    public void setAllowUpdate(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public SessionFacade getFacade() {
        return facade;
    }

    /**
     * Each facade gets its own price delegate, so the delegate always prices with the current
     * facade.
     */
    public void setFacade(SessionFacade facade) {
        this.facade = facade;
        this.priceDelegate = new SaleOrderPriceDelegate(facade);
    }

    /**
     * The validator is fetched from Spring the first time it is needed, unless setValidator
     * supplied one earlier; the cast is unchecked.
     */
    public Validator<SaleOrder, SaleFlowOrder> getValidator() {
        if (validator == null) {
            validator = (Validator<SaleOrder, SaleFlowOrder>) SpringSingleton.getBean("saleOrderValidator");
        }
        return validator;
    }

    public void setValidator(Validator<SaleOrder, SaleFlowOrder> validator) {
        this.validator = validator;
    }

    @Override
    public MomentumModel<SaleOrder> getModel() {
        return model;
    }

    /**
     * The old model is fully detached, including its validator, so it stops calling this frame
     * before the new one is attached and shown.
     */
    public void setModel(SaleOrderModel model) {
        if (this.model != null) {
            this.model.removePropertyChangeListener(this);
            this.model.removeMomentumModelEventListener(this);
            this.model.setValidator(null);
        }
        this.model = model;
        // With a null model nothing is attached and the fields keep their last binding.
        if (model != null) {
            model.addPropertyChangeListener(this);
            model.addMomentumModelEventListener(this);
            model.setValidator(this);
            bindFromModel();
        }
    }

    /**
     * One finder is built over this list and shared by the table model and the combo delegate;
     * cleanup later clears the same list and destroys that finder.
     */
    public void setInventories(List<Inventory> inventories) {
        this.inventories = inventories;
        flowTableModel.setInventoryFinder(new InventoryFinderCollectionImpl(inventories));
        flowTableModel.setInventories(inventories);
        inventoryComboDelegate.setFinder(flowTableModel.getInventoryFinder());
    }

    public void setBuyers(List<Buyer> buyers) {
        replace(this.buyers, buyers);
    }

    public void setSalesmen(List<Salesman> salesmen) {
        replace(this.salesmen, salesmen);
    }

    /**
     * The combo boxes were built on these EventLists, so only their contents change, under the
     * write lock.
     */
    private static <E> void replace(EventList<E> target, List<E> source) {
        // Clear and addAll both run while the write lock is held, so no reader holding the read
        // lock sees the list between the two steps.
        target.getReadWriteLock().writeLock().lock();
        try {
            target.clear();
            target.addAll(source);
        } finally {
            target.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * One listener serves all three buttons, dispatched by comparing the event source with each
     * button.
     */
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

    /**
     * An error rejects the order; a warning (an item priced below its cost) lets the user decide.
     */
    @Override
    public boolean validate(SaleOrder momentum) {
        // A null result means the order passed; otherwise its severity decides below.
        ValidationResult<SaleFlowOrder> result = getValidator().validate(momentum);
        if (result == null) {
            return true;
        }
        SaleFlowOrder invalidObject = result.getInvalidObject();
        if (invalidObject != null) {
            // The invalid flow is looked up by identity in the order's flows, and the first cell
            // of its row is highlighted.
            int row = IdentityCollectionUtils.indexOf(momentum.getFlows(), invalidObject);
            JTableUtils.highlight(flowTable, row, 0);
        }
        switch (result.getSeverity()) {
            case ERROR:
                JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                return false;
            case WARNING:
                return ValidationUtil.askConfirmation(this, result);
        }
        // Any severity other than ERROR or WARNING accepts the order.
        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from any other source, or about any other property, are ignored.
        if (evt.getSource() == model && "selectedMomentum".equals(evt.getPropertyName())) {
            bindFromModel();
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any change in the flow table, including the row update fired after pricing, recomputes
        // the total from the selected order; with no order the total is cleared.
        if (model.getSelectedMomentum() != null) {
            totalField.setValue(model.getSelectedMomentum().getTotalAmount());
        } else {
            totalField.setValue(null);
        }
    }

    @Override
    public void momentumCommitted(MomentumModelEvent event) {
    }

    /**
     * A revert restores the order's earlier values, so every field is bound again from the model.
     */
    @Override
    public void momentumReverted(MomentumModelEvent event) {
        bindFromModel();
    }

    @Override
    public void momentumAdded(MomentumModelEvent event) {
    }

    @Override
    public void momentumRemoved(MomentumModelEvent event) {
    }

    /**
     * Cleans up first, then disposes the frame, when the model is destroyed while the frame is
     * still open.
     */
    @Override
    public void modelDestroyed() {
        cleanup();
        dispose();
    }

    /**
     * Giving the order's own flow list to both table models means row edits change the order's
     * flows directly. Editing is enabled only when SecurityUtil.updateAllowed agrees; otherwise
     * the detail panel and the Save and Cancel buttons are disabled and the header says the order
     * is only being viewed.
     */
    private void bindFromModel() {
        SaleOrder saleOrder = model.getSelectedMomentum();
        presentationModel.setBean(saleOrder);
        if (saleOrder != null) {
            flowTableModel.setFlows(saleOrder.getFlows());
            ((FixedListModel) flowTable.getModel()).setList(saleOrder.getFlows());
            if (SecurityUtil.updateAllowed(allowUpdate, model)) {
                ContainerUtil.enable(detailPanel);
                saveButton.setEnabled(true);
                cancelButton.setEnabled(true);
                headerPanel1.setDescription("Mengubah penjualan lewat sales bertanggal " + dateTimeFormat.format(saleOrder.getDate()));
            } else {
                ContainerUtil.disable(detailPanel);
                saveButton.setEnabled(false);
                cancelButton.setEnabled(false);
                headerPanel1.setDescription("Melihat penjualan lewat sales bertanggal " + dateTimeFormat.format(saleOrder.getDate()));
            }
        } else {
            // With no order selected, both table models drop their list and the window invites the
            // user to add a new sale.
            flowTableModel.setFlows(null);
            ((FixedListModel) flowTable.getModel()).setList(null);
            headerPanel1.setDescription("Silakan menambah penjualan lewat sales baru");
            ContainerUtil.disable(detailPanel);
            saveButton.setEnabled(false);
            cancelButton.setEnabled(false);
        }
    }

    /**
     * The model discards the unsaved changes, then the fields are bound again from the restored
     * order.
     */
    private void cancelButtonActionPerformed() {
        model.revert();
        bindFromModel();
    }

    private void newButtonActionPerformed() {
        try {
            // Without update permission there is nothing to commit.
            if (!SecurityUtil.updateAllowed(allowUpdate, model) || model.commit()) {
                // Reached only when commit returned true or there was nothing to commit; when
                // commit returns false, the current order stays selected.
                model.addNewMomentum();
                dateField.requestFocusInWindow();
            }
        } catch (ValidationException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            log.log(Level.INFO, "Cannot commit sale order because of data validation error.", e);
        }
    }

    /**
     * The boolean from commit is not used here; without update permission, pressing Save does
     * nothing.
     */
    private void saveButtonActionPerformed() {
        if (SecurityUtil.updateAllowed(allowUpdate, model)) {
            try {
                model.commit();
            } catch (ValidationException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                log.log(Level.INFO, "Cannot commit sale order because of data validation error.", e);
            }
        }
    }

    /**
     * The lists came from the caller and are emptied with the frame, as SaleFrame does.
     */
    private void cleanup() {
        // Expects setInventories to have been called, since the inventory list and the table
        // model's finder are used without a null check.
        inventories.clear();
        buyers.clear();
        salesmen.clear();
        flowTableModel.getInventoryFinder().destroy();
        // Clearing the bean unhooks the header bindings from the last order.
        presentationModel.setBean(null);
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel1 = new HeaderPanel();
        headerPanel1.setDescription("Penjualan Lewat Sales");
        headerPanel1.setTitle("Penjualan Lewat Sales");
        mainPanel.add(headerPanel1, new GridConstraints(0, 0, 1, 1, 1, 3, 3, 3, null, null, null, 0, false));
        detailPanel = new JPanel();
        // Seven rows by four columns: the buyer panel fills rows 0 to 4 of columns 2 and 3, the
        // flow table fills row 5 across all columns, and row 6 holds the font check box and the
        // total.
        detailPanel.setLayout(new GridLayoutManager(7, 4, new Insets(10, 10, 0, 10), -1, -1));
        mainPanel.add(detailPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        // Rows 0 to 3 hold number, date, order number and salesman; row 4 the payment method.
        JLabel label1 = new JLabel();
        label1.setText("Nomor");
        detailPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        numberField = new JTextField();
        // The number can only be shown, never typed or focused, since the model gives it when the
        // order is saved.
        numberField.setEditable(false);
        numberField.setFocusable(false);
        detailPanel.add(numberField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel label2 = new JLabel();
        label2.setText("Tanggal");
        label2.setDisplayedMnemonic('G');
        label2.setDisplayedMnemonicIndex(3);
        detailPanel.add(label2, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        dateField = new JFormattedTextField();
        // Like the other detail components, this starts disabled until bindFromModel enables the
        // detail panel for an order the user may edit.
        dateField.setEnabled(false);
        detailPanel.add(dateField, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel label3 = new JLabel();
        label3.setText("No Order");
        label3.setDisplayedMnemonic('O');
        label3.setDisplayedMnemonicIndex(3);
        detailPanel.add(label3, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        orderNoField = new JTextField();
        orderNoField.setEnabled(false);
        detailPanel.add(orderNoField, new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel label4 = new JLabel();
        label4.setText("Salesman");
        label4.setDisplayedMnemonic('M');
        label4.setDisplayedMnemonicIndex(5);
        detailPanel.add(label4, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        salesmanComboBox = new JComboBox();
        salesmanComboBox.setEnabled(false);
        detailPanel.add(salesmanComboBox, new GridConstraints(3, 1, 1, 1, 8, 1, 3, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel1, new GridConstraints(4, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Metode"));
        transferMethodButton = new JRadioButton();
        transferMethodButton.setEnabled(false);
        transferMethodButton.setText("Transfer");
        transferMethodButton.setMnemonic('R');
        transferMethodButton.setDisplayedMnemonicIndex(1);
        panel1.add(transferMethodButton, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        cashMethodButton = new JRadioButton();
        cashMethodButton.setEnabled(false);
        cashMethodButton.setText("Kas");
        cashMethodButton.setMnemonic('K');
        cashMethodButton.setDisplayedMnemonicIndex(0);
        panel1.add(cashMethodButton, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        giroMethodButton = new JRadioButton();
        giroMethodButton.setEnabled(false);
        giroMethodButton.setText("Giro");
        giroMethodButton.setMnemonic('I');
        giroMethodButton.setDisplayedMnemonicIndex(1);
        panel1.add(giroMethodButton, new GridConstraints(0, 2, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel2, new GridConstraints(0, 2, 5, 2, 0, 3, 5, 3, null, null, null, 0, false));
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pembeli"));
        JLabel label5 = new JLabel();
        label5.setText("Nama");
        label5.setDisplayedMnemonic('N');
        label5.setDisplayedMnemonicIndex(0);
        panel2.add(label5, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        buyerComboBox = new JComboBox();
        buyerComboBox.setEnabled(false);
        panel2.add(buyerComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 3, 3, null, null, null, 0, false));
        JLabel label6 = new JLabel();
        label6.setText("Alamat");
        label6.setDisplayedMnemonic('L');
        label6.setDisplayedMnemonicIndex(1);
        panel2.add(label6, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        addressField = new JTextField();
        // Address and city are shown from the buyer but cannot be edited here.
        addressField.setEditable(false);
        addressField.setEnabled(false);
        panel2.add(addressField, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JLabel label7 = new JLabel();
        label7.setText("Kota");
        panel2.add(label7, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        cityField = new JTextField();
        cityField.setEditable(false);
        cityField.setEnabled(false);
        panel2.add(cityField, new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JScrollPane scrollPane1 = new JScrollPane();
        // The scroll pane takes at least 250 pixels of height, so the flow rows stay visible.
        detailPanel.add(scrollPane1, new GridConstraints(5, 0, 1, 4, 0, 3, 5, 5, new Dimension(-1, 250), null, null, 0, false));
        flowTable = new JFTable();
        flowTable.setEnabled(false);
        flowTable.setPreferredScrollableViewportSize(new Dimension(750, 200));
        flowTable.setSurrendersFocusOnKeystroke(true);
        scrollPane1.setViewportView(flowTable);
        bigFontCheckBox = new JCheckBox();
        bigFontCheckBox.setText("Ukuran huruf besar");
        bigFontCheckBox.setMnemonic('U');
        bigFontCheckBox.setDisplayedMnemonicIndex(0);
        detailPanel.add(bigFontCheckBox, new GridConstraints(6, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        detailPanel.add(panel3, new GridConstraints(6, 2, 1, 2, 4, 0, 3, 3, null, null, null, 0, false));
        JLabel label8 = new JLabel();
        label8.setText("Jumlah");
        label8.setDisplayedMnemonic('J');
        label8.setDisplayedMnemonicIndex(0);
        panel3.add(label8, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        totalField = new JFormattedTextField();
        totalField.setEditable(false);
        totalField.setFocusable(false);
        panel3.add(totalField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 3, new Insets(10, 0, 10, 10), -1, -1));
        mainPanel.add(panel4, new GridConstraints(2, 0, 1, 1, 4, 0, 3, 3, null, null, null, 0, false));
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
        cancelButton = new JButton();
        cancelButton.setEnabled(false);
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        cancelButton.setDisplayedMnemonicIndex(0);
        panel4.add(cancelButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        // Linking each label to its field makes the label's mnemonic move focus to that field.
        label1.setLabelFor(numberField);
        label2.setLabelFor(dateField);
        label3.setLabelFor(orderNoField);
        label4.setLabelFor(salesmanComboBox);
        label5.setLabelFor(buyerComboBox);
        label6.setLabelFor(addressField);
        label7.setLabelFor(cityField);
        label8.setLabelFor(totalField);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * An inner class, not a static one, because new rows and pricing need the frame's model and
     * priceDelegate.
     */
    private class SaleFlowOrderTableModel extends FlowOrderTableModel<SaleFlowOrder> implements Creative {

        private static final long serialVersionUID = -1967411425932254306L;

        /**
         * Creative lets table code ask the model for a new row object, here tied to the selected
         * order.
         */
        @Override
        public Object create() {
            // A new row is a flow of the selected order.
            return new SaleFlowOrder(model.getSelectedMomentum());
        }

        /**
         * A row whose inventory is chosen gets the price SaleOrderPriceDelegate works out for the
         * order's buyer.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            super.setValueAt(aValue, rowIndex, columnIndex);
            // Only a change in one of the inventory columns up to INVENTORY_ART_NO triggers
            // pricing, and the check against the flow count skips rows that have no flow behind
            // them.
            if (columnIndex <= INVENTORY_ART_NO && rowIndex < getFlows().size()) {
                SaleFlowOrder flow = getFlows().get(rowIndex);
                // The buyer is read from the selected order at the time of the edit; a null price
                // leaves the row's unit price as it was.
                Double price = priceDelegate.calculateSalePrice(flow, model.getSelectedMomentum().getBuyer());
                if (price != null) {
                    flow.setUnitPrice(price);
                    // Firing a row update repaints the price and also reaches the frame's
                    // tableChanged, which recomputes the total.
                    fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }
        }
    }
}
