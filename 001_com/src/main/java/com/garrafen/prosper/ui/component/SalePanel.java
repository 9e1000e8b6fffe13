/*
 * Provides a Swing form for viewing and editing one Sale: its header fields, payment and buyer
 * data, a table of its SaleFlow rows, an entry strip for adding inventory, and read-only details
 * of the selected row's inventory. The constructor runs four steps in a fixed order: widgets, then
 * formatters, table models and delegates, then listeners, then bindings to a SalePM presentation
 * model. setSale gives the same flow list to the presentation model and both table models. The
 * sale field is shared state that every inner class reads directly. Edits made through the table,
 * the add strip or the confirmed checkbox change the flows and raise table events, which recompute
 * the total and refresh the inventory info and price suggestions.
 */
package com.garrafen.prosper.ui.component;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.extras.SpinnerAdapterFactory;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.katalis.commons.util.CastUtil;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.panels.dnd.TableDndSupport;
import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.PaymentMethod;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.presentation.NullableNumberFormatter;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.InventoryComboDelegate;
import com.garrafen.prosper.ui.InventoryPhotoSupport;
import com.garrafen.prosper.ui.InventorySelectorDelegate;
import com.garrafen.prosper.ui.action.DeleteFlowAction;
import com.garrafen.prosper.ui.binding.SafeSpinnerNumberModel;
import com.garrafen.prosper.ui.binding.SalePM;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.FlowTableModel;
import com.garrafen.prosper.util.BigFontSupport;
import com.garrafen.prosper.util.FlowComparator;
import com.garrafen.prosper.util.InventoryFinder;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.Creative;
import com.garrafen.swingpack.JFTable;
import com.garrafen.swingpack.ListTableModel;
import com.garrafen.swingpack.PatternInputVerifier;
import com.garrafen.swingpack.support.AutoSelect;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Form panel for a single sale. The root layout lives in the inner panel field, which the
 * constructor places in the center of this panel's BorderLayout.
 */
@SuppressWarnings({"MagicNumber", "MagicCharacter"})
public final class SalePanel extends JPanel {

    // Bound property fired by setEditingEnabled. initBinding connects it to the presentation
    // model's saleEnabled property, so enabling or disabling the form also reaches the model.
    public static final String PROPERTYNAME_EDITING_ENABLED = "editingEnabled";

    private static final long serialVersionUID = -8363656664417271803L;

    // Held so setThumbnailInquiryService has somewhere to store it. It is still null when
    // initComponents2 hands it to InventoryPhotoSupport, which receives the real service later
    // through that setter.
    private ThumbnailInquiryService thumbnailInquiryService;

    // Table model over the current sale's flows. It is created as a SaleFlowTableModel in
    // initComponents2 and wrapped by listTableModel, which is the model the table actually shows.
    private FlowTableModel<SaleFlow> flowTableModel;
    // Choices for the buyer combo box and its autocomplete. setBuyers refills it in place, so both
    // keep observing the same list object.
    private final EventList<Buyer> buyers = new BasicEventList<Buyer>();
    // The sale currently shown, or null. The inner classes and listeners read this field directly,
    // so it must match the presentation model's bean; setSale keeps the two in step.
    private Sale sale;
    // Starts as an immutable empty list. setInventories keeps the caller's list by reference, so
    // when cleanup clears it, the caller's list is emptied as well.
    private List<Inventory> inventories = Collections.<Inventory>emptyList();
    // Salesman choices for the salesman combo box, refilled in place under the list's write lock.
    private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();
    // Locations offered by the autocomplete editor that is installed for every Location cell of
    // the flow table.
    private final EventList<Location> locations = new BasicEventList<Location>();

    // Loaded lazily from the Spring context on first use, unless a validator has been set
    // explicitly.
    private Validator<Sale, SaleFlow> validator;
    // Presentation model whose bean is the current sale. The header widgets, the payment sub-model
    // and the buyer sub-model are all bound through it.
    private final SalePM presentationModel;
    // Holds the inventory of the selected row for the read-only info fields. The true flag makes
    // the ValueHolder detect changes by identity, so switching to a different but equal Inventory
    // still rebinds the fields.
    private final PresentationModel<Inventory> inventoryPM
            = new PresentationModel<Inventory>(new ValueHolder(null, true));
    private final SessionFacade facade;
    private InventorySelectorDelegate selectorDelegate;
    private InventoryComboDelegate<FlowTableModel<SaleFlow>> inventoryComboDelegate;
    // Adapter set as the flow table's model. setSale hands it the same flow list that
    // flowTableModel uses, which keeps both views on one list.
    private ListTableModel listTableModel;
    // Computes the default unit price for an inventory and buyer. It is used both when a table
    // row's inventory columns are edited and when the selector picks an item.
    private final SalePriceDelegate salePriceDelegate = new SalePriceDelegate();
    // Price computed when the selector last picked an inventory, or null when none could be
    // computed. inventoryAdded copies it onto the new flow as its list unit price.
    private Double latestSelectorListPrice;

    // Shows the selected inventory's photo in photoLabel, working together with the split pane
    // that holds that label.
    private InventoryPhotoSupport inventoryPhotoSupport;
    // Earlier sale prices of the selected row's inventory to the sale's buyer, offered by the
    // column 4 editor. updateTablePrices refills this list.
    private final EventList<Double> prices = new BasicEventList<Double>();

    // The order of steps matters. initComponents creates every widget the later steps use. facade
    // and presentationModel must be assigned before initComponents2, because SaleFlowTableModel's
    // constructor passes both to its superclass. initEventHandling in turn needs the delegates
    // that initComponents2 builds.
    public SalePanel(SessionFacade facade) {
        initComponents();
        this.facade = facade;
        presentationModel = new SalePM();
        initComponents2();
        initEventHandling();
        initBinding();
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    private void initComponents2() {
        AutoSelect autoSelect = new AutoSelect();
        autoSelect.install(dateField);
        autoSelect.install(invoiceField);
        autoSelect.install(numberField);

        // The sale date shows date and time in the locale's short style through
        // TimestampFormatter. The maturity field shows a date only, and the total uses the
        // locale's currency format.
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT);
        DateFormat dateFormat = DateFormat.getDateInstance();
        DefaultFormatterFactory dffDateTime = new DefaultFormatterFactory(
                new TimestampFormatter(dateTimeFormat));
        DefaultFormatterFactory dffDate = new DefaultFormatterFactory(
                new DateFormatter(dateFormat));
        DefaultFormatterFactory dffCurrency = new DefaultFormatterFactory(
                new NumberFormatter(NumberFormat.getCurrencyInstance()));
        // Setting BigDecimal as the value class makes the discount amount field commit BigDecimal
        // values to the bound discountAmount property, instead of whatever number type the parser
        // returns.
        NullableNumberFormatter bdFormatter = new NullableNumberFormatter(NumberFormat.getInstance());
        bdFormatter.setValueClass(BigDecimal.class);

        dateField.setFormatterFactory(dffDateTime);
        maturityField.setFormatterFactory(dffDate);
        totalField.setFormatterFactory(dffCurrency);
        discountAmountField.setFormatterFactory(new DefaultFormatterFactory(bdFormatter));

        // Sale numbers must match the pattern from Environment before focus can leave the field.
        // MomentumNumberFormatter converts between the field's text and its value.
        PatternInputVerifier eventNumberVerifier = new PatternInputVerifier();
        eventNumberVerifier.setPattern(Environment.getEventNumberRegex());
        numberField.setInputVerifier(eventNumberVerifier);
        numberField.setFormatterFactory(new DefaultFormatterFactory(new MomentumNumberFormatter()));

        // The table shows the ListTableModel adapter, not flowTableModel directly. setSale later
        // gives both models the same flow list.
        flowTableModel = new SaleFlowTableModel();
        listTableModel = new ListTableModel(flowTableModel);
        flowTable.setModel(listTableModel);

        // The same delete action serves the popup menu and the Ctrl+Delete key binding, so both
        // remove flows through one path.
        JPopupMenu popupMenu = new JPopupMenu();
        DeleteFlowAction deleteFlowAction = new DeleteFlowAction(flowTableModel, flowTable);
        popupMenu.add(new JMenuItem(deleteFlowAction));

        flowTable.setComponentPopupMenu(popupMenu);
        flowTable.getInputMap().put(KeyStroke.getKeyStroke(
                KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK), "delete_flow");
        flowTable.getActionMap().put("delete_flow", deleteFlowAction);
        // Ends an in-progress cell edit when the table loses focus. A value typed into a cell
        // therefore still reaches the model, and so the total, if the user clicks elsewhere.
        flowTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Column 0 gets a wider default width of 300 pixels.
        TableColumnModel columnModel = flowTable.getColumnModel();
        TableColumn nameColumn = columnModel.getColumn(0);
        nameColumn.setPreferredWidth(300);

        // CONTAINS filtering lets typed text match anywhere in an item's text, not only at its
        // start.
        AutoCompleteSupport.install(salesmanComboBox, salesmen)
                .setFilterMode(TextMatcherEditor.CONTAINS);
        AutoCompleteSupport.install(buyerComboBox, buyers)
                .setFilterMode(TextMatcherEditor.CONTAINS);

        // Scales the row height by the preferred font ratio. Math.round on the float product
        // yields the int the table needs; for example, 16 pixels times 1.25 gives 20.
        ProsperPreferences pref = new ProsperPreferences();
        flowTable.setRowHeight(Math.round(
                flowTable.getRowHeight() * pref.getFontSizeRatio()));

        // The selector delegate drives the add strip. All seven widgets are handed over before
        // prepare is called, and the listener below turns its add and select events into new flows
        // and price suggestions.
        selectorDelegate = new InventorySelectorDelegate();
        selectorDelegate.setAddArtNoComboBox(addArtNoComboBox);
        selectorDelegate.setAddButton(addButton);
        selectorDelegate.setAddCodeComboBox(addCodeComboBox);
        selectorDelegate.setAddNameComboBox(addNameComboBox);
        selectorDelegate.setAddPriceField(addPriceField);
        selectorDelegate.setAddQuantityField(addQuantityField);
        selectorDelegate.setAddTypeComboBox(addTypeComboBox);
        selectorDelegate.prepare();
        // The listener refuses further adds once the sale reaches the flow row count from
        // Environment.
        selectorDelegate.addSelectorListener(
                new SaleSelectorListener(Environment.getFlowRowCount()));

        // Every cell whose column class is Location is edited with an autocomplete combo over the
        // locations list.
        flowTable.setDefaultEditor(Location.class,
                AutoCompleteSupport.createTableCellEditor(locations));

        // Installs the inventory combo editors on the table. BigFontSupport later reaches into
        // these editors' combo boxes, so this must run before initEventHandling.
        inventoryComboDelegate = InventoryComboDelegate.install(flowTable, flowTableModel);

        // thumbnailInquiryService is still null at this point. setThumbnailInquiryService passes
        // the service on once it is known.
        inventoryPhotoSupport = new InventoryPhotoSupport(photoLabel, splitPane,
                thumbnailInquiryService);
        // Column 4's editor suggests values from the prices list. updateTablePrices refills that
        // list whenever the selected row, the table or the buyer changes.
        flowTable.getColumnModel().getColumn(4).setCellEditor(
                AutoCompleteSupport.createTableCellEditor(prices));
        TableDndSupport.install(flowTable);
    }

    // Registers the listeners that keep derived displays in step with the sale: the total and
    // inventory info on table changes, price suggestions on selection, table or buyer changes,
    // quantity moves on confirmation, and discount recalculation on discount edits.
    private void initEventHandling() {
        // Listener recalculates the total on every change of flowTableModel.
        Listener listener = new Listener();
        flowTableModel.addTableModelListener(listener);

        // InventoryInfoHandler listens to both selection and model changes, because an edit can
        // change the inventory of the row that is already selected without any selection event.
        InventoryInfoHandler inventoryInfoHandler = new InventoryInfoHandler();
        flowTable.getSelectionModel().addListSelectionListener(inventoryInfoHandler);
        flowTableModel.addTableModelListener(inventoryInfoHandler);

        // ConfirmedHandler moves quantities between the unconfirmed and normal fields whenever the
        // sale's confirmed flag flips.
        presentationModel.addBeanPropertyChangeListener(
                "confirmed", new ConfirmedHandler());

        // When bigFontCheckBox is ticked, size 18 is applied to the four add-strip combos and to
        // the combo boxes inside the four inventory cell editors.
        new BigFontSupport(18, bigFontCheckBox, addArtNoComboBox,
                addNameComboBox, addCodeComboBox, addTypeComboBox,
                inventoryComboDelegate.getNameCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getCodeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getTypeCellEditor().getAutoCompleteSupport().getComboBox(),
                inventoryComboDelegate.getArtNoCellEditor().getAutoCompleteSupport().getComboBox()).install();
        // Ignores intermediate events while a selection is still being dragged, so the facade
        // lookup runs only once the selection settles.
        flowTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateTablePrices();
                }
            }
        });
        // A table change may replace the selected row's inventory, so the suggestions are rebuilt.
        flowTableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateTablePrices();
            }
        });
        // Prices depend on the buyer, so changing the buyer reloads them.
        presentationModel.addBeanPropertyChangeListener("buyer", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateTablePrices();
            }
        });
        // When either discount property changes, the sale recomputes its absolute discounts before
        // the total is refreshed. The table is then redrawn so per-row values reflect the new
        // discount. Nothing happens while no sale is bound.
        PropertyChangeListener listener1 = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Sale bean = presentationModel.getBean();
                if (bean != null) {
                    bean.calcAbsoluteDiscounts();
                    updateTotal();
                    flowTableModel.fireTableDataChanged();
                }
            }
        };
        presentationModel.addBeanPropertyChangeListener("discountPercentsPlus", listener1);
        presentationModel.addBeanPropertyChangeListener("discountAmount", listener1);
    }

    // Rebuilds the suggestion list for column 4 from the facade's last sale prices for the
    // selected row's inventory and the sale's buyer. The list is cleared first, so it stays empty
    // when there is no sale, no valid selection, no inventory on the row or no buyer. The bounds
    // check guards against a selected index beyond the flow list, for example row 5 selected while
    // the sale holds only 3 flows.
    @SuppressWarnings("unchecked")
    private void updateTablePrices() {
        prices.clear();
        int row = flowTable.getSelectedRow();
        if (sale != null && row >= 0 && row < sale.getFlows().size()) {
            SaleFlow flow = sale.getFlows().get(row);
            Inventory inventory = flow.getInventory();
            if (inventory != null && sale.getBuyer() != null) {
                prices.addAll(facade.findLastSalePrices(inventory, sale.getBuyer()));
            }
        }
    }

    // Binds every header, payment, buyer and inventory-info widget to presentation model
    // properties. The widgets follow whichever bean the models hold, so setSale and
    // updateInventoryInfo only need to swap beans.
    private void initBinding() {
        Bindings.bind(numberField, presentationModel.getModel(
                "number"));
        Bindings.bind(dateField, presentationModel.getModel(
                "date"));
        Bindings.bind(invoiceField, presentationModel.getModel(
                "orderNo"));
        // The three method radio buttons share one paymentMethod property. Each button is selected
        // when the property equals its own PaymentMethod constant.
        Bindings.bind(cashMethodButton, presentationModel.getModel(
                "paymentMethod"), PaymentMethod.CASH);
        Bindings.bind(transferMethodButton, presentationModel.getModel(
                "paymentMethod"), PaymentMethod.TRANSFER);
        Bindings.bind(giroMethodButton, presentationModel.getModel(
                "paymentMethod"), PaymentMethod.GIRO);
        Bindings.bind(paidCheckBox, presentationModel.getModel(
                "paid"));
        // Payment terms live in a nested presentation model for the sale's payment info. Its
        // method property takes the strings kontan or kredit through the two radio buttons.
        PresentationModel paymentInfoPM =
                presentationModel.getPaymentInfoPresentationModel();
        Bindings.bind(cashRadioButton, paymentInfoPM.getModel("method"), "kontan");
        Bindings.bind(creditRadioButton, paymentInfoPM.getModel("method"), "kredit");
        Bindings.bind(maturityField, paymentInfoPM.getModel("maturity"));
        Bindings.bind(confirmedCheckBox, presentationModel.getModel("confirmed"));
        Bindings.bind(discountField, presentationModel.getModel("discountPercentsPlus"));
        Bindings.bind(discountAmountField, presentationModel.getModel("discountAmount"));

        // The credit period spinner starts at 0.25 and steps by 0.25 between 0 and 6, which gives
        // 25 allowed values. SpinnerAdapterFactory keeps the spinner and the creditPeriod property
        // in step in both directions.
        SpinnerModel maturitySpinnerModel = new SafeSpinnerNumberModel(new Float(0.25f),
                new Float(0f), new Float(6f), new Float(0.25f));
        SpinnerAdapterFactory.connect(paymentInfoPM.getModel("creditPeriod"),
                maturitySpinnerModel);
        maturitySpinner.setModel(maturitySpinnerModel);

        // The combo box selection writes the sale's buyer. The buyer sub-model then shows that
        // buyer's address and city in the read-only fields.
        PresentationModel buyerPM = presentationModel.getBuyerPresentationModel();
        ComboBoxBinding.bind(buyerComboBox, presentationModel.getModel(
                "buyer"), Buyer.class).setChoices(buyers);
        Bindings.bind(addressField, buyerPM.getModel("address"));
        Bindings.bind(cityField, buyerPM.getModel("city"));
        // Binds the salesman combo to the sale's salesman, with choices taken from the salesmen
        // list.
        ComboBoxBinding.bind(salesmanComboBox, presentationModel.getModel(
                "salesman"), Salesman.class).setChoices(salesmen);

        // The maturity field is enabled only while the payment info reports credit as enabled.
        PropertyConnector.connect(paymentInfoPM, "creditEnabled",
                maturityField, "enabled");
        // Carries the panel's editing state to the model's saleEnabled property each time
        // setEditingEnabled fires.
        PropertyConnector.connect(this, PROPERTYNAME_EDITING_ENABLED,
                presentationModel, "saleEnabled");

        // These fields show the selected row's inventory through inventoryPM. They follow
        // inventoryPM's bean, which updateInventoryInfo sets to null when no row inventory
        // applies.
        Bindings.bind(weightField, inventoryPM.getModel("weight"));
        Bindings.bind(unitField, inventoryPM.getModel("unit"));
        Bindings.bind(packagingField, inventoryPM.getModel("packaging"));
        Bindings.bind(packetContentField, inventoryPM.getModel("packetContent"));
        Bindings.bind(wrappingContentField, inventoryPM.getModel("wrappingContent"));
    }

    // Returns the live event list behind the buyer combo, so changes made through it change the
    // offered choices.
    public List<Buyer> getBuyers() {
        return buyers;
    }

    // Replaces the contents under the event list's write lock, so readers of this Glazed Lists
    // list, such as the autocomplete, never see it half cleared. The finally block releases the
    // lock even if addAll fails.
    public void setBuyers(List<Buyer> buyers) {
        this.buyers.getReadWriteLock().writeLock().lock();
        try {
            this.buyers.clear();
            this.buyers.addAll(buyers);
        } finally {
            this.buyers.getReadWriteLock().writeLock().unlock();
        }
    }

    // Same in-place refill as setBuyers, here for the choices of the Location cell editor.
    public void setLocations(List<Location> locations) {
        this.locations.getReadWriteLock().writeLock().lock();
        try {
            this.locations.clear();
            this.locations.addAll(locations);
        } finally {
            this.locations.getReadWriteLock().writeLock().unlock();
        }
    }

    // Stores the service and forwards it to the photo support, which was created before any
    // service was available.
    public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
        this.thumbnailInquiryService = thumbnailInquiryService;
        inventoryPhotoSupport.setThumbnailInquiryService(thumbnailInquiryService);
    }

    public JTable getFlowTable() {
        return flowTable;
    }

    public List<Inventory> getInventories() {
        return inventories;
    }

    // Hands the inventories to the table model first, because the finder the two delegates receive
    // is read from the table model afterwards. All three then search with the same finder.
    public void setInventories(List<Inventory> inventories) {
        this.inventories = inventories;
        flowTableModel.setInventories(inventories);
        InventoryFinder finder = flowTableModel.getInventoryFinder();
        inventoryComboDelegate.setFinder(finder);
        selectorDelegate.setFinder(finder);
    }

    // Only the table model gets this finder. The combo and selector delegates keep the one from
    // the last setInventories call.
    public void setInventoryFinder(InventoryFinder inventoryFinder) {
        flowTableModel.setInventoryFinder(inventoryFinder);
    }

    @Nullable public Sale getSale() {
        return sale;
    }

    // Binds the sale to the presentation model and both table models, or clears them when the sale
    // is null. The flow list is sorted in place with FlowComparator before being shared, so the
    // sale's own flow order changes too, and row indexes used elsewhere refer to this sorted
    // order. For a new sale, one with a null id, a buyer list with exactly one entry makes that
    // buyer the default; with zero or several buyers the buyer is left as it was.
    public void setSale(@Nullable Sale sale) {
        presentationModel.setBean(sale);
        this.sale = sale;
        if (sale != null) {
            Collections.sort(sale.getFlows(), new FlowComparator());
            flowTableModel.setFlows(sale.getFlows());
            listTableModel.setList(sale.getFlows());
            dateField.requestFocusInWindow();
            if (buyers.size() == 1 && sale.getId() == null) {
                sale.setBuyer(buyers.get(0));
            }
        } else {
            flowTableModel.setFlows(null);
            listTableModel.setList(null);
        }
    }

    // Shows the given inventory in the info fields, the photo area and the balance field; null
    // clears all three. The balance is fetched from the facade on each call, so it reflects the
    // stock at the moment the row is selected.
    private void updateInventoryInfo(@Nullable Inventory inventory) {
        inventoryPM.setBean(inventory);
        inventoryPhotoSupport.showPhoto(inventory);
        if (inventory != null) {
            balanceField.setValue(facade.getBalance(inventory));
        } else {
            balanceField.setValue(null);
        }
    }

    // Returns the live salesmen event list, so callers changing it change the combo choices.
    public List<Salesman> getSalesmen() {
        return salesmen;
    }

    // Refills the salesmen list in place under its write lock, the same way setBuyers does.
    public void setSalesmen(List<Salesman> salesmen) {
        this.salesmen.getReadWriteLock().writeLock().lock();
        try {
            this.salesmen.clear();
            this.salesmen.addAll(salesmen);
        } finally {
            this.salesmen.getReadWriteLock().writeLock().unlock();
        }
    }

    // Fetches the saleValidator bean on the first call and caches it. A validator set through
    // setValidator is used instead and is never replaced here.
    public Validator<Sale, SaleFlow> getValidator() {
        if (validator == null) {
            validator = (Validator<Sale, SaleFlow>) SpringSingleton.getBean("saleValidator");
        }
        return validator;
    }

    public void setValidator(Validator<Sale, SaleFlow> validator) {
        this.validator = validator;
    }

    // Editing counts as enabled exactly when the inner panel is enabled.
    public boolean isEditingEnabled() {
        return panel.isEnabled();
    }

    // Enables or disables the form through ContainerUtil, then fires the property with null old
    // and new values. Component only suppresses an event when both values are non-null and equal,
    // so this event fires on every call and the connector to saleEnabled runs each time.
    public void setEditingEnabled(boolean enabled) {
        if (enabled) {
            ContainerUtil.enable(panel);
        } else {
            ContainerUtil.disable(panel);
        }
        firePropertyChange(PROPERTYNAME_EDITING_ENABLED, null, null);
    }

    // Validates the current sale with getValidator and returns the validator's result, which may
    // be null. Calling it without a sale throws IllegalStateException. When the result names an
    // invalid flow, its row is found by identity rather than equals, so two equal flows still
    // resolve to the one that failed. The table then highlights column 0 of that row.
    @SuppressWarnings({"unchecked"})
    @Nullable public ValidationResult<SaleFlow> validSale() {
        Sale tempSale = getSale();
        if (tempSale == null) {
            throw new IllegalStateException("There is no sale to validate");
        }
        ValidationResult<SaleFlow> result = getValidator().validate(tempSale);
        if (result != null) {
            SaleFlow invalidFlow = result.getInvalidObject();
            if (invalidFlow != null) {
                int row = IdentityCollectionUtils.indexOf(tempSale.getFlows(), invalidFlow);
                JTableUtils.highlight(flowTable, row, 0);
            }
        }
        return result;
    }

    // Releases data held by the panel: it empties the salesmen list and the inventories list
    // passed to setInventories, destroys the table model's finder, and unbinds the inventory info.
    // destroy is called on the finder without a null check, so a finder must be present when
    // cleanup runs.
    public void cleanup() {
        salesmen.clear();
        inventories.clear();
        flowTableModel.getInventoryFinder().destroy();
        inventoryPM.setBean(null);
    }

    // Flow table model bound to the sale presentation model's bean channel, with sale-specific
    // behaviour added. It reprices a row when its first three columns change, shows and edits
    // unconfirmed quantities while the sale is not confirmed, and creates new flows attached to
    // the current sale.
    private class SaleFlowTableModel extends FlowTableModel<SaleFlow> implements Creative {

        private static final long serialVersionUID = 3247901408151998319L;

        /**
         * Needs facade and presentationModel to be assigned already, which is why the outer
         * constructor sets both before initComponents2.
         */
        private SaleFlowTableModel() {
            super(facade, presentationModel.getBeanChannel());
        }

        /**
         * Writes to rows outside the current flow list are ignored. The sale is dereferenced
         * without a null check, so an edit requires a bound sale.
         */
        @SuppressWarnings({"ConstantConditions"})
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex >= sale.getFlows().size() || rowIndex < 0) {
                return;
            }

            // For columns 0 to 2 the superclass stores the value first. The row's inventory as it
            // stands afterwards is then repriced for the sale's buyer. When the price delegate
            // yields null, the old unit and list prices stay.
            switch (columnIndex) {
                case 0:
                case 1:
                case 2:
                    super.setValueAt(aValue, rowIndex, columnIndex);
                    SaleFlow flow = sale.getFlows().get(rowIndex);
                    Inventory inventory = flow.getInventory();
                    if (inventory != null) {
                        Integer price = salePriceDelegate.countSalePrice(
                                inventory, sale.getBuyer(), facade);
                        if (price != null) {
                            // A fresh price resets both prices at once; for example, a price of
                            // 15000 sets unit price 15000 and list unit price 15000.0.
                            flow.setUnitPrice(price);
                            flow.setListUnitPrice(price.doubleValue());
                        }
                    }
                    fireTableRowsUpdated(rowIndex, rowIndex);
                    break;
                // Before confirmation, column 6 edits the unconfirmed quantity as a fraction
                // string instead of going through the superclass.
                case 6:
                    if (sale.isConfirmed()) {
                        super.setValueAt(aValue, rowIndex, columnIndex);
                    } else {
                        flow = sale.getFlows().get(rowIndex);
                        String newFraction = (String) aValue;
                        // An unchanged string skips both the update and its event. An empty string
                        // sets the unconfirmed quantity to 0.
                        if (!(ObjectUtils.equals(newFraction, flow.getUnconfirmedFractionQtyString()))) {
                            if (StringUtils.isEmpty(newFraction)) {
                                flow.setUnconfirmedQuantity(0d);
                            } else {
                                // Text that cannot be parsed, or whose arithmetic fails, is
                                // dropped silently: the previous quantity stays and no update
                                // event fires.
                                try {
                                    flow.setUnconfirmedFractionQtyString(newFraction);
                                } catch (NumberFormatException | ArithmeticException e) {
                                    return;
                                }
                            }
                            // The row update lets the total listener recompute the unconfirmed
                            // total.
                            fireTableRowsUpdated(rowIndex, rowIndex);
                        }
                    }
                    break;
                // Other columns are handled by FlowTableModel unchanged.
                default:
                    super.setValueAt(aValue, rowIndex, columnIndex);
            }
        }

        /**
         * Returns null for every cell when no sale is bound or the row is out of range. Before
         * confirmation, column 6 shows the unconfirmed fraction string and column 9 shows the
         * unconfirmed amount; after confirmation both come from the superclass.
         */
        @Nullable
        @Override public Object getValueAt(int rowIndex, int columnIndex) {
            if (sale == null) {
                return null;
            }
            List<SaleFlow> saleFlows = sale.getFlows();
            if (rowIndex >= saleFlows.size() || rowIndex < 0) {
                return null;
            }

            SaleFlow flow = saleFlows.get(rowIndex);
            switch (columnIndex) {
                case 6:
                    if (sale.isConfirmed()) {
                        return super.getValueAt(rowIndex, columnIndex);
                    } else {
                        return flow.getUnconfirmedFractionQtyString();
                    }
                case 9:
                    if (sale.isConfirmed()) {
                        return super.getValueAt(rowIndex, columnIndex);
                    } else {
                        return flow.getUnconfirmedAmount();
                    }
            }
            return super.getValueAt(rowIndex, columnIndex);
        }

        /**
         * Used through the Creative interface to make a blank flow that is already attached to the
         * current sale. With no sale bound, the flow is created with a null sale.
         */
        @Nullable
        @Override public Object create() {
            return new SaleFlow(sale);
        }
    }

    // Recomputes the total whenever the flow table model changes.
    private class Listener implements TableModelListener {

        @Override public void tableChanged(TableModelEvent e) {
            Object src = e.getSource();
            // Events may come from flowTableModel itself or from whatever model the table
            // currently holds. Any other source trips the assertion, which only acts when
            // assertions are enabled.
            if (src == flowTableModel || src == flowTable.getModel()) {
                tableChangedFlowTableModel();
            } else {
                assert false : "Invalid source";
            }
        }

        private void tableChangedFlowTableModel() {
            updateTotal();
        }
    }

    // Shows the sale's total in totalField, or clears the field when there is no sale. ensure is
    // called on the sale before its amounts are read. A confirmed sale shows its transaction
    // amount. Otherwise the unconfirmed total becomes a BigDecimal through its decimal string, so
    // 0.1 turns into exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1)
    // would give.
    private void updateTotal() {
        Sale currentSale = getSale();
        if (currentSale != null) {
            currentSale.ensure();
            if (currentSale.isConfirmed()) {
                totalField.setValue(currentSale.getTransactionAmount());
            } else {
                totalField.setValue(new BigDecimal(String.valueOf(currentSale.getUnconfirmedTotalAmount())));
            }
        } else {
            totalField.setValue(null);
        }
    }

    // Keeps the inventory info area on the selected row's inventory, reacting both to settled
    // selection changes and to any model change.
    private class InventoryInfoHandler implements ListSelectionListener, TableModelListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                handle();
            }
        }

        /**
         * Falls back to null, which clears the info area, when there is no sale, no selection (row
         * -1) or a selected index beyond the flow list.
         */
        private void handle() {
            int row = flowTable.getSelectedRow();
            Inventory inventory = null;
            if (sale != null && row >= 0 && row < sale.getFlows().size()) {
                SaleFlow flow = sale.getFlows().get(row);
                inventory = flow.getInventory();
            }
            updateInventoryInfo(inventory);
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            handle();
        }
    }

    // Turns add-strip events into new sale flows and price suggestions.
    private class SaleSelectorListener implements InventorySelectorDelegate.SelectorListener {

        /**
         * Maximum number of flows a sale may reach through the add strip.
         */
        private final int rowCount;

        private SaleSelectorListener(int rowCount) {
            this.rowCount = rowCount;
        }

        /**
         * Appends a flow for the chosen inventory unless no sale is bound or the sale already
         * holds rowCount flows; with a limit of 20 and 20 flows, the add is ignored. The unit
         * price comes from the event, while the list price is the one computed at selection, so a
         * different price in the event keeps the computed list price. The location is the one the
         * facade reports as having the biggest stock. The insert event names the new last index,
         * for example 3 when the sale now holds 4 flows.
         */
        @SuppressWarnings({"ConstantConditions"})
        @Override
        public void inventoryAdded(InventorySelectorDelegate.AddEvent event) {
            if (sale == null || sale.getFlows().size() >= rowCount) {
                return;
            }
            SaleFlow flow = new SaleFlow(sale);
            flow.setInventory(event.getInventory());
            flow.setUnitPrice(event.getPrice());
            flow.setListUnitPrice(latestSelectorListPrice);
            flow.setNormalQuantity(event.getQuantity());
            flow.setLocation(facade.findBiggestStock(event.getInventory()));
            sale.addFlow(flow);
            int firstRow = sale.getFlows().size() - 1;
            flowTableModel.fireTableRowsInserted(firstRow, firstRow);
        }

        /**
         * Prefills the add price with the computed sale price for the selected inventory and
         * remembers it for inventoryAdded; a null price clears both. A null inventory leaves the
         * price and the remembered value untouched but still clears the info area. The sale is
         * used without a null check, so a non-null inventory requires a bound sale.
         */
        @SuppressWarnings({"ConstantConditions"})
        @Override public void inventorySelected(InventorySelectorDelegate.SelectEvent event) {
            Inventory inventory = event.getInventory();
            if (inventory != null) {
                Integer price = salePriceDelegate.countSalePrice(
                        inventory, sale.getBuyer(), facade);
                if (price == null) {
                    addPriceField.setValue(null);
                    latestSelectorListPrice = null;
                } else {
                    addPriceField.setValue(price.doubleValue());
                    latestSelectorListPrice = price.doubleValue();
                }
            }
            updateInventoryInfo(inventory);
        }
    }

    // Moves quantities between the two quantity fields when the confirmed flag changes. Confirming
    // copies each flow's unconfirmed quantity into its normal quantity and clears the unconfirmed
    // one. Any other new value, including false or null, moves the normal quantity back into the
    // unconfirmed field and zeroes the normal one. For example, 2.5 unconfirmed becomes 2.5
    // normal, and undoing gives 2.5 unconfirmed and 0 normal. The final data event refreshes
    // columns 6 and 9 and the total.
    private class ConfirmedHandler implements PropertyChangeListener {
        @SuppressWarnings({"ConstantConditions"})
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (Boolean.TRUE.equals(evt.getNewValue())) {
                for (SaleFlow flow : sale.getFlows()) {
                    Double quantity = flow.getUnconfirmedQuantity();
                    flow.setNormalQuantity(CastUtil.safeDoubleValue(quantity));
                    flow.setUnconfirmedQuantity(null);
                }
            } else {
                for (SaleFlow flow : sale.getFlows()) {
                    double quantity = flow.getNormalQuantity();
                    flow.setUnconfirmedQuantity(quantity);
                    flow.setNormalQuantity(0d);
                }
            }
            flowTableModel.fireTableDataChanged();
        }
    }

    // Builds the widget tree with JGoodies FormLayout. It must run first in the constructor,
    // because every later step uses the fields it assigns. Most inputs start disabled here.
    private void initComponents() {
        panel = new JPanel();
        JPanel panel1 = new JPanel();
        JLabel label1 = new JLabel();
        numberField = new JFormattedTextField();
        dateField = new JFormattedTextField();
        invoiceField = new JTextField();
        salesmanComboBox = new JComboBox();
        JLabel label2 = new JLabel();
        JLabel label3 = new JLabel();
        JLabel label4 = new JLabel();
        confirmedCheckBox = new JCheckBox();
        JPanel panel2 = new JPanel();
        JLabel label5 = new JLabel();
        totalField = new JFormattedTextField();
        JPanel panel3 = new JPanel();
        cashRadioButton = new JRadioButton();
        JLabel label6 = new JLabel();
        maturityField = new JFormattedTextField();
        creditRadioButton = new JRadioButton();
        maturitySpinner = new JSpinner();
        JLabel label7 = new JLabel();
        paidCheckBox = new JCheckBox();
        JLabel label8 = new JLabel();
        discountField = new JTextField();
        JLabel label25 = new JLabel();
        discountAmountField = new JFormattedTextField();
        JPanel panel4 = new JPanel();
        buyerComboBox = new JComboBox();
        addressField = new JTextField();
        cityField = new JTextField();
        JLabel label9 = new JLabel();
        JLabel label10 = new JLabel();
        JLabel label11 = new JLabel();
        JPanel panel5 = new JPanel();
        JLabel label12 = new JLabel();
        packetContentField = new JFormattedTextField();
        JLabel label13 = new JLabel();
        wrappingContentField = new JFormattedTextField();
        JLabel label14 = new JLabel();
        weightField = new JFormattedTextField();
        JLabel label15 = new JLabel();
        packagingField = new JFormattedTextField();
        JLabel label16 = new JLabel();
        unitField = new JFormattedTextField();
        JLabel label17 = new JLabel();
        balanceField = new JFormattedTextField();
        JPanel panel6 = new JPanel();
        transferMethodButton = new JRadioButton();
        cashMethodButton = new JRadioButton();
        giroMethodButton = new JRadioButton();
        JPanel panel7 = new JPanel();
        JLabel label18 = new JLabel();
        addNameComboBox = new JComboBox();
        JLabel label19 = new JLabel();
        addTypeComboBox = new JComboBox();
        JLabel label20 = new JLabel();
        addPriceField = new JFormattedTextField();
        addButton = new JButton();
        JLabel label21 = new JLabel();
        addCodeComboBox = new JComboBox();
        JLabel label22 = new JLabel();
        addArtNoComboBox = new JComboBox();
        JLabel label23 = new JLabel();
        addQuantityField = new JFormattedTextField();
        bigFontCheckBox = new JCheckBox();
        splitPane = new JSplitPane();
        JScrollPane scrollPane = new JScrollPane();
        flowTable = new JFTable();
        JPanel panel8 = new JPanel();
        JLabel label24 = new JLabel();
        photoLabel = new JLabel();
        CellConstraints cc = new CellConstraints();

        //======== panel ========
        {
            panel.setName("panel");
            // The outer grid expands to five columns, with growing columns at 1, 3 and 5 and gaps
            // between them. It has eleven rows with content on the odd rows; row 9, which holds
            // the split pane, is the only row that grows vertically.
            panel.setLayout(new FormLayout(
                    "2*(default:grow, left:4dlu), default:grow",
                    "4*(default, top:4dlu), default:grow, top:4dlu, default"));

            //======== panel1 ========
            {
                panel1.setName("panel1");
                // Labels go in column 1 and inputs in column 3, on rows 1, 3, 5 and 7, with the
                // confirmation checkbox on row 9.
                panel1.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow",
                        "3*([4px,default], top:4dlu), default, top:4dlu, [4px,default]"));

                //---- label1 ----
                label1.setLabelFor(numberField);
                label1.setText("Nomor");
                label1.setDisplayedMnemonic('N');
                label1.setName("label1");
                panel1.add(label1, cc.xy(1, 1));

                //---- numberField ----
                numberField.setEnabled(false);
                numberField.setName("numberField");
                panel1.add(numberField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- dateField ----
                dateField.setEnabled(false);
                dateField.setName("dateField");
                panel1.add(dateField, cc.xy(3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- invoiceField ----
                invoiceField.setEnabled(false);
                invoiceField.setName("invoiceField");
                panel1.add(invoiceField, cc.xy(3, 5, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- salesmanComboBox ----
                salesmanComboBox.setEditable(true);
                salesmanComboBox.setEnabled(false);
                salesmanComboBox.setName("salesmanComboBox");
                panel1.add(salesmanComboBox, cc.xy(3, 7));

                //---- label2 ----
                label2.setLabelFor(dateField);
                label2.setText("Tanggal");
                label2.setDisplayedMnemonic('T');
                label2.setName("label2");
                panel1.add(label2, cc.xy(1, 3));

                //---- label3 ----
                label3.setLabelFor(invoiceField);
                label3.setText("Order");
                label3.setDisplayedMnemonic('O');
                label3.setName("label3");
                panel1.add(label3, cc.xy(1, 5));

                //---- label4 ----
                label4.setLabelFor(salesmanComboBox);
                label4.setText("Salesman");
                label4.setDisplayedMnemonic('S');
                label4.setName("label4");
                panel1.add(label4, cc.xy(1, 7));

                //---- confirmedCheckBox ----
                confirmedCheckBox.setText("Konfirmasi");
                confirmedCheckBox.setMnemonic('F');
                confirmedCheckBox.setName("confirmedCheckBox");
                // The checkbox spans all three columns of row 9.
                panel1.add(confirmedCheckBox, cc.xywh(1, 9, 3, 1));
            }
            // The header block takes column 1 over rows 1 to 3.
            panel.add(panel1, cc.xywh(1, 1, 1, 3));

            //======== panel2 ========
            {
                panel2.setName("panel2");
                panel2.setLayout(new FormLayout(
                        "[4px,default], left:5dlu, [150dlu,default]:grow",
                        "default:grow"));

                //---- label5 ----
                label5.setLabelFor(totalField);
                label5.setText("Jumlah");
                label5.setDisplayedMnemonic('L');
                label5.setName("label5");
                panel2.add(label5, cc.xy(1, 1));

                //---- totalField ----
                totalField.setEditable(false);
                totalField.setFocusable(false);
                totalField.setName("totalField");
                panel2.add(totalField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
            }
            // The total sits on row 11 across columns 3 to 5, right aligned.
            panel.add(panel2, cc.xywh(3, 11, 3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

            //======== panel3 ========
            {
                panel3.setBorder(new TitledBorder("Pembayaran"));
                panel3.setName("panel3");
                // Nine columns and five rows; the discount amount field spans columns 3 to 9 on
                // row 5.
                panel3.setLayout(new FormLayout(
                        "2*([4px,default], left:4dlu), default:grow, left:4dlu, " +
                                "[4px,default], left:4dlu, default:grow",
                        "default:grow, top:4dlu, default:grow, $lgap, default"));

                //---- cashRadioButton ----
                cashRadioButton.setEnabled(false);
                cashRadioButton.setName("cashRadioButton");
                cashRadioButton.setText("Kontan");
                cashRadioButton.setMnemonic('A');
                panel3.add(cashRadioButton, cc.xy(1, 1));

                //---- label6 ----
                label6.setLabelFor(maturityField);
                label6.setText("Jatuh Tempo");
                label6.setDisplayedMnemonic('E');
                label6.setName("label6");
                panel3.add(label6, cc.xy(1, 3));

                //---- maturityField ----
                maturityField.setEditable(false);
                maturityField.setEnabled(false);
                maturityField.setName("maturityField");
                panel3.add(maturityField, cc.xywh(3, 3, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- creditRadioButton ----
                creditRadioButton.setEnabled(false);
                creditRadioButton.setName("creditRadioButton");
                creditRadioButton.setSelected(true);
                creditRadioButton.setText("Kredit");
                creditRadioButton.setMnemonic('D');
                panel3.add(creditRadioButton, cc.xy(3, 1));

                //---- maturitySpinner ----
                maturitySpinner.setEnabled(false);
                maturitySpinner.setName("maturitySpinner");
                panel3.add(maturitySpinner, cc.xy(5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label7 ----
                label7.setText("bulan");
                label7.setName("label7");
                panel3.add(label7, cc.xy(7, 1));

                //---- paidCheckBox ----
                paidCheckBox.setEnabled(true);
                paidCheckBox.setText("Lunas");
                paidCheckBox.setName("paidCheckBox");
                panel3.add(paidCheckBox, cc.xy(9, 1));

                //---- label8 ----
                label8.setLabelFor(discountField);
                label8.setText("Diskon %");
                label8.setDisplayedMnemonic('I');
                label8.setName("label8");
                panel3.add(label8, cc.xy(7, 3));

                //---- discountField ----
                discountField.setEnabled(false);
                discountField.setName("discountField");
                panel3.add(discountField, cc.xy(9, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label25 ----
                label25.setText("Diskon Rp");
                label25.setName("label25");
                panel3.add(label25, cc.xy(1, 5));

                //---- discountAmountField ----
                discountAmountField.setName("discountAmountField");
                panel3.add(discountAmountField, cc.xywh(3, 5, 7, 1));
            }
            panel.add(panel3, cc.xy(3, 1));

            //======== panel4 ========
            {
                panel4.setBorder(new TitledBorder("Pembeli"));
                panel4.setName("panel4");
                panel4.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow",
                        "default:grow, 2*(top:4dlu, [4px,default])"));

                //---- buyerComboBox ----
                buyerComboBox.setEnabled(false);
                buyerComboBox.setName("buyerComboBox");
                panel4.add(buyerComboBox, cc.xy(3, 1));

                //---- addressField ----
                addressField.setEditable(false);
                addressField.setEnabled(false);
                addressField.setName("addressField");
                panel4.add(addressField, cc.xy(3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- cityField ----
                cityField.setEditable(false);
                cityField.setEnabled(false);
                cityField.setName("cityField");
                panel4.add(cityField, cc.xy(3, 5, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label9 ----
                label9.setLabelFor(cityField);
                label9.setText("Kota");
                label9.setName("label9");
                panel4.add(label9, cc.xy(1, 5));

                //---- label10 ----
                label10.setLabelFor(addressField);
                label10.setText("Alamat");
                label10.setName("label10");
                panel4.add(label10, cc.xy(1, 3));

                //---- label11 ----
                label11.setLabelFor(buyerComboBox);
                label11.setText("Nama");
                label11.setName("label11");
                panel4.add(label11, cc.xy(1, 1));
            }
            // The buyer block takes column 5 over rows 1 to 3.
            panel.add(panel4, cc.xywh(5, 1, 1, 3));

            //======== panel5 ========
            {
                panel5.setBorder(new TitledBorder("Info Sediaan"));
                panel5.setName("panel5");
                // Six label and field pairs: labels at columns 1, 5, 9, 13, 17 and 21, each field
                // two columns to the right of its label, 23 columns in all.
                panel5.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow," +
                                " left:4dlu, [4px,default], left:4dlu, default:grow," +
                                " left:4dlu, [4px,default], left:4dlu, default:grow," +
                                " left:4dlu, [4px,default], left:4dlu, default:grow," +
                                " left:4dlu, [4px,default], left:4dlu, default:grow," +
                                " left:4dlu, [4px,default], left:4dlu, default:grow",
                        "default:grow"));

                //---- label12 ----
                label12.setLabelFor(packetContentField);
                label12.setText("Isi Paket");
                label12.setDisplayedMnemonic('P');
                label12.setName("label12");
                panel5.add(label12, cc.xy(5, 1));

                //---- packetContentField ----
                packetContentField.setEditable(false);
                packetContentField.setName("packetContentField");
                panel5.add(packetContentField, cc.xy(7, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label13 ----
                label13.setLabelFor(wrappingContentField);
                label13.setText("Isi Bungkus");
                label13.setDisplayedMnemonic('B');
                label13.setName("label13");
                panel5.add(label13, cc.xy(9, 1));

                //---- wrappingContentField ----
                wrappingContentField.setEditable(false);
                wrappingContentField.setName("wrappingContentField");
                panel5.add(wrappingContentField, cc.xy(11, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label14 ----
                label14.setLabelFor(weightField);
                label14.setText("Berat");
                label14.setName("label14");
                panel5.add(label14, cc.xy(13, 1));

                //---- weightField ----
                weightField.setEditable(false);
                weightField.setName("weightField");
                panel5.add(weightField, cc.xy(15, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label15 ----
                label15.setLabelFor(packagingField);
                label15.setText("Pemaketan");
                label15.setName("label15");
                panel5.add(label15, cc.xy(17, 1));

                //---- packagingField ----
                packagingField.setEditable(false);
                packagingField.setName("packagingField");
                panel5.add(packagingField, cc.xy(19, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label16 ----
                label16.setLabelFor(unitField);
                label16.setText("Satuan");
                label16.setName("label16");
                panel5.add(label16, cc.xy(1, 1));

                //---- unitField ----
                unitField.setEditable(false);
                unitField.setName("unitField");
                panel5.add(unitField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label17 ----
                label17.setLabelFor(balanceField);
                label17.setText("Saldo");
                label17.setName("label17");
                panel5.add(label17, cc.xy(21, 1));

                //---- balanceField ----
                balanceField.setEditable(false);
                balanceField.setName("balanceField");
                panel5.add(balanceField, cc.xy(23, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
            }
            // The info strip spans all five outer columns on row 5.
            panel.add(panel5, cc.xywh(1, 5, 5, 1));

            //======== panel6 ========
            {
                panel6.setBorder(new TitledBorder("Metode"));
                panel6.setName("panel6");
                panel6.setLayout(new FormLayout(
                        "2*(default:grow, left:4dlu), default:grow",
                        "default:grow"));

                //---- transferMethodButton ----
                transferMethodButton.setText("Transfer");
                transferMethodButton.setName("transferMethodButton");
                panel6.add(transferMethodButton, cc.xy(1, 1));

                //---- cashMethodButton ----
                cashMethodButton.setText("Kas");
                cashMethodButton.setName("cashMethodButton");
                panel6.add(cashMethodButton, cc.xy(3, 1));

                //---- giroMethodButton ----
                giroMethodButton.setText("Giro");
                giroMethodButton.setMnemonic('G');
                giroMethodButton.setName("giroMethodButton");
                panel6.add(giroMethodButton, cc.xy(5, 1));
            }
            // The payment method buttons sit under the payment block, in column 3, row 3.
            panel.add(panel6, cc.xy(3, 3));

            //======== panel7 ========
            {
                panel7.setName("panel7");
                // Thirteen columns: label and field pairs at 1/3, 5/7 and 9/11, and the button or
                // checkbox in column 13, over two content rows.
                panel7.setLayout(new FormLayout(
                        "[4px,default], left:4dlu, default:grow, left:4dlu, [4px,default]," +
                                " left:4dlu, default:grow, left:4dlu, [4px,default]," +
                                " left:4dlu, default:grow, left:4dlu, [4px,default]",
                        "default, top:4dlu, default"));

                //---- label18 ----
                label18.setLabelFor(addNameComboBox);
                label18.setText("Nama");
                label18.setName("label18");
                panel7.add(label18, cc.xy(1, 1));

                //---- addNameComboBox ----
                addNameComboBox.setFont(addNameComboBox.getFont());
                addNameComboBox.setName("addNameComboBox");
                panel7.add(addNameComboBox, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label19 ----
                label19.setLabelFor(addTypeComboBox);
                label19.setText("Jenis");
                label19.setDisplayedMnemonic('J');
                label19.setName("label19");
                panel7.add(label19, cc.xy(5, 1));

                //---- addTypeComboBox ----
                addTypeComboBox.setName("addTypeComboBox");
                panel7.add(addTypeComboBox, cc.xy(7, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label20 ----
                label20.setLabelFor(addPriceField);
                label20.setText("Harga");
                label20.setDisplayedMnemonic('H');
                label20.setName("label20");
                panel7.add(label20, cc.xy(9, 1));

                //---- addPriceField ----
                addPriceField.setName("addPriceField");
                panel7.add(addPriceField, cc.xy(11, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- addButton ----
                addButton.setText("Tambah");
                addButton.setMnemonic('M');
                addButton.setName("addButton");
                panel7.add(addButton, cc.xy(13, 1));

                //---- label21 ----
                label21.setLabelFor(addCodeComboBox);
                label21.setText("Kode");
                label21.setDisplayedMnemonic('K');
                label21.setName("label21");
                panel7.add(label21, cc.xy(1, 3));

                //---- addCodeComboBox ----
                addCodeComboBox.setName("addCodeComboBox");
                panel7.add(addCodeComboBox, cc.xy(3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label22 ----
                label22.setLabelFor(addArtNoComboBox);
                label22.setText("Art No");
                label22.setDisplayedMnemonic('R');
                label22.setName("label22");
                panel7.add(label22, cc.xy(5, 3));

                //---- addArtNoComboBox ----
                addArtNoComboBox.setName("addArtNoComboBox");
                panel7.add(addArtNoComboBox, cc.xy(7, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label23 ----
                label23.setLabelFor(addQuantityField);
                label23.setText("Kuantitas");
                label23.setDisplayedMnemonic('U');
                label23.setName("label23");
                panel7.add(label23, cc.xy(9, 3));

                //---- addQuantityField ----
                addQuantityField.setName("addQuantityField");
                panel7.add(addQuantityField, cc.xy(11, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- bigFontCheckBox ----
                bigFontCheckBox.setText("Ukuran huruf besar");
                bigFontCheckBox.setName("bigFontCheckBox");
                panel7.add(bigFontCheckBox, cc.xy(13, 3));
            }
            // The add strip spans all five outer columns on row 7.
            panel.add(panel7, cc.xywh(1, 7, 5, 1));

            //======== splitPane ========
            {
                // The table side starts 695 pixels wide, and the one-touch arrows let the photo
                // side be collapsed or expanded.
                splitPane.setDividerLocation(695);
                splitPane.setOneTouchExpandable(true);
                splitPane.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), ""));
                splitPane.setName("splitPane");

                //======== scrollPane ========
                {
                    scrollPane.setName("scrollPane1");

                    //---- flowTable ----
                    flowTable.setColumnSelectionAllowed(false);
                    // The table starts disabled like the other inputs. Its preferred viewport is
                    // 750 by 225 pixels.
                    flowTable.setEnabled(false);
                    flowTable.setName("flowTable");
                    flowTable.setPreferredScrollableViewportSize(new Dimension(750, 225));
                    flowTable.setRowSelectionAllowed(true);
                    // When a keystroke starts an edit, the editor component receives focus, and
                    // autoStartsEdit lets typing start that edit.
                    flowTable.setSurrendersFocusOnKeystroke(true);
                    flowTable.putClientProperty("JTable.autoStartsEdit", true);
                    flowTable.putClientProperty("terminateEditOnFocusLost", true);
                    scrollPane.setViewportView(flowTable);
                }
                splitPane.setLeftComponent(scrollPane);

                //======== panel8 ========
                {
                    panel8.setName("panel8");
                    panel8.setLayout(new FormLayout(
                            "default:grow",
                            "default, top:4dlu, [4px,default]:grow"));

                    //---- label24 ----
                    label24.setText("Foto Barang");
                    label24.setName("label24");
                    panel8.add(label24, cc.xy(1, 1));

                    //---- photoLabel ----
                    photoLabel.setText("");
                    photoLabel.setName("photoLabel");
                    panel8.add(photoLabel, cc.xy(1, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
                }
                splitPane.setRightComponent(panel8);
            }
            // The split pane fills the growing row 9 across all columns.
            panel.add(splitPane, cc.xywh(1, 9, 5, 1, CellConstraints.DEFAULT, CellConstraints.FILL));
        }
    }

    // Root form built by initComponents; its enabled state is what isEditingEnabled reports.
    private JPanel panel;
    private JFormattedTextField numberField;
    private JFormattedTextField dateField;
    private JTextField invoiceField;
    private JComboBox salesmanComboBox;
    // Bound to the confirmed property; toggling it triggers ConfirmedHandler.
    private JCheckBox confirmedCheckBox;
    // Read-only display, written only by updateTotal.
    private JFormattedTextField totalField;
    private JRadioButton cashRadioButton;
    private JFormattedTextField maturityField;
    private JRadioButton creditRadioButton;
    // Edits creditPeriod through the spinner model built in initBinding.
    private JSpinner maturitySpinner;
    private JCheckBox paidCheckBox;
    private JTextField discountField;
    private JFormattedTextField discountAmountField;
    private JComboBox buyerComboBox;
    private JTextField addressField;
    private JTextField cityField;
    private JFormattedTextField packetContentField;
    private JFormattedTextField wrappingContentField;
    private JFormattedTextField weightField;
    private JFormattedTextField packagingField;
    private JFormattedTextField unitField;
    // Filled by updateInventoryInfo with the facade's balance for the selected inventory.
    private JFormattedTextField balanceField;
    private JRadioButton transferMethodButton;
    private JRadioButton cashMethodButton;
    private JRadioButton giroMethodButton;
    private JComboBox addNameComboBox;
    private JComboBox addTypeComboBox;
    // Prefilled by inventorySelected with the computed price.
    private JFormattedTextField addPriceField;
    private JButton addButton;
    private JComboBox addCodeComboBox;
    private JComboBox addArtNoComboBox;
    private JFormattedTextField addQuantityField;
    private JCheckBox bigFontCheckBox;
    private JSplitPane splitPane;
    // Shows listTableModel; its selected row drives the inventory info and the price suggestions.
    private JFTable flowTable;
    // Photo area managed by inventoryPhotoSupport.
    private JLabel photoLabel;
}
