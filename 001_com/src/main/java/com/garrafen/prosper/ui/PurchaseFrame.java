/*
 * Drives a Swing window for entering and editing purchases: header fields bound to the selected
 * Purchase, payment terms, supplier details, and a table of purchase lines with inventory info,
 * stock balance and a photo pane. A PurchaseModel supplies the selected purchase; bindFromModel
 * copies it into the form while the binding flag is set, and bindToModel writes back only the
 * credit period, just before a commit. Other header fields reach the purchase through JGoodies
 * bindings on purchasePm, and the line table edits the purchase's own flow list. Table edits,
 * discount edits and added lines all end in updateTotal, which recomputes discounts and shows the
 * transaction amount. The constructor must run initComponents, then set the facade, then
 * initComponents2 and initBindings. setModel should be called before the user acts, since most
 * handlers read the model directly.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.panels.dnd.TableDndSupport;
import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PaymentInfo;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.presentation.NullableNumberFormatter;
import com.garrafen.prosper.presentation.SqlDateConverter;
import com.garrafen.prosper.presentation.TimestampDateConverter;
import com.garrafen.prosper.search.TableWalker;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.text.SqlDateFormatter;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.action.DeleteFlowAction;
import com.garrafen.prosper.ui.component.MomentumNumberFormatter;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.FlowTableModel;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.PurchaseModel;
import com.garrafen.prosper.util.BigFontSupport;
import com.garrafen.prosper.util.FlowComparator;
import com.garrafen.prosper.util.InventoryFinder;
import com.garrafen.prosper.util.InventoryFinderCollectionImpl;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.util.ValidationUtil;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.ComponentPopupListener;
import com.garrafen.swingpack.Creative;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.JFTable;
import com.garrafen.swingpack.ListTableModel;
import com.garrafen.swingpack.PatternInputVerifier;
import com.garrafen.swingpack.support.AutoSelect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jetbrains.annotations.Nullable;

/**
 * Serves as its own listener for buttons, the spinner, the wrapped table model and model property
 * changes. It also registers itself as the model's validator, so every commit passes through
 * validate() and can stop with a dialog or a confirmation question. One instance owns one
 * PurchaseModel at a time; setModel detaches the previous one before attaching the next.
 */
public class PurchaseFrame extends JFrame implements ActionListener, ChangeListener, TableModelListener, PropertyChangeListener, MomentumValidator<Purchase>, MomentumModelAware<Purchase>, MomentumModelEventListener {

    /**
     * The logger is keyed by the package name rather than the class name, so its level comes from
     * the package's logger configuration; bindFromModel checks FINE before building its message.
     */
    private static final Logger log = Logger.getLogger(PurchaseFrame.class.getPackage().getName());

    private static final long serialVersionUID = 5861168215433588425L;

    /**
     * This is still null while initComponents2 runs, and InventoryPhotoSupport is built with that
     * null value; setThumbnailInquiryService therefore forwards the real service to it afterwards.
     */
    private ThumbnailInquiryService thumbnailInquiryService;
    
    /**
     * Short date plus short time in the default locale; it drives the dateField formatter and the
     * date shown in the header description, so both show the same text.
     */
    private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Created on first use by getAddInventoryDialog with this frame as owner, unless a dialog was
     * injected earlier through the setter; the one instance is reused for every new inventory.
     */
    private AddInventoryDialog addInventoryDialog;
    /**
     * Holds the inner PurchaseFlowTableModel; flowTable sees it wrapped in a ListTableModel, so
     * listeners on either object receive changes.
     */
    private FlowTableModel<PurchaseFlow> flowTableModel;
    /**
     * Built in initComponents2 rather than in initComponents, placed in the tool bar, and kept
     * disabled until enableEditor runs for an editable purchase.
     */
    private JButton inventoryAddButton;

    /**
     * The unfiltered list, kept so the show-all checkbox can restore it without asking the facade
     * again.
     */
    private List<Inventory> allInventories;
    /**
     * The list currently offered to the selectors and the table editors: either allInventories or
     * the subset for the selected supplier.
     */
    private List<Inventory> inventories;

    /**
     * Shared with the supplier combo binding and its autocomplete; setSuppliers replaces the
     * contents under the list's write lock so readers never see a half-filled list.
     */
    private final EventList<Supplier> suppliers = new BasicEventList<Supplier>();
    private final EventList<Location> locations = new BasicEventList<Location>();
    /**
     * Wraps the inventory of the selected table row for the read-only info fields; the
     * ValueHolder's identity check means setting a different instance fires a change even when the
     * two objects are equal.
     */
    private final PresentationModel<Inventory> inventoryInfoPm = new PresentationModel(new ValueHolder(null, true));

    /**
     * Read for the table font-size ratio and for the flag that adds a newly created inventory
     * straight into the purchase.
     */
    private final ProsperPreferences preferences = new ProsperPreferences();

    private PurchaseModel model;

    private final SessionFacade facade;
    /**
     * Ties the current model to flowTable for WalkerManager; setModel unregisters the old walker
     * and registers a new one each time the model changes.
     */
    private TableWalker<Purchase, PurchaseFlow> walker;

    /**
     * Fetched lazily from Spring by getValidator unless injected through setValidator beforehand.
     */
    private Validator<Purchase, PurchaseFlow> validator;

    /**
     * Combined with the model in SecurityUtil.updateAllowed; a change takes effect on the next
     * bindFromModel, cell-edit check or bindToModel, not at once.
     */
    private boolean allowUpdate;
    /**
     * True only while bindFromModel runs, so listeners fired by setting widgets there, such as the
     * spinner and supplier combo handlers, do not write back into the purchase.
     */
    private boolean binding;

    /**
     * Drives the add-row widgets above the table; its finder is replaced by setInventories
     * whenever the inventory list changes.
     */
    private InventorySelectorDelegate selectorDelegate;
    /**
     * Supplies the in-table combo editors; its four editor combos are also handed to
     * BigFontSupport.
     */
    private InventoryComboDelegate inventoryComboDelegate;
    private InventoryPhotoSupport inventoryPhotoSupport;

    /**
     * Its bean is always the model's selected purchase, set in bindFromModel; every header field
     * binding reads and writes through this presentation model.
     */
    private PresentationModel<Purchase> purchasePm = new PresentationModel(new ValueHolder(null, true));
    /**
     * Choices for the column 4 cell editor, refilled by updateTablePrices with the last prices
     * paid for the selected line's inventory from the current supplier.
     */
    private final EventList<Double> prices = new BasicEventList<Double>();

    /**
     * Creates a new purchase frame.
     * @param facade facade for the purchase frame
     */
    public PurchaseFrame(SessionFacade facade) {
        // Builds the widgets first, because everything that follows configures them.
        initComponents();
        // The facade must be set before initComponents2, since the PurchaseFlowTableModel
        // constructor reads it from this frame.
        this.facade = facade;
        // Wires listeners, formatters, the table model and the delegates; it needs both the
        // widgets and the facade.
        initComponents2();
        // Binding comes last because it attaches to the formatted fields that initComponents2 has
        // just configured.
        initBindings();
    }

    /**
     * Replaces any dialog created lazily so far; later calls to getAddInventoryDialog return this
     * one.
     */
    public void setAddInventoryDialog(AddInventoryDialog addInventoryDialog) {
        this.addInventoryDialog = addInventoryDialog;
    }
    
    /**
     * The forward is needed because the photo support was built while this field was still null.
     */
    public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
        this.thumbnailInquiryService = thumbnailInquiryService;
        inventoryPhotoSupport.setThumbnailInquiryService(thumbnailInquiryService);
    }

    /**
     * Returns the add inventory dialog.
     * @return the add inventory dialog
     */
    public AddInventoryDialog getAddInventoryDialog() {
        // Lazily builds the dialog with this frame as owner the first time it is asked for.
        if (addInventoryDialog == null) {
            addInventoryDialog = new AddInventoryDialog(this);
        }
        return addInventoryDialog;
    }

    /**
     * Sets all the inventories and makes them the available ones.
     * @param allInventories all the inventories
     */
    public void setAllInventories(List<Inventory> allInventories) {
        // Keeping the full list here lets the show-all checkbox switch back to it later;
        // setInventories then rebuilds the finders from it.
        this.allInventories = allInventories;
        setInventories(allInventories);
    }

    public List<Inventory> getAllInventories() {
        return allInventories;
    }
    
    /**
     * Only stored; the editor state is not refreshed until the next bindFromModel.
     */
    public void setAllowUpdate(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }
    
    public SessionFacade getFacade() {
        return facade;
    }

    /**
     * Sets the available locations.
     * @param locations available locations
     */
    public void setLocations(List<Location> locations) {
        // The list is shared with GlazedLists autocomplete, so clearing and refilling happen under
        // its write lock and readers see one change rather than an empty list in between.
        this.locations.getReadWriteLock().writeLock().lock();
        try {
            this.locations.clear();
            this.locations.addAll(locations);
        } finally {
            this.locations.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Replaces the available inventories and builds a new finder over them. Must run after
     * initComponents2, which creates the table model and both delegates used here.
     */
    public void setInventories(List<Inventory> inventories) {
        this.inventories = inventories;

        // The table model gets both the list and a finder over it, so table editors search only
        // these inventories.
        flowTableModel.setInventories(inventories);
        flowTableModel.setInventoryFinder(new InventoryFinderCollectionImpl(inventories));

        // The finder is read back from the table model so the add-row selector and the in-table
        // combos share the same finder the table uses.
        InventoryFinder finder = flowTableModel.getInventoryFinder();
        selectorDelegate.setFinder(finder);
        inventoryComboDelegate.setFinder(finder);
    }

    public List<Inventory> getInventories() {
        return inventories;
    }

    /**
     * Switches the frame to another model. The old one loses its listeners and its validator
     * first, so it no longer calls into this frame. Passing null detaches everything and leaves
     * the form showing whatever it showed before.
     */
    public void setModel(PurchaseModel model) {
        if (this.model != null) {
            this.model.removePropertyChangeListener(this);
            this.model.removeMomentumModelEventListener(this);
            // Clearing the validator stops the previous model from asking this frame to validate
            // its commits.
            this.model.setValidator(null); // Reset it back to null
        }

        this.model = model;

        // The old walker is unregistered before a new one is built so WalkerManager never holds
        // two walkers for this table.
        WalkerManager.getInstance().unregister(PurchaseFlow.class, walker);

        if (model != null) {
            // A fresh walker binds the new model to flowTable and is registered under
            // PurchaseFlow.
            walker = new TableWalker<>(model, flowTable);
            WalkerManager.getInstance().register(PurchaseFlow.class, walker);

            model.addPropertyChangeListener(this);
            model.addMomentumModelEventListener(this);
            // From here on, each commit of this model calls validate() on this frame.
            model.setValidator(this);

            // The form is filled at once from the new model's selected purchase, or cleared and
            // disabled when none is selected.
            bindFromModel();
        }
    }

    /**
     * Exposed under the generic MomentumModel type required by MomentumModelAware.
     */
    public MomentumModel<Purchase> getModel() {
        return model;
    }

    /**
     * Same locking pattern as setLocations; the list feeds both the supplier combo binding and its
     * autocomplete.
     */
    public void setSuppliers(List<Supplier> suppliers) {
        this.suppliers.getReadWriteLock().writeLock().lock();
        try {
            this.suppliers.clear();
            this.suppliers.addAll(suppliers);
        } finally {
            this.suppliers.getReadWriteLock().writeLock().unlock();
        }
    }

    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    /**
     * An injected validator stops getValidator from looking one up in Spring.
     */
    public void setValidator(Validator<Purchase, PurchaseFlow> validator) {
        this.validator = validator;
    }

    public Validator<Purchase, PurchaseFlow> getValidator() {
        // Looked up once from Spring by the bean name shown and cached; the cast is unchecked, so
        // a bean of another type fails only when it is used.
        if (validator == null) {
            validator = (Validator<Purchase, PurchaseFlow>) SpringSingleton.getBean("purchaseValidator");
        }
        return validator;
    }

    /**
     * Dispatches by source identity to one handler per widget. addButton is absent because the
     * selector delegate handles it, and paidCheckBox and the text fields write through their
     * bindings instead of action events.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == supplierComboBox) {
            supplierComboBoxActionPerformed();
        } else if (source == newButton) {
            newButtonActionPerformed();
        } else if (source == cashRadioButton) {
            cashRadioButtonActionPerformed();
        } else if (source == creditRadioButton) {
            creditRadioButtonActionPerformed();
        } else if (source == cancelButton) {
            cancelButtonActionPerformed();
        } else if (source == saveButton) {
            saveButtonActionPerformed();
        } else if (source == inventoryAddButton) {
            inventoryAddButtonActionPerformed();
        } else if (source == showAllInventoriesCheckBox) {
            showAllInventoriesCheckBoxActionPerformed();
        }
    }

    /**
     * Disposing the frame also fires windowClosed, which detaches the frame from the model and
     * destroys the model.
     */
    public void modelDestroyed() {
        dispose();
    }

    /**
     * Adding, committing and removing need nothing here; the form is refreshed only on a revert or
     * on a selectedMomentum property change.
     */
    public void momentumAdded(MomentumModelEvent event) {
    }

    public void momentumCommitted(MomentumModelEvent event) {
    }

    public void momentumRemoved(MomentumModelEvent event) {
    }

    /**
     * A revert restores the stored values, so the whole form is read again from the selected
     * purchase.
     */
    public void momentumReverted(MomentumModelEvent event) {
        bindFromModel();
    }

    /**
     * Only the current model's selectedMomentum change matters; events from other sources or other
     * property names are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() == model && "selectedMomentum".equals(evt.getPropertyName())) {
            bindFromModel();
        }
    }

    /**
     * Only maturitySpinner is registered as a change source, but the source is still checked
     * before handling.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == maturitySpinner) {
            maturitySpinnerStateChanged();
        }
    }

    /**
     * Fired by the ListTableModel wrapper around the flow table model, so any row edit, insert or
     * delete recomputes the total.
     */
    public void tableChanged(TableModelEvent e) {
        updateTotal();
    }

    /**
     * Recomputes absolute discounts and calls ensure before reading the transaction amount, so the
     * total includes the current discounts. With no purchase selected the field is cleared
     * instead.
     */
    private void updateTotal() {
        Purchase purchase = purchasePm.getBean();
        if (purchase != null) {
            purchase.calcAbsoluteDiscounts();
            purchase.ensure();

            BigDecimal transactionAmount = purchase.getTransactionAmount();
            totalField.setValue(transactionAmount);
        } else {
            totalField.setValue(null);
        }
    }

    /**
     * Called by the model on commit. A null result passes. ERROR shows the message, selects the
     * offending rows and refuses. WARNING selects the rows and lets the user decide. Any other
     * severity shows the message and refuses without selecting rows. Dialogs use a null parent, so
     * they are not tied to this frame.
     */
    public boolean validate(Purchase momentum) {
        ValidationResult<PurchaseFlow> result = getValidator().validate(momentum);
        if (result != null) {
            switch (result.getSeverity()) {
                case ERROR:
                    JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                    highlightInvalidObject(result, momentum);
                    return false;
                case WARNING:
                    highlightInvalidObject(result, momentum);
                    return ValidationUtil.askConfirmation(this, result);
                default:
                    JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                    return false;
            }
        }
        return true;
    }

    /**
     * Copies the selected purchase into the form. The binding flag is set for the whole method and
     * cleared in finally, so the spinner and supplier listeners fired from here skip their
     * write-back even if a step throws. A model must already be set.
     */
    private void bindFromModel() {
        binding = true;

        try {
            Purchase purchase = model.getSelectedMomentum();

            // Setting the bean updates every bound field at once, including the supplier combo,
            // whose action event then reaches supplierComboBoxActionPerformed while binding is
            // still true.
            purchasePm.setBean(purchase);

            if (purchase != null) {
                if (log.isLoggable(Level.FINE)) {
                    log.fine("The current supplier is " + purchase.getSupplier());
                }

                // Sorts the purchase's own flow list in place, before it reaches the table, so
                // table rows and list indexes agree; other code indexes the list by selected row.
                Collections.sort(purchase.getFlows(), new FlowComparator());

                // The radio buttons are not bound, so the payment kind is set here by hand; a
                // credit purchase also moves the spinner to its stored period.
                if (purchase.getPaymentInfo().isCash()) {
                    cashRadioButton.setSelected(true);
                    maturityField.setEnabled(false);
                } else {
                    creditRadioButton.setSelected(true);
                    // Setting the spinner fires maturitySpinnerStateChanged, which selects credit
                    // again and skips bindToModel because binding is true.
                    maturitySpinner.setValue(purchase.getPaymentInfo().getCreditPeriod());
                    maturityField.setEnabled(true);
                }
                // The spinner tells no change when it already shows this credit period.
                maturityField.setValue(purchase.getMaturity());
                
                // The inner model and the ListTableModel wrapper both get the same flow list, so
                // edits in the table change the purchase directly.
                flowTableModel.setFlows(purchase.getFlows());
                ((ListTableModel) flowTable.getModel()).setList(purchase.getFlows());

                // The header shows the purchase date through the same short date-time format as
                // dateField.
                headerPanel1.setDescription("Mengubah pembelian bertanggal " + dateTimeFormat.format(purchase.getDate()));

                // The editor is enabled only when updates are allowed for this model; otherwise
                // the purchase is shown read-only.
                if (SecurityUtil.updateAllowed(allowUpdate, model)) {
                    enableEditor();
                } else {
                    disableEditor();
                }
            } else {
                // With no purchase the form falls back to cash, an empty table and a disabled
                // editor; the spinner keeps its previous value.
                cashRadioButton.setSelected(true);
                
                flowTableModel.setFlows(null);
                ((ListTableModel) flowTable.getModel()).setList(null);

                disableEditor();

                headerPanel1.setDescription("Silakan menambah pembelian baru");
            }
        } finally {
            binding = false;
        }
    }

    /**
     * Writes back only the credit period, because the other header fields already write through
     * their bindings. It does nothing while bindFromModel runs, when updates are not allowed, or
     * when no purchase is selected.
     */
    private void bindToModel() {
        if (!binding && SecurityUtil.updateAllowed(allowUpdate, model)) {
            if (model.getSelectedMomentum() == null) {
                return;
            }

            Purchase purchase = model.getSelectedMomentum();

            // Cash stores 0; credit stores the spinner value as a float. The spinner runs from
            // 0.25 to 6 in steps of 0.25, 24 positions in all, and never shows 0, so the radio
            // button alone marks a cash purchase. Example: credit with the spinner at 1.5 stores
            // 1.5.
            float creditPeriod = cashRadioButton.isSelected()?0:((Number) maturitySpinner.getValue()).floatValue();
            purchase.getPaymentInfo().setCreditPeriod(creditPeriod);
        }
    }

    /**
     * Reverts the model, then reads the form again so edits not yet committed disappear from the
     * widgets.
     */
    private void cancelButtonActionPerformed() {
        model.revert();
        bindFromModel();
    }

    /**
     * Only the maturity field changes here; the purchase gets credit period 0 when bindToModel
     * runs at save or new.
     */
    private void cashRadioButtonActionPerformed() {
        maturityField.setEnabled(false);
    }

    /**
     * Only the maturity field changes here; the spinner value is written when bindToModel runs at
     * save or new.
     */
    private void creditRadioButtonActionPerformed() {
        maturityField.setEnabled(true);
    }

    /**
     * The bottom buttons sit outside detailPanel and are switched off one by one; newButton stays
     * enabled, so a new purchase can be started from a read-only view.
     */
    private void disableEditor() {
        ContainerUtil.disable(detailPanel);
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        inventoryAddButton.setEnabled(false);
    }

    /**
     * Mirrors disableEditor, switching the same widgets back on.
     */
    private void enableEditor() {
        ContainerUtil.enable(detailPanel);
        saveButton.setEnabled(true);
        cancelButton.setEnabled(true);
        inventoryAddButton.setEnabled(true);
    }

    /**
     * Selects the row of each invalid flow and focuses the table. Rows are found by identity in
     * the purchase's flow list, so two equal-looking lines are not confused. Without invalid
     * objects the selection is left as it is.
     */
    private void highlightInvalidObject(ValidationResult<PurchaseFlow> result, Purchase purchase) {
        if (result.getInvalidObjects() != null) {
            // The old selection is cleared so only the invalid rows end up selected.
            flowTable.clearSelection();

            for (PurchaseFlow flow : result.getInvalidObjects()) {
                int row = IdentityCollectionUtils.indexOf(purchase.getFlows(), flow);
                flowTable.getSelectionModel().addSelectionInterval(row, row);
            }

            flowTable.requestFocusInWindow();
        }
    }

    /**
     * Binds header fields to Purchase properties by name, and the info fields to the selected
     * inventory's properties; each name must match a bean property. The date fields go through
     * converters that switch between the field's value type and the bean's Timestamp or SQL date.
     */
    private void initBindings() {
        Bindings.bind(invoiceField, purchasePm.getModel("invoiceNo"));
        Bindings.bind(numberField, purchasePm.getModel("number"));
        Bindings.bind(dateField, new TimestampDateConverter(purchasePm.getModel("date")));
        Bindings.bind(invoiceDateField, new SqlDateConverter(purchasePm.getModel("invoiceDate")));

        // The supplier combo writes the chosen item into the purchase and takes its choices from
        // the shared suppliers list.
        ComboBoxBinding.bind(supplierComboBox, purchasePm.getModel("supplier")).setChoices(suppliers);

        Bindings.bind(discountField, purchasePm.getModel("discountPercentsPlus"));
        Bindings.bind(paidCheckBox, purchasePm.getModel("paid"));
        Bindings.bind(discountAmountField, purchasePm.getModel("discountAmount"));

        // The inventory info fields are made non-editable in initComponents, so these bindings
        // only display values.
        Bindings.bind(packagingField, inventoryInfoPm.getModel("packaging"));

        Bindings.bind(unitField, inventoryInfoPm.getModel("unit"));
        Bindings.bind(weightField, inventoryInfoPm.getModel("weight"));
        Bindings.bind(packetContentField, inventoryInfoPm.getModel("packetContent"));
        Bindings.bind(wrappingContentField, inventoryInfoPm.getModel("wrappingContent"));
    }

    /**
     * Wires everything the layout code does not: selection helpers, formatters, verifiers, the
     * spinner model, the flow table model and editors, delegates and listeners. Listeners that
     * reach the model assume one has been set by the time the user acts.
     */
    private void initComponents2() {
        // AutoSelect is installed on each field so focusing it selects its text, and typing
        // replaces the old value.
        AutoSelect autoSelect = new AutoSelect();
        autoSelect.install(addressField);
        autoSelect.install(cityField);
        autoSelect.install(dateField);
        autoSelect.install(invoiceField);
        autoSelect.install(maturityField);
        autoSelect.install(numberField);
        autoSelect.install(maturitySpinner);
        autoSelect.install(invoiceDateField);

        // Grouping the two radio buttons keeps cash and credit mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(cashRadioButton);
        buttonGroup.add(creditRadioButton);

        // Set icons
        headerPanel1.setIcon(new ImageIcon(getClass().getResource("/eclipse/image/wizban/jar_pack_wiz.gif")));

        // Add listeners
        cashRadioButton.addActionListener(this);
        // The radio buttons only switch the maturity field; the payment value is written later by
        // bindToModel.
        creditRadioButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Builds one formatter per kind of value; the factories are assigned just below.
        DateFormat dateFormat = DateFormat.getDateInstance();
        DefaultFormatterFactory dffDateTime = new DefaultFormatterFactory(new TimestampFormatter(dateTimeFormat));
        DefaultFormatterFactory dffDate = new DefaultFormatterFactory(new DateFormatter(dateFormat));
        DefaultFormatterFactory dffCurrency = new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getCurrencyInstance()));
        DefaultFormatterFactory dffSqlDate = new DefaultFormatterFactory(new SqlDateFormatter(DateFormat.getDateInstance(DateFormat.SHORT)));
        NullableNumberFormatter bdFormatter = new NullableNumberFormatter(NumberFormat.getInstance());
        bdFormatter.setValueClass(BigDecimal.class);

        // Setup formatters
        dateField.setFormatterFactory(dffDateTime);
        // The maturity field shows a date only and is never edited, since initComponents makes it
        // non-editable.
        maturityField.setFormatterFactory(dffDate);
        // The total is shown in the default locale's currency format.
        totalField.setFormatterFactory(dffCurrency);
        invoiceDateField.setFormatterFactory(dffSqlDate);
        // The discount amount is parsed as BigDecimal, and the nullable formatter lets the field
        // be left empty.
        discountAmountField.setFormatterFactory(new DefaultFormatterFactory(bdFormatter));

        // The frame listens on the spinner itself, so the listener stays attached when the spinner
        // model is replaced just below.
        maturitySpinner.addChangeListener(this);

        // Set input verifiers
        PatternInputVerifier eventNumberVerifier = new PatternInputVerifier();
        // Numbers typed into numberField must match the pattern from Environment before focus can
        // leave the field.
        eventNumberVerifier.setPattern(Environment.getEventNumberRegex());
        numberField.setInputVerifier(eventNumberVerifier);
        numberField.setFormatterFactory(new DefaultFormatterFactory(new MomentumNumberFormatter()));

        // Float values keep the spinner in Float
        maturitySpinner.setModel(new SpinnerNumberModel(Float.valueOf(0.25f), Float.valueOf(0.25f), Float.valueOf(6.0f),
                Float.valueOf(0.25f)));

        // Supplier selection fills the city and address fields, filters inventories and applies
        // the supplier's credit period.
        supplierComboBox.addActionListener(this);

        newButton.addActionListener(this);
        saveButton.addActionListener(this);

        // The inner model is created here because its constructor needs the facade and the
        // purchase bean channel.
        flowTableModel = new PurchaseFlowTableModel();
        ListTableModel listFlowTableModel = new ListTableModel(flowTableModel);
        // The frame listens on the wrapper, so every table change ends in updateTotal.
        listFlowTableModel.addTableModelListener(this);
        flowTable.setModel(listFlowTableModel);
        
        
        // Column 0 gets a wider preferred width, and column 1 is painted by ColorHashCellRenderer.
        TableColumnModel columnModel = flowTable.getColumnModel();
        TableColumn nameColumn = columnModel.getColumn(0);
        TableColumn typeColumn = columnModel.getColumn(1);
        
        typeColumn.setCellRenderer(new ColorHashCellRenderer());
        
        nameColumn.setPreferredWidth(300);

        // One action serves both the Ctrl+Delete key binding and the popup menu item, so both
        // delete the same way.
        DeleteFlowAction deleteFlowAction = new DeleteFlowAction(flowTableModel, flowTable);
        flowTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "flow_delete");
        flowTable.getActionMap().put("flow_delete", deleteFlowAction);

        JPopupMenu flowMenu = new JPopupMenu();
        flowMenu.add(new JMenuItem(deleteFlowAction));
        flowTable.addMouseListener(new ComponentPopupListener(flowMenu));

        // Standard JTable client property: a cell edit in progress is stopped when the table loses
        // focus, so a value typed just before pressing save is kept.
        flowTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Disabled at start; enableEditor switches it on once an editable purchase is shown.
        inventoryAddButton = new JButton("Tambah Sediaan");
        inventoryAddButton.setName("inventoryAddButton");
        inventoryAddButton.setEnabled(false);
        inventoryAddButton.addActionListener(this);

        toolBar.add(inventoryAddButton);
        showAllInventoriesCheckBox.addActionListener(this);

        // With CONTAINS filtering, typed text matches any supplier whose text contains it
        // anywhere, not only at the start.
        AutoCompleteSupport<Supplier> autoComplete = AutoCompleteSupport.install(supplierComboBox, suppliers);
        autoComplete.setFilterMode(TextMatcherEditor.CONTAINS);

        setTitle("Pembelian");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Enter in a field triggers newButton, which commits the current purchase and starts
        // another.
        getRootPane().setDefaultButton(newButton);

        // Set content
        setContentPane(mainPanel);
        // pack sizes the window from preferred sizes, including the table's 700 by 250 viewport.
        pack();

        // DISPOSE_ON_CLOSE makes closing the window end in windowClosed, which detaches this frame
        // and destroys the model.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                model.removeMomentumModelEventListener(PurchaseFrame.this);
                model.destroy();
            }
        });
        
        // One listener reacts to both selection and table changes, so the info panel follows the
        // selected line and updates when that line's inventory changes.
        InventoryInfoListener inventoryInfoListener = new InventoryInfoListener();
        

        flowTable.getSelectionModel().addListSelectionListener(inventoryInfoListener);
        // getModel returns the ListTableModel wrapper, the same object that drives updateTotal.
        flowTable.getModel().addTableModelListener(inventoryInfoListener);
        
        // The row height is scaled by the preference ratio; for example a 16 pixel row with ratio
        // 1.25 becomes 20 pixels after rounding.
        float fontSizeRatio = preferences.getFontSizeRatio();
        flowTable.setRowHeight(Math.round(flowTable.getRowHeight() * fontSizeRatio));
        
        // The selector delegate gets every add-row widget before prepare runs; its listener turns
        // an added inventory into a new flow.
        selectorDelegate = new InventorySelectorDelegate();
        selectorDelegate.setAddArtNoComboBox(addArtNoComboBox);
        selectorDelegate.setAddButton(addButton);
        selectorDelegate.setAddCodeComboBox(addCodeComboBox);
        selectorDelegate.setAddNameComboBox(addNameComboBox);
        selectorDelegate.setAddPriceField(addPriceField);
        selectorDelegate.setAddQuantityField(addQuantityField);
        selectorDelegate.setAddTypeComboBox(addTypeComboBox);
        
        selectorDelegate.prepare();
        selectorDelegate.addSelectorListener(new PurchaseSelectorListener());

        // Location cells are edited with an autocomplete combo over the shared locations list.
        flowTable.setDefaultEditor(Location.class, AutoCompleteSupport.createTableCellEditor(locations));
        
        // Must run before BigFontSupport below, which reads the combo editors this creates.
        inventoryComboDelegate = InventoryComboDelegate.install(flowTable, flowTableModel);

        // The thumbnail service is still null here; setThumbnailInquiryService supplies it later.
        inventoryPhotoSupport = new InventoryPhotoSupport(photoLabel, splitPane, thumbnailInquiryService);
        
        // bigFontCheckBox switches the add-row combos and the four table editor combos to size 18
        // together.
        new BigFontSupport(
                18,
                bigFontCheckBox,
                addArtNoComboBox,
                addNameComboBox,
                addCodeComboBox,
                addTypeComboBox,
                inventoryComboDelegate.getNameCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getCodeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getTypeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getArtNoCellEditor().getAutoCompleteSupport().getComboBox()
        ).install();
        
        // Set cell editor
        flowTable.getColumnModel().getColumn(4).setCellEditor(AutoCompleteSupport.createTableCellEditor(prices));
        
        // Prices are refreshed only when the selection settles, not on every intermediate event.
        flowTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateTablePrices();
                }
            }
        });
        
        // A change in the inner model, such as a new inventory in a row, may change which prices
        // apply.
        flowTableModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                updateTablePrices();
            }
        });
        
        // Price history depends on the supplier, so changing the supplier refreshes the choices
        // too.
        purchasePm.addBeanPropertyChangeListener("supplier", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                updateTablePrices();
            }
        });
        
        // Header discounts change every line's figures, so discounts and the total are recomputed
        // and all rows are redrawn.
        PropertyChangeListener discountListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                Purchase purchase = purchasePm.getBean();
                if (purchase != null) {
                    purchase.calcAbsoluteDiscounts();
                    updateTotal();
                    
                    flowTableModel.fireTableDataChanged();
                }
            }
        };
        
        purchasePm.addBeanPropertyChangeListener("discountPercentsPlus", discountListener);
        purchasePm.addBeanPropertyChangeListener("discountAmount", discountListener);

        // Installs drag-and-drop support on the flow table.
        TableDndSupport.install(flowTable);
    }
    
    /**
     * Rebuilds the column 4 price choices. The list is always cleared first, so a missing row,
     * inventory or supplier leaves it empty. The selected row is used directly as an index into
     * the flows list.
     */
    private void updateTablePrices() {
        prices.clear();
        
        int row = flowTable.getSelectedRow();
        Purchase purchase = model.getSelectedMomentum();
        
        if (purchase != null && row >= 0 && row < purchase.getFlows().size()) {
            PurchaseFlow flow = purchase.getFlows().get(row);
            Inventory inventory = flow.getInventory();
            if (inventory != null && purchase.getSupplier() != null) {
                // Prices come from the facade for this inventory and this supplier only.
                prices.addAll(facade.findLastPurchasePrices(inventory, purchase.getSupplier()));
            }
        }
    }

    /**
     * Opens the add-inventory dialog for a new inventory and, unless it is cancelled, reloads the
     * inventory lists so the new item can be found. With the auto-purchase preference it also
     * appends a line for the item to the selected purchase.
     */
    private void inventoryAddButtonActionPerformed() {
        AddInventoryDialog dialog = getAddInventoryDialog();
        // setBindOnSetInventory is called before setInventory, so the dialog is configured before
        // the new inventory reaches it.
        dialog.setBindOnSetInventory(false);
        
        Inventory inventory = new Inventory();
        inventory.setCreationDate(new Date(System.currentTimeMillis()));
        
        dialog.setInventory(inventory);
        
        // Typed text in the supplier combo is not a Supplier, so the inventory then gets no
        // default credit period or supplier.
        if (supplierComboBox.getSelectedItem() instanceof Supplier) {
            Supplier supplier = (Supplier) supplierComboBox.getSelectedItem();
            inventory.setCreditPeriod(supplier.getCreditPeriod());

            dialog.setSupplier(supplier);
        }

        // The result is read as soon as setVisible returns.
        dialog.setVisible(true);

        // Reloads with the same rule the checkbox uses, so the list the user sees stays filtered
        // the same way.
        if (!dialog.isCancel()) {
            if (showAllInventoriesCheckBox.isSelected()) {
                setAllInventories(facade.getActiveInventories());
            } else {
                Supplier supplier = (supplierComboBox.getSelectedItem() instanceof Supplier) ? (Supplier) supplierComboBox.getSelectedItem() : null;
                setInventories(model.getInventoriesBySupplier(supplier));
            }

            if (preferences.isAutoPurchaseNewInventory()) {
                PurchaseFlow flow = new PurchaseFlow();
                flow.setInventory(inventory);
                // The purchase price is cut to its integer part; for example 1234.56 becomes 1234.
                flow.setUnitPrice(dialog.getPurchasePrice().intValue());
                // The new line's location is where the facade finds the biggest stock of the item.
                flow.setLocation(facade.findBiggestStock(inventory));
                
                Purchase momentum = model.getSelectedMomentum();
                if (momentum != null) {
                    // Without a selected purchase the inventory is still created, but no line is
                    // added.
                    momentum.addFlow(flow);
                    flowTableModel.fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Any spinner change switches the purchase to credit. The value is then written to the model,
     * and the computed maturity is shown. This also runs when bindFromModel() sets the spinner to
     * another value. In that case bindToModel() is skipped, but the field still shows the stored
     * maturity.
     */
    private void maturitySpinnerStateChanged() {
        creditRadioButton.setSelected(true);
        maturityField.setEnabled(true);
        
        bindToModel();

        Purchase purchase = model.getSelectedMomentum();
        maturityField.setValue(purchase.getMaturity());
    }

    /**
     * Writes the credit period first so the commit sees it. A commit refused through validate()
     * returns false and the form stays on the purchase; a successful one starts a new purchase and
     * moves focus to the date field.
     */
    private void newButtonActionPerformed() {
        bindToModel();

        try {
            if (model.commit()) {
                model.addNewMomentum();
                dateField.requestFocusInWindow();
            }
        } catch (ValidationException e) {
            // A ValidationException is shown to the user and logged at INFO; the purchase stays
            // selected.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            log.log(Level.INFO, "Cannot commit purchase because of validation error.", e);
        }
    }
    
    /**
     * Shows the given inventory in the info fields and photo pane; null clears them. A balance is
     * asked of the facade only for an inventory that has an id, so one not yet stored shows an
     * empty balance.
     */
    private void updateInventoryInfo(@Nullable Inventory inventory) {
        inventoryInfoPm.setBean(inventory);
        
        inventoryPhotoSupport.showPhoto(inventory);

        if (inventory != null && inventory.getId() != null) {
            double balance = facade.getBalance(inventory);
            balanceField.setValue(balance);
        } else {
            balanceField.setValue(null);
        }
    }

    /**
     * Same write-back and error handling as the new button, but the purchase stays selected and
     * the commit's result is not used.
     */
    private void saveButtonActionPerformed() {
        bindToModel();

        try {
            model.commit();
        } catch (ValidationException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            log.log(Level.INFO, "Cannot commit purchase because of validation error.", e);
        }
    }

    /**
     * Checked shows every inventory; unchecked filters by the combo's supplier, or by null when
     * the combo holds typed text.
     */
    private void showAllInventoriesCheckBoxActionPerformed() {
        if (showAllInventoriesCheckBox.isSelected()) {
            setInventories(allInventories);
        } else {
            Object selectedItem = supplierComboBox.getSelectedItem();
            Supplier supplier = (selectedItem instanceof Supplier) ? (Supplier) selectedItem : null;
            setInventories(model.getInventoriesBySupplier(supplier));
        }
    }

    private void supplierComboBoxActionPerformed() {
        // Anything in the combo that is not a Supplier, such as typed text, counts as no supplier.
        // That clears city and address and leaves the purchase untouched. A supplier shown by
        // bindFromModel() leaves the stored purchase's payment terms as they are; only one the
        // user picks brings its default credit period.
        Supplier supplier = (supplierComboBox.getSelectedItem() instanceof Supplier) ? (Supplier) supplierComboBox.getSelectedItem() : null;
        if (supplier != null) {
            cityField.setText(supplier.getCity());
            addressField.setText(supplier.getAddress());

            if (!showAllInventoriesCheckBox.isSelected()) {
                // With show-all checked, choosing a supplier leaves the full list in place.
                setInventories(model.getInventoriesBySupplier(supplier));
            }

            Integer creditPeriod = supplier.getCreditPeriod();

            Purchase purchase = model.getSelectedMomentum();
            if (purchase != null && !binding) {
                PaymentInfo paymentInfo = purchase.getPaymentInfo();
                if (creditPeriod != null) {
                    // The supplier's integer period is divided by 4 into the spinner's scale; for
                    // example 6 becomes 1.5. A missing period becomes 0.
                    paymentInfo.setCreditPeriod(creditPeriod / 4.0f);
                } else {
                    paymentInfo.setCreditPeriod(0);
                }

                // Mirrors the radio and field logic of bindFromModel, using the period just
                // written.
                if (paymentInfo.isCash()) {
                    cashRadioButton.setSelected(true);
                    maturityField.setEnabled(false);
                } else {
                    creditRadioButton.setSelected(true);
                    // Moving the spinner fires maturitySpinnerStateChanged, which writes the same
                    // period back and refreshes the maturity date.
                    maturitySpinner.setValue(purchase.getPaymentInfo().getCreditPeriod());
                    maturityField.setEnabled(true);
                }
            }
        } else {
            // Setting null empties both read-only supplier fields.
            cityField.setText(null);
            addressField.setText(null);
        }
    }

    /**
     * Table model for purchase lines. It blocks editing when updates are not allowed, fills in the
     * latest purchase price when a line's inventory-related columns change, and through Creative
     * builds new rows tied to the selected purchase.
     */
    class PurchaseFlowTableModel extends FlowTableModel<PurchaseFlow> implements Creative {

        private static final long serialVersionUID = -4624739593858013269L;

        PurchaseFlowTableModel() {
            // Gives the base class the facade and purchasePm's bean channel, so it can follow the
            // selected purchase; the facade must be set before this runs.
            super(PurchaseFrame.this.facade, PurchaseFrame.this.purchasePm.getBeanChannel());
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is read-only when updates are not allowed, whatever the base class would
            // allow.
            if (!SecurityUtil.updateAllowed(allowUpdate, model)) {
                return false;
            } else {
                return super.isCellEditable(rowIndex, columnIndex);
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // The base class stores the value first; only then is the row's inventory read to look
            // up a price.
            super.setValueAt(aValue, rowIndex, columnIndex);

            Purchase purchase = model.getSelectedMomentum();
            if (purchase != null) {
                List<PurchaseFlow> flows = purchase.getFlows();
                if (rowIndex < flows.size() && rowIndex >= 0) {
                    PurchaseFlow flow = flows.get(rowIndex);
                    // Columns 0, 1 and 2 share one case, so a change in any of them overwrites the
                    // unit price with the latest purchase price. For example, picking an item last
                    // bought at 2500 sets the line's price to 2500; with no price on record the
                    // old price stays.
                    switch (columnIndex) {
                        case 0:
                        case 1:
                        case 2:
                            if (flow.getInventory() != null) {
                                Double unitPrice = facade.getLatestPurchasePrice(flow.getInventory());
                                if (unitPrice != null) {
                                    flow.setUnitPrice(unitPrice);
                                    fireTableRowsUpdated(rowIndex, rowIndex);
                                }
                            }
                    }
                }
            }
        }

        /**
         * New rows are built for the selected purchase.
         */
        public Object create() {
            return new PurchaseFlow(model.getSelectedMomentum());
        }
    }
    
    /**
     * Keeps the inventory info panel on the selected line: a table change or a settled selection
     * change reads that line's inventory, and a missing purchase or out-of-range row clears the
     * panel.
     */
    private class InventoryInfoListener implements ListSelectionListener, TableModelListener {
        
        public void tableChanged(TableModelEvent e) {
            handle();
        }

        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                handle();
            }
        }

        /**
         * The selected row is used directly as an index into the purchase's flow list, the same
         * order bindFromModel sorted and gave the table.
         */
        private void handle() {
            Inventory inventory = null;
            
            Purchase purchase = model.getSelectedMomentum();
            if (purchase != null) {
                int row = flowTable.getSelectedRow();
                
                List<PurchaseFlow> flows = purchase.getFlows();
                if (row >= 0 && row < flows.size()) {
                    PurchaseFlow flow = flows.get(row);
                    inventory = flow.getInventory();
                }
            }
            
            updateInventoryInfo(inventory);
        }
    }
    
    /**
     * Receives events from the add-row selector: an added inventory becomes a new line, and a
     * selected inventory fills in its price and the info panel.
     */
    private class PurchaseSelectorListener implements InventorySelectorDelegate.SelectorListener {

        public void inventoryAdded(InventorySelectorDelegate.AddEvent event) {
            Purchase momentum = model.getSelectedMomentum();
            if (momentum != null) {
                // The new line takes the price and quantity entered in the add row, and its
                // location is where the facade finds the biggest stock.
                PurchaseFlow flow = new PurchaseFlow(momentum);
                
                flow.setInventory(event.getInventory());
                flow.setUnitPrice(event.getPrice());
                flow.setNormalQuantity(event.getQuantity());
                flow.setLocation(facade.findBiggestStock(event.getInventory()));
                
                momentum.addFlow(flow);

                // The new line is appended, so its row is the last index; with three lines after
                // the add it is row 2.
                int firstRow = momentum.getFlows().size() - 1;
                flowTableModel.fireTableRowsInserted(firstRow, firstRow);
            }
        }

        public void inventorySelected(InventorySelectorDelegate.SelectEvent event) {
            Inventory inventory = event.getInventory();
            
            // Only a stored inventory has purchase history; a price of null clears the price
            // field.
            if (inventory != null && inventory.getId() != null) {
                Double unitPrice = facade.getLatestPurchasePrice(inventory);
                addPriceField.setValue(unitPrice);
            }
            
            // The info panel follows the selector even before the line is added to the table.
            updateInventoryInfo(inventory);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Creates and lays out every widget with FormLayout. Most input widgets start disabled;
        // enableEditor turns them on once an editable purchase is shown. Fields kept as locals
        // here are reached only through the layout.
        mainPanel = new JPanel();
        headerPanel1 = new HeaderPanel();
        detailPanel = new JPanel();
        JPanel panel1 = new JPanel();
        JLabel label1 = new JLabel();
        invoiceDateField = new JFormattedTextField();
        JPanel panel2 = new JPanel();
        JLabel label2 = new JLabel();
        numberField = new JFormattedTextField();
        JPanel panel3 = new JPanel();
        JLabel label3 = new JLabel();
        dateField = new JFormattedTextField();
        JPanel panel4 = new JPanel();
        JLabel label4 = new JLabel();
        invoiceField = new JTextField();
        JPanel panel5 = new JPanel();
        cashRadioButton = new JRadioButton();
        JPanel panel6 = new JPanel();
        JLabel label5 = new JLabel();
        maturityField = new JFormattedTextField();
        JLabel label6 = new JLabel();
        discountField = new JTextField();
        JLabel label25 = new JLabel();
        discountAmountField = new JFormattedTextField();
        JPanel panel7 = new JPanel();
        creditRadioButton = new JRadioButton();
        maturitySpinner = new JSpinner();
        JLabel label7 = new JLabel();
        paidCheckBox = new JCheckBox();
        JPanel panel8 = new JPanel();
        JLabel label8 = new JLabel();
        supplierComboBox = new JComboBox<>();
        JLabel label9 = new JLabel();
        addressField = new JTextField();
        JLabel label10 = new JLabel();
        cityField = new JTextField();
        JPanel panel9 = new JPanel();
        JLabel label11 = new JLabel();
        packetContentField = new JFormattedTextField();
        JLabel label12 = new JLabel();
        wrappingContentField = new JFormattedTextField();
        JLabel label13 = new JLabel();
        weightField = new JFormattedTextField();
        JLabel label14 = new JLabel();
        packagingField = new JFormattedTextField();
        JLabel label15 = new JLabel();
        unitField = new JFormattedTextField();
        JLabel label16 = new JLabel();
        balanceField = new JFormattedTextField();
        showAllInventoriesCheckBox = new JCheckBox();
        toolBar = new JToolBar();
        JPanel panel10 = new JPanel();
        JLabel label17 = new JLabel();
        addNameComboBox = new JComboBox<>();
        JLabel label18 = new JLabel();
        addTypeComboBox = new JComboBox<>();
        JLabel label19 = new JLabel();
        addPriceField = new JFormattedTextField();
        addButton = new JButton();
        JLabel label20 = new JLabel();
        addCodeComboBox = new JComboBox<>();
        JLabel label21 = new JLabel();
        addArtNoComboBox = new JComboBox<>();
        JLabel label22 = new JLabel();
        addQuantityField = new JFormattedTextField();
        bigFontCheckBox = new JCheckBox();
        splitPane = new JSplitPane();
        JScrollPane scrollPane1 = new JScrollPane();
        flowTable = new JFTable();
        JPanel panel11 = new JPanel();
        JLabel label23 = new JLabel();
        photoLabel = new JLabel();
        JPanel panel12 = new JPanel();
        totalField = new JFormattedTextField();
        JLabel label24 = new JLabel();
        JPanel panel13 = new JPanel();
        newButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        // One CellConstraints object is reused for every add call; each xy or xywh call sets it
        // afresh.
        CellConstraints cc = new CellConstraints();

        //======== mainPanel ========
        {
            mainPanel.setName("mainPanel");
            // Three rows hold the header, the growing detail area and the bottom bar; the bottom
            // bar splits into the total on the left and the buttons on the right.
            mainPanel.setLayout(new FormLayout(
                "default:grow, left:5dlu, default:grow",
                "[4px,default], top:4dlu, default:grow, top:4dlu, [4px,default]"));

            //---- headerPanel1 ----
            headerPanel1.setDescription("Pembelian");
            headerPanel1.setName("headerPanel1");
            headerPanel1.setTitle("Pembelian");
            // The header spans all three columns; its description is replaced by bindFromModel.
            mainPanel.add(headerPanel1, cc.xywh(1, 1, 3, 1));

            //======== detailPanel ========
            {
                detailPanel.setName("detailPanel");
                // A titled border with an empty title and an empty inner border adds 7 pixels of
                // padding on each side and no visible line.
                detailPanel.setBorder(new TitledBorder(new EmptyBorder(7, 7, 7, 7), ""));
                // Five columns and nine rows: the top row holds the invoice, payment and supplier
                // panels; later rows hold the show-all checkbox and info panel, the tool bar, the
                // add row and the split pane.
                detailPanel.setLayout(new FormLayout(
                    "2*(default:grow, left:4dlu), default:grow",
                    "default, top:4dlu, [4px,default], top:4dlu, [12dlu,min], top:4dlu, default, top:4dlu, default:grow"));

                //======== panel1 ========
                {
                    panel1.setName("panel1");
                    panel1.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow",
                        "3*(default:grow, top:4dlu), [4px,default]"));

                    //---- label1 ----
                    label1.setLabelFor(invoiceDateField);
                    label1.setText("Tanggal Faktur");
                    label1.setDisplayedMnemonic('F');
                    label1.setName("label1");
                    // The invoice date goes in row 7, below the three sub-panels in rows 1, 3 and
                    // 5.
                    panel1.add(label1, cc.xy(1, 7));

                    //---- invoiceDateField ----
                    invoiceDateField.setEnabled(false);
                    // Disabled at start like the other header fields; enableEditor turns them on.
                    invoiceDateField.setName("invoiceDateField");
                    panel1.add(invoiceDateField, cc.xy(3, 7, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //======== panel2 ========
                    {
                        panel2.setName("panel2");
                        panel2.setLayout(new FormLayout(
                            "[4px,default], left:4dlu, default:grow",
                            "default:grow"));

                        //---- label2 ----
                        label2.setLabelFor(numberField);
                        label2.setText("Nomor");
                        label2.setName("label2");
                        panel2.add(label2, cc.xy(1, 1));

                        //---- numberField ----
                        numberField.setEnabled(false);
                        numberField.setName("numberField");
                        panel2.add(numberField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                    }
                    panel1.add(panel2, cc.xywh(1, 1, 3, 1));

                    //======== panel3 ========
                    {
                        panel3.setName("panel3");
                        panel3.setLayout(new FormLayout(
                            "[4px,default], left:4dlu, default:grow",
                            "default:grow"));

                        //---- label3 ----
                        label3.setLabelFor(dateField);
                        label3.setText("Tanggal");
                        label3.setDisplayedMnemonic('G');
                        label3.setName("label3");
                        panel3.add(label3, cc.xy(1, 1));

                        //---- dateField ----
                        dateField.setEnabled(false);
                        dateField.setName("dateField");
                        panel3.add(dateField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                    }
                    panel1.add(panel3, cc.xywh(1, 3, 3, 1));

                    //======== panel4 ========
                    {
                        panel4.setName("panel4");
                        panel4.setLayout(new FormLayout(
                            "[4px,default], left:4dlu, default:grow",
                            "default:grow"));

                        //---- label4 ----
                        label4.setLabelFor(invoiceField);
                        label4.setText("No. Faktur");
                        label4.setDisplayedMnemonic('O');
                        label4.setName("label4");
                        panel4.add(label4, cc.xy(1, 1));

                        //---- invoiceField ----
                        invoiceField.setEnabled(false);
                        invoiceField.setName("invoiceField");
                        panel4.add(invoiceField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                    }
                    panel1.add(panel4, cc.xywh(1, 5, 3, 1));
                }
                detailPanel.add(panel1, cc.xy(1, 1));

                //======== panel5 ========
                {
                    // Groups the cash and credit controls with the maturity and discount fields.
                    panel5.setBorder(new TitledBorder("Pembayaran"));
                    panel5.setName("panel5");
                    panel5.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow",
                        "[4px,default], top:4dlu, default:grow"));

                    //---- cashRadioButton ----
                    cashRadioButton.setEnabled(false);
                    cashRadioButton.setName("cashRadioButton");
                    cashRadioButton.setText("Kontan");
                    panel5.add(cashRadioButton, cc.xy(1, 1));

                    //======== panel6 ========
                    {
                        panel6.setName("panel6");
                        panel6.setLayout(new FormLayout(
                            "[4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow",
                            "default:grow, $lgap, default"));

                        //---- label5 ----
                        label5.setLabelFor(maturityField);
                        label5.setText("Jatuh Tempo");
                        label5.setDisplayedMnemonic('E');
                        label5.setName("label5");
                        panel6.add(label5, cc.xy(1, 1));

                        //---- maturityField ----
                        maturityField.setEditable(false);
                        // The maturity field is display-only: its value is always the purchase's
                        // maturity, set in code after the spinner or payment kind changes.
                        maturityField.setEnabled(false);
                        maturityField.setName("maturityField");
                        panel6.add(maturityField, cc.xy(3, 1));

                        //---- label6 ----
                        label6.setLabelFor(discountField);
                        label6.setText("Diskon %");
                        label6.setDisplayedMnemonic('D');
                        label6.setName("label6");
                        panel6.add(label6, cc.xy(5, 1));

                        //---- discountField ----
                        discountField.setName("discountField");
                        discountField.setEnabled(false);
                        panel6.add(discountField, cc.xy(7, 1));

                        //---- label25 ----
                        label25.setText("Diskon Rp");
                        label25.setName("label25");
                        panel6.add(label25, cc.xy(1, 3));

                        //---- discountAmountField ----
                        discountAmountField.setName("discountAmountField");
                        // The discount amount spans columns 3 to 7 under the maturity and
                        // percentage fields.
                        panel6.add(discountAmountField, cc.xywh(3, 3, 5, 1));
                    }
                    panel5.add(panel6, cc.xywh(1, 3, 3, 1));

                    //======== panel7 ========
                    {
                        panel7.setName("panel7");
                        panel7.setLayout(new FormLayout(
                            "2*(default:grow, left:4dlu), [4px,default], left:4dlu, default:grow",
                            "default:grow"));

                        //---- creditRadioButton ----
                        creditRadioButton.setEnabled(false);
                        creditRadioButton.setName("creditRadioButton");
                        // Credit starts selected, but bindFromModel picks cash or credit from the
                        // purchase as soon as a model is set.
                        creditRadioButton.setSelected(true);
                        creditRadioButton.setText("Kredit");
                        creditRadioButton.setMnemonic('I');
                        panel7.add(creditRadioButton, cc.xy(1, 1));

                        //---- maturitySpinner ----
                        maturitySpinner.setEnabled(false);
                        maturitySpinner.setName("maturitySpinner");
                        panel7.add(maturitySpinner, cc.xy(3, 1));

                        //---- label7 ----
                        label7.setText("bulan");
                        label7.setName("label7");
                        panel7.add(label7, cc.xy(5, 1));

                        //---- paidCheckBox ----
                        paidCheckBox.setEnabled(false);
                        paidCheckBox.setText("Sudah lunas");
                        paidCheckBox.setMnemonic('L');
                        paidCheckBox.setName("paidCheckBox");
                        panel7.add(paidCheckBox, cc.xy(7, 1));
                    }
                    panel5.add(panel7, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                }
                detailPanel.add(panel5, cc.xy(3, 1, CellConstraints.DEFAULT, CellConstraints.FILL));

                //======== panel8 ========
                {
                    // Supplier name, city and address; city and address are filled in code from
                    // the chosen supplier.
                    panel8.setBorder(new TitledBorder("Pemasok"));
                    panel8.setName("panel8");
                    panel8.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow",
                        "default:grow, 2*(top:4dlu, [4px,default])"));

                    //---- label8 ----
                    label8.setLabelFor(supplierComboBox);
                    label8.setText("Nama");
                    label8.setDisplayedMnemonic('N');
                    label8.setName("label8");
                    panel8.add(label8, cc.xy(1, 1));

                    //---- supplierComboBox ----
                    supplierComboBox.setEnabled(false);
                    supplierComboBox.setName("supplierComboBox");
                    panel8.add(supplierComboBox, cc.xy(3, 1));

                    //---- label9 ----
                    label9.setLabelFor(addressField);
                    label9.setText("Alamat");
                    label9.setName("label9");
                    panel8.add(label9, cc.xy(1, 5));

                    //---- addressField ----
                    addressField.setEditable(false);
                    addressField.setEnabled(false);
                    addressField.setName("addressField");
                    panel8.add(addressField, cc.xy(3, 5));

                    //---- label10 ----
                    label10.setLabelFor(cityField);
                    label10.setText("Kota");
                    label10.setName("label10");
                    panel8.add(label10, cc.xy(1, 3));

                    //---- cityField ----
                    cityField.setEditable(false);
                    cityField.setEnabled(false);
                    cityField.setName("cityField");
                    panel8.add(cityField, cc.xy(3, 3));
                }
                detailPanel.add(panel8, cc.xy(5, 1));

                //======== panel9 ========
                {
                    panel9.setBorder(new TitledBorder("Info Sediaan"));
                    panel9.setName("panel9");
                    // Six label and field pairs in columns 1 to 23: unit at 1 and 3, packet
                    // content at 5 and 7, wrapping content at 9 and 11, weight at 13 and 15,
                    // packaging at 17 and 19, balance at 21 and 23.
                    panel9.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow",
                        "default:grow"));

                    //---- label11 ----
                    label11.setLabelFor(packetContentField);
                    label11.setText("Isi Paket");
                    label11.setDisplayedMnemonic('P');
                    label11.setName("label11");
                    panel9.add(label11, cc.xy(5, 1));

                    //---- packetContentField ----
                    packetContentField.setEditable(false);
                    packetContentField.setName("packetContentField");
                    panel9.add(packetContentField, cc.xy(7, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label12 ----
                    label12.setLabelFor(wrappingContentField);
                    label12.setText("Isi Bungkus");
                    label12.setName("label12");
                    panel9.add(label12, cc.xy(9, 1));

                    //---- wrappingContentField ----
                    wrappingContentField.setEditable(false);
                    wrappingContentField.setName("wrappingContentField");
                    panel9.add(wrappingContentField, cc.xy(11, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label13 ----
                    label13.setLabelFor(weightField);
                    label13.setText("Berat");
                    label13.setName("label13");
                    panel9.add(label13, cc.xy(13, 1));

                    //---- weightField ----
                    weightField.setEditable(false);
                    weightField.setName("weightField");
                    panel9.add(weightField, cc.xy(15, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label14 ----
                    label14.setLabelFor(packagingField);
                    label14.setText("Pemaketan");
                    label14.setName("label14");
                    panel9.add(label14, cc.xy(17, 1));

                    //---- packagingField ----
                    packagingField.setEditable(false);
                    packagingField.setName("packagingField");
                    panel9.add(packagingField, cc.xy(19, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label15 ----
                    label15.setLabelFor(unitField);
                    label15.setText("Satuan");
                    label15.setName("label15");
                    panel9.add(label15, cc.xy(1, 1));

                    //---- unitField ----
                    unitField.setEditable(false);
                    unitField.setName("unitField");
                    panel9.add(unitField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label16 ----
                    label16.setLabelFor(balanceField);
                    label16.setText("Saldo");
                    label16.setName("label16");
                    panel9.add(label16, cc.xy(21, 1));

                    //---- balanceField ----
                    balanceField.setEditable(false);
                    balanceField.setName("balanceField");
                    panel9.add(balanceField, cc.xy(23, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                }
                // The info panel spans columns 3 to 5 and rows 3 to 5, beside the show-all
                // checkbox and the tool bar.
                detailPanel.add(panel9, cc.xywh(3, 3, 3, 3));

                //---- showAllInventoriesCheckBox ----
                showAllInventoriesCheckBox.setText("Tampilkan semua sediaan");
                showAllInventoriesCheckBox.setMnemonic('T');
                showAllInventoriesCheckBox.setName("showAllInventoriesCheckBox");
                // The checkbox starts unchecked, so the inventory lists follow the selected
                // supplier until the user checks it.
                detailPanel.add(showAllInventoriesCheckBox, cc.xy(1, 3));

                //======== toolBar ========
                {
                    toolBar.setFloatable(true);
                    toolBar.setRollover(false);
                    toolBar.putClientProperty("JToolBar.isRollover", false);
                    toolBar.setName("toolBar");
                    // With a BorderLayout, the button added later in initComponents2 without a
                    // constraint goes to the center and fills the tool bar.
                    toolBar.setLayout(new BorderLayout());
                }
                // The tool bar sits in column 1, row 5, and holds inventoryAddButton.
                detailPanel.add(toolBar, cc.xy(1, 5, CellConstraints.DEFAULT, CellConstraints.FILL));

                //======== panel10 ========
                {
                    panel10.setName("panel10");
                    // Two rows of label and input pairs for picking an item and adding it as a
                    // line, with the add button and the big-font checkbox in the last column.
                    panel10.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default]",
                        "default:grow, top:4dlu, default:grow"));

                    //---- label17 ----
                    label17.setLabelFor(addNameComboBox);
                    label17.setText("Nama");
                    label17.setName("label17");
                    panel10.add(label17, cc.xy(1, 1));

                    //---- addNameComboBox ----
                    addNameComboBox.setName("addNameComboBox");
                    panel10.add(addNameComboBox, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label18 ----
                    label18.setLabelFor(addTypeComboBox);
                    label18.setText("Jenis");
                    label18.setDisplayedMnemonic('J');
                    label18.setName("label18");
                    panel10.add(label18, cc.xy(5, 1));

                    //---- addTypeComboBox ----
                    addTypeComboBox.setName("addTypeComboBox");
                    panel10.add(addTypeComboBox, cc.xy(7, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label19 ----
                    label19.setLabelFor(addPriceField);
                    label19.setText("Harga");
                    label19.setDisplayedMnemonic('H');
                    label19.setName("label19");
                    panel10.add(label19, cc.xy(9, 1));

                    //---- addPriceField ----
                    addPriceField.setName("addPriceField");
                    panel10.add(addPriceField, cc.xy(11, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- addButton ----
                    addButton.setText("Tambah");
                    addButton.setMnemonic('M');
                    addButton.setName("addButton");
                    panel10.add(addButton, cc.xy(13, 1));

                    //---- label20 ----
                    label20.setLabelFor(addCodeComboBox);
                    label20.setText("Kode");
                    label20.setDisplayedMnemonic('K');
                    label20.setName("label20");
                    panel10.add(label20, cc.xy(1, 3));

                    //---- addCodeComboBox ----
                    addCodeComboBox.setName("addCodeComboBox");
                    panel10.add(addCodeComboBox, cc.xy(3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label21 ----
                    label21.setLabelFor(addArtNoComboBox);
                    label21.setText("Art No");
                    label21.setDisplayedMnemonic('R');
                    label21.setName("label21");
                    panel10.add(label21, cc.xy(5, 3));

                    //---- addArtNoComboBox ----
                    addArtNoComboBox.setName("addArtNoComboBox");
                    panel10.add(addArtNoComboBox, cc.xy(7, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- label22 ----
                    label22.setLabelFor(addQuantityField);
                    label22.setText("Kuantitas");
                    label22.setDisplayedMnemonic('U');
                    label22.setName("label22");
                    panel10.add(label22, cc.xy(9, 3));

                    //---- addQuantityField ----
                    addQuantityField.setName("addQuantityField");
                    panel10.add(addQuantityField, cc.xy(11, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- bigFontCheckBox ----
                    bigFontCheckBox.setText("Ukuran huruf besar");
                    bigFontCheckBox.setName("bigFontCheckBox");
                    panel10.add(bigFontCheckBox, cc.xy(13, 3));
                }
                // The add row spans all five detail columns.
                detailPanel.add(panel10, cc.xywh(1, 7, 5, 1));

                //======== splitPane ========
                {
                    // The divider starts 549 pixels from the left, giving most of the width to the
                    // table and the rest to the photo.
                    splitPane.setDividerLocation(549);
                    splitPane.setOneTouchExpandable(true);
                    splitPane.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), ""));
                    splitPane.setName("splitPane");

                    //======== scrollPane1 ========
                    {
                        scrollPane1.setName("scrollPane1");

                        //---- flowTable ----
                        flowTable.setColumnSelectionAllowed(false);
                        // The table uses row selection only, which is what the delete action and
                        // the invalid-row highlighting work with.
                        flowTable.setName("flowTable");
                        flowTable.setPreferredScrollableViewportSize(new Dimension(700, 250));
                        // Typing in a table cell moves focus into that cell's editor, so values
                        // can be entered without first starting the edit.
                        flowTable.setSurrendersFocusOnKeystroke(true);
                        scrollPane1.setViewportView(flowTable);
                    }
                    splitPane.setLeftComponent(scrollPane1);

                    //======== panel11 ========
                    {
                        panel11.setName("panel11");
                        panel11.setLayout(new FormLayout(
                            "default:grow",
                            "default, top:4dlu, [4px,default]:grow"));

                        //---- label23 ----
                        label23.setText("Foto Barang");
                        label23.setName("label23");
                        panel11.add(label23, cc.xy(1, 1));

                        //---- photoLabel ----
                        photoLabel.setText("");
                        photoLabel.setName("photoLabel");
                        // The photo label fills the panel's growing row, giving
                        // InventoryPhotoSupport the full height.
                        panel11.add(photoLabel, cc.xy(1, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
                    }
                    splitPane.setRightComponent(panel11);
                }
                // The split pane takes the last detail row, which grows, so resizing the window
                // gives the extra height to the table.
                detailPanel.add(splitPane, cc.xywh(1, 9, 5, 1, CellConstraints.DEFAULT, CellConstraints.FILL));
            }
            mainPanel.add(detailPanel, cc.xywh(1, 3, 3, 1, CellConstraints.FILL, CellConstraints.FILL));

            //======== panel12 ========
            {
                panel12.setBorder(new TitledBorder(new EmptyBorder(0, 7, 7, 7), ""));
                panel12.setName("panel12");
                panel12.setLayout(new FormLayout(
                    "[4px,default], left:4dlu, default:grow",
                    "default:grow"));

                //---- totalField ----
                totalField.setEditable(false);
                totalField.setFocusable(false);
                totalField.setName("totalField");
                panel12.add(totalField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label24 ----
                label24.setLabelFor(totalField);
                label24.setText("Jumlah");
                label24.setName("label24");
                panel12.add(label24, cc.xy(1, 1));
            }
            // The total panel sits bottom left, and the button panel bottom right.
            mainPanel.add(panel12, cc.xy(1, 5));

            //======== panel13 ========
            {
                panel13.setBorder(new TitledBorder(new EmptyBorder(0, 7, 7, 7), ""));
                panel13.setName("panel13");
                panel13.setLayout(new FormLayout(
                    "2*(default:grow, left:4dlu), default:grow",
                    "default:grow"));

                //---- newButton ----
                newButton.setName("newButton");
                newButton.setText("Baru");
                newButton.setMnemonic('A');
                // newButton is the root pane's default button and is the only bottom button
                // enabled at start.
                panel13.add(newButton, cc.xy(1, 1));

                //---- cancelButton ----
                cancelButton.setEnabled(false);
                cancelButton.setName("cancelButton");
                cancelButton.setText("Batal");
                cancelButton.setMnemonic('B');
                panel13.add(cancelButton, cc.xy(5, 1));

                //---- saveButton ----
                saveButton.setEnabled(false);
                saveButton.setName("saveButton");
                saveButton.setText("Simpan");
                saveButton.setMnemonic('S');
                // Save goes in column 3 between new and cancel, so the buttons read new, save,
                // cancel.
                panel13.add(saveButton, cc.xy(3, 1));
            }
            // RIGHT alignment keeps the buttons against the right edge however wide the window
            // grows.
            mainPanel.add(panel13, cc.xy(3, 5, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private JPanel mainPanel;
    /**
     * Every field in this block is assigned in initComponents, which the constructor runs first,
     * so they are non-null by the time initComponents2 and initBindings use them.
     */
    private HeaderPanel headerPanel1;
    private JPanel detailPanel;
    private JFormattedTextField invoiceDateField;
    private JFormattedTextField numberField;
    private JFormattedTextField dateField;
    private JTextField invoiceField;
    private JRadioButton cashRadioButton;
    private JFormattedTextField maturityField;
    private JTextField discountField;
    private JFormattedTextField discountAmountField;
    private JRadioButton creditRadioButton;
    private JSpinner maturitySpinner;
    private JCheckBox paidCheckBox;
    /**
     * Raw combo type; ComboBoxBinding and AutoCompleteSupport put Supplier items into it, but
     * typed text can also appear as the selected item.
     */
    private JComboBox supplierComboBox;
    private JTextField addressField;
    private JTextField cityField;
    private JFormattedTextField packetContentField;
    private JFormattedTextField wrappingContentField;
    private JFormattedTextField weightField;
    private JFormattedTextField packagingField;
    private JFormattedTextField unitField;
    private JFormattedTextField balanceField;
    private JCheckBox showAllInventoriesCheckBox;
    private JToolBar toolBar;
    private JComboBox addNameComboBox;
    private JComboBox addTypeComboBox;
    private JFormattedTextField addPriceField;
    private JButton addButton;
    private JComboBox addCodeComboBox;
    private JComboBox addArtNoComboBox;
    private JFormattedTextField addQuantityField;
    private JCheckBox bigFontCheckBox;
    private JSplitPane splitPane;
    /**
     * JFTable is the table that the table model, cell editors, delete action, drag-and-drop
     * support and walker all attach to.
     */
    private JFTable flowTable;
    private JLabel photoLabel;
    private JFormattedTextField totalField;
    private JButton newButton;
    private JButton cancelButton;
    private JButton saveButton;
    // </editor-fold>
}
