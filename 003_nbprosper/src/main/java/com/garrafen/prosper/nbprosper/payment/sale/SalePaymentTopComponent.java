/*
 * Edits one SalePayment in a NetBeans window. A JGoodies PresentationModel binds the buyer,
 * salesman, cash, discount and return amount fields to the bean, and Glazed Lists event lists back
 * two sortable tables: the sales being settled and the giro records handed over. Picking a city
 * refills the buyer choices. Picking a buyer loads that buyer's accounts, resets the salesman and
 * empties the sale list. The Add Sale button opens a selector dialog and loads the chosen sales on
 * a SwingWorker. Other SwingWorkers recompute the sale, return and giro totals off the event
 * thread, caching per-sale amounts by identity. setBean resets the whole screen, and Save passes
 * the bean, sales and giros to the SessionFacade before starting a fresh payment.
 */
package com.garrafen.prosper.nbprosper.payment.sale;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.CompositeList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.util.concurrent.Lock;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.panels.CompositeTableFormat;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.panels.util.TableEnterMovement;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SaleLw;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.nbprosper.util.ProgressUtil;
import com.garrafen.prosper.text.SqlDateFormatter;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.swingpack.DateCellEditor;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumnModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * setSessionFacade must be called before any city, buyer, add or save action, since every lookup
 * and save goes through that facade. setCities and setSalesmen fill the choice lists, and setBean
 * loads the payment to edit.
 */
final class SalePaymentTopComponent extends TopComponent {

    /**
     * Null until setSessionFacade is called; the buyer listener, city sync, Save, Add Sale and
     * both sale workers all call into it.
     */
    private SessionFacade sessionFacade;
    /**
     * The bean channel is a ValueHolder with identity checking on, so handing in a different
     * SalePayment instance fires a bean change even when it equals the current one.
     */
    private final PresentationModel<SalePayment> presentationModel =
            new PresentationModel<SalePayment>(new ValueHolder(null, true));
    /**
     * Source list for the sale table. Inserts and removals go here, while the table and its
     * selection model view the sorted wrapper below.
     */
    private final EventList<Sale> paidSales = new BasicEventList<Sale>();
    /**
     * A null comparator keeps source order until a header click in TableComparatorChooser sets
     * one.
     */
    private final SortedList<Sale> sortedPaidSales = new SortedList<Sale>(paidSales, null);
    private final EventList<Giro> giros = new BasicEventList<Giro>();
    /**
     * Same pattern as the sales: edits and totals use giros, and the table sorts through this
     * wrapper.
     */
    private final SortedList<Giro> sortedGiros = new SortedList<Giro>(giros, null);
    /**
     * Choices for the buyer combo box; syncBuyersFromCity replaces them whenever the city changes.
     */
    private final EventList<Buyer> buyers = new BasicEventList<Buyer>();
    private final EventList<String> cities = new BasicEventList<String>();
    private final SalePaymentForm form = new SalePaymentForm();
    /**
     * Created in initComponents over sortedPaidSales; its getSelected() view is cleared by the
     * delete button to remove the selected sales from the source list.
     */
    private DefaultEventSelectionModel<Sale> saleSelectionModel;
    private DefaultEventSelectionModel<Giro> giroSelectionModel;
    /**
     * The current buyer's accounts, offered by the strict autocomplete editor of giro column 1;
     * the buyer listener replaces them.
     */
    private final EventList<Account> accounts = new BasicEventList<Account>();
    private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();
    /**
     * Keyed by identity, so two Sale objects that are equal still get separate entries. Entries
     * are added lazily by cacheSaleTotalAmount and dropped only when setBean clears the map.
     */
    private final Map<Sale, Double> saleTotalAmountCache = new IdentityHashMap<Sale, Double>();
    /**
     * Return amounts per sale, fetched once from the session facade by SaleReturnUpdater and also
     * cleared only in setBean.
     */
    private final Map<Sale, Double> saleReturnAmountCache = new IdentityHashMap<Sale, Double>();
    /**
     * Bean backing the discount percent field; the catch-all bean listener calls its fire() so the
     * field re-reads the computed percent.
     */
    private final DiscountPercentConnector discountPercentConnector = new DiscountPercentConnector();
    /**
     * Kept in a field so setBean can detach it while it selects a city itself, then attach it
     * again.
     */
    private ActionListener cityChangeHandler;
    private ComboBoxBinding buyerBinding;
    private static final String PREFERRED_ID = "SalePaymentTopComponent";

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * Order matters: initComponents creates the tables, formatters and selection models that the
     * listeners and bindings use. The presentation model holds no bean until setBean is called.
     */
    public SalePaymentTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(SalePaymentTopComponent.class, "CTL_SalePaymentTopComponent"));
        setToolTipText(NbBundle.getMessage(SalePaymentTopComponent.class, "HINT_SalePaymentTopComponent"));
        initEventHandling();
        initBindings();
    }

    private void initComponents() {
        // Column 4 of this format reads the cached transaction amount rather than a bean property.
        form.getSaleTable().setModel(new DefaultEventTableModel(sortedPaidSales, new SaleTableFormat()));
        // Header clicks sort sortedPaidSales on several columns, with a further click undoing the
        // sort.
        TableComparatorChooser.install(form.getSaleTable(), sortedPaidSales,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
        NumberFormat nf = NumberFormat.getNumberInstance();
        TableColumnModel saleColumnModel = form.getSaleTable().getColumnModel();
        // set renderer untuk kolom jumlah
        saleColumnModel.getColumn(4).setCellRenderer(new FormattedTableCellRenderer(nf));
        // Column 0 is the sale "date" property, shown with both date and time in short style.
        saleColumnModel.getColumn(0).setCellRenderer(
                new FormattedTableCellRenderer(DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT)));
        // The giro table and its selection model use the composite list built around sortedGiros,
        // while header sorting acts on sortedGiros itself.
        final CompositeTableFormat<Giro, Giro> compositeTableFormat =
                new CompositeTableFormat<Giro, Giro>(new EventList[]{sortedGiros}, new GiroTableFormat());
        CompositeList<Giro> compositeGiros = compositeTableFormat.getCompositeList();
        form.getGiroTable().setModel(new DefaultEventTableModel(compositeGiros, compositeTableFormat));
        TableComparatorChooser.install(form.getGiroTable(), sortedGiros,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
        AutoCompleteSupport.install(form.getCityComboBox(), cities);
        AutoCompleteSupport.install(form.getBuyerComboBox(), buyers);
        saleSelectionModel = new DefaultEventSelectionModel<Sale>(sortedPaidSales);
        form.getSaleTable().setSelectionModel(saleSelectionModel);
        // Selection is tracked on the same composite list the table shows, so selected rows map to
        // the right giros.
        giroSelectionModel = new DefaultEventSelectionModel<Giro>(compositeGiros);
        form.getGiroTable().setSelectionModel(giroSelectionModel);
        TableColumnModel giroColumnModel = form.getGiroTable().getColumnModel();
        // Giro columns
        DateFormat shortDateInstance = DateFormat.getDateInstance(DateFormat.SHORT);
        // Issue date (column 0) and maturity (column 7) are declared as java.sql.Date in
        // GiroTableFormat, so the editors parse through SqlDateFormatter to produce that type.
        giroColumnModel.getColumn(0).setCellEditor(new DateCellEditor(new SqlDateFormatter(shortDateInstance)));
        giroColumnModel.getColumn(0).setCellRenderer(new FormattedTableCellRenderer(shortDateInstance));
        giroColumnModel.getColumn(7).setCellEditor(new DateCellEditor(new SqlDateFormatter(shortDateInstance)));
        giroColumnModel.getColumn(7).setCellRenderer(new FormattedTableCellRenderer(shortDateInstance));
        // Column 6 is the Integer giro amount.
        giroColumnModel.getColumn(6).setCellRenderer(new FormattedTableCellRenderer(nf));
        // jika kolom 'Rekening' di isi dengan text, dan text tersebut tidak ada pada rekening
        // pembeli, akan di reset langsung
        AutoCompleteSupport.AutoCompleteCellEditor accountCellEditor = AutoCompleteSupport.createTableCellEditor(accounts);
        // Strict mode only lets the editor commit an Account from the list; setColumnValue drops
        // any other value.
        accountCellEditor.getAutoCompleteSupport().setStrict(true);
        giroColumnModel.getColumn(1).setCellEditor(accountCellEditor);
        TableEnterMovement movement = new TableEnterMovement(form.getGiroTable());
        movement.install();
        // The Integer value class makes the discount and payment fields commit Integer values that
        // fit the bean's int properties.
        final NumberFormatter integerFormatter = new NumberFormatter(nf);
        integerFormatter.setValueClass(Integer.class);
        final NumberFormatter floatFormatter = new NumberFormatter(nf);
        // The percent field needs a Float, since DiscountPercentConnector exposes percent as a
        // float.
        floatFormatter.setValueClass(Float.class);
        form.getDiscountAmountField().setFormatterFactory(new DefaultFormatterFactory(integerFormatter));
        form.getDiscountPercentField().setFormatterFactory(new DefaultFormatterFactory(floatFormatter));
        form.getPaymentField().setFormatterFactory(new DefaultFormatterFactory(integerFormatter));
        AutoCompleteSupport.install(form.getSalesmanComboBox(), salesmen);
        setLayout(new BorderLayout());
        add(form.getMainPanel(), BorderLayout.CENTER);
    }

    private void initEventHandling() {
        // Reads the bean's buyer before the buyer choices are replaced. If that buyer lives in the
        // newly chosen city it is selected again; otherwise the buyer combo is left with no
        // selection.
        cityChangeHandler = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final Buyer buyer = getBean().getBuyer();
                final String city = (String) form.getCityComboBox().getSelectedItem();
                syncBuyersFromCity(city);
                if ((buyer != null) && ObjectUtils.equals(buyer.getCity(), city)) {
                    form.getBuyerComboBox().setSelectedItem(buyer);
                } else {
                    form.getBuyerComboBox().setSelectedIndex(-1);
                }
            }
        };
        form.getCityComboBox().addActionListener(cityChangeHandler);
        form.getAddSaleButton().addActionListener(new AddSaleHandler());
        // Clearing the selection model's selected view removes those sales from paidSales under
        // its write lock. Both totals are then recomputed; cached amounts for the removed sales
        // stay until setBean.
        form.getDeleteSaleButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    paidSales.getReadWriteLock().writeLock().lock();
                    saleSelectionModel.getSelected().clear();
                } finally {
                    paidSales.getReadWriteLock().writeLock().unlock();
                }
                new SaleTotalUpdater().execute();
                new SaleReturnUpdater().execute();
            }
        });
        // Removing the selected giros changes the giros list, whose listener then reruns
        // GiroTotalUpdater.
        form.getDeleteGiroButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    giros.getReadWriteLock().writeLock().lock();
                    giroSelectionModel.getSelected().clear();
                } finally {
                    giros.getReadWriteLock().writeLock().unlock();
                }
            }
        });
        // Both lists are write-locked so no worker can iterate them while the facade saves them.
        // On success, setBean with a new SalePayment clears the screen and a beep signals the
        // save. On a ValidationException the message is shown and the current bean and lists stay
        // as they were.
        form.getSaveButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    ProgressUtil.prepareStartProgress();
                    paidSales.getReadWriteLock().writeLock().lock();
                    giros.getReadWriteLock().writeLock().lock();
                    sessionFacade.saveSalePayment(getBean(), paidSales, giros);
                    setBean(new SalePayment());
                    Toolkit.getDefaultToolkit().beep();
                } catch (ValidationException ex) {
                    JOptionPane.showMessageDialog(SalePaymentTopComponent.this,
                            ex.getMessage(), "Validasi", JOptionPane.ERROR_MESSAGE);
                } finally {
                    paidSales.getReadWriteLock().writeLock().unlock();
                    giros.getReadWriteLock().writeLock().unlock();
                    ProgressUtil.prepareStopProgress();
                }
            }
        });
        // Runs on every buyer change. The account choices are emptied first, so a null buyer
        // leaves none. For a real buyer, the facade's initialize is called before its accounts and
        // salesman are read, the bean's salesman is set from the buyer, and the sale list is
        // emptied and both totals recomputed.
        presentationModel.addBeanPropertyChangeListener("buyer", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                accounts.clear();
                final SalePayment bean = getBean();
                if (bean != null) {
                    final Buyer buyer = bean.getBuyer();
                    if (buyer != null) {
                        sessionFacade.initialize(buyer);
                        accounts.addAll(buyer.getAccounts());
                        // karena di sini buyer berubah, maka salesmannya juga berubah
                        bean.setSalesman(buyer.getSalesman());
                        try {
                            paidSales.getReadWriteLock().writeLock().lock();
                            paidSales.clear();
                        } finally {
                            paidSales.getReadWriteLock().writeLock().unlock();
                        }
                        new SaleTotalUpdater().execute();
                        new SaleReturnUpdater().execute();
                    }
                }
            }
        });
        // Throws away the current edits by loading an empty SalePayment through setBean, which
        // also clears both tables.
        form.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setBean(new SalePayment());
            }
        });
        // Any change to the giro list, whether an insert, a removal or a cell edit, starts a new
        // GiroTotalUpdater; that worker also refreshes the payment field when it finishes.
        giros.addListEventListener(new ListEventListener<Giro>() {

            @Override
            public void listChanged(ListEvent<Giro> listChanges) {
                new GiroTotalUpdater().execute();
            }
        });
        // Payment is cash plus the giro total, so a cash change needs the payment field refreshed.
        presentationModel.addBeanPropertyChangeListener("cashAmount", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updatePaymentAmount();
            }
        });
        // Listens to every bean property and makes the percent field re-read the computed percent.
        // It detaches itself during the refresh so that a bean change caused by the refresh cannot
        // call it again recursively.
        presentationModel.addBeanPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                presentationModel.removeBeanPropertyChangeListener(this);
                discountPercentConnector.fire();
                presentationModel.addBeanPropertyChangeListener(this);
            }
        });
    }

    /**
     * A null city empties the buyer choices without calling the facade.
     */
    private void syncBuyersFromCity(final String city) {
        buyers.clear();
        if (city != null) {
            buyers.addAll(sessionFacade.getBuyersWithCity(city));
        }
    }

    /**
     * The buyer and salesman combos are tied to bean properties with their choice lists, and the
     * text fields are bound directly to bean properties.
     */
    private void initBindings() {
        this.buyerBinding = ComboBoxBinding.bind(form.getBuyerComboBox(),
                presentationModel.getModel("buyer")).setChoices(buyers);
        buyerBinding.setStrict(true);
        ComboBoxBinding.bind(form.getSalesmanComboBox(),
                presentationModel.getModel("salesman")).setChoices(salesmen);
        Bindings.bind(form.getReturnAmountField(),
                presentationModel.getModel("returnAmount"));
        Bindings.bind(form.getCashField(),
                presentationModel.getModel("cashAmount"));
        Bindings.bind(form.getDiscountAmountField(),
                presentationModel.getModel("discount"));
        // Percent is computed, not stored, so it is bound through a second PresentationModel whose
        // bean is the connector. The connector's fire() is the only thing that prompts this field
        // to refresh.
        final PresentationModel discountPercentModel = new PresentationModel(new ValueHolder(discountPercentConnector, true));
        Bindings.bind(form.getDiscountPercentField(),
                discountPercentModel.getModel("percent"));
    }

    /**
     * Replaces the edited payment and rebuilds the screen from it. A null argument leaves the
     * screen empty.
     */
    public void setBean(SalePayment salePayment) {
        try {
            // Detaching the city handler keeps the programmatic city selection below from
            // rerunning buyer sync and clearing the buyer combo.
            form.getCityComboBox().removeActionListener(cityChangeHandler);
            if (salePayment != null) {
                final Buyer buyer = salePayment.getBuyer();
                if (buyer != null) {
                    // Buyer combo listening is paused while its choices are swapped for the new
                    // buyer's city, and resumed in the finally block.
                    buyerBinding.pauseComboBoxListening();
                    syncBuyersFromCity(buyer.getCity());
                    form.getCityComboBox().setSelectedItem(buyer.getCity());
                }
            }
            // This can fire the buyer listener, which empties paidSales. That is why the sales are
            // loaded only after this call.
            presentationModel.setBean(salePayment);
        } finally {
            buyerBinding.resumeComboBoxListening();
            form.getCityComboBox().addActionListener(cityChangeHandler);
        }
        try {
            paidSales.getReadWriteLock().writeLock().lock();
            paidSales.clear();
        } finally {
            paidSales.getReadWriteLock().writeLock().unlock();
        }
        try {
            giros.getReadWriteLock().writeLock().lock();
            giros.clear();
        } finally {
            giros.getReadWriteLock().writeLock().unlock();
        }
        // Cached amounts belong to the previous payment's Sale objects, so both caches are dropped
        // before the new sales are summed.
        saleTotalAmountCache.clear();
        saleReturnAmountCache.clear();
        if (salePayment != null) {
            try {
                paidSales.getReadWriteLock().writeLock().lock();
                paidSales.addAll(salePayment.getSales());
            } finally {
                paidSales.getReadWriteLock().writeLock().unlock();
            }
            // A payment with no giro collection leaves the giro table empty. Adding giros here
            // also triggers the giro total through the list listener.
            if (salePayment.getUnmodifiableGiros() != null) {
                try {
                    giros.getReadWriteLock().writeLock().lock();
                    giros.addAll(salePayment.getUnmodifiableGiros());
                } finally {
                    giros.getReadWriteLock().writeLock().unlock();
                }
            }
        }
        // Sale and return totals are recomputed for the new list; the return total is written back
        // into the new bean.
        new SaleTotalUpdater().execute();
        new SaleReturnUpdater().execute();
    }

    /**
     * Replaces the city choices under the list's write lock, so the autocomplete never sees a
     * half-filled list.
     */
    public void setCities(Collection<String> cities) {
        this.cities.getReadWriteLock().writeLock().lock();
        try {
            this.cities.clear();
            this.cities.addAll(cities);
        } finally {
            this.cities.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Same replace-under-lock approach for the salesman choices.
     */
    public void setSalesmen(Collection<Salesman> salesmen) {
        this.salesmen.getReadWriteLock().writeLock().lock();
        try {
            this.salesmen.clear();
            this.salesmen.addAll(salesmen);
        } finally {
            this.salesmen.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Returns null until setBean has been called with a payment.
     */
    public SalePayment getBean() {
        return presentationModel.getBean();
    }

    /**
     * Creates a new instance. To obtain the instance registered in the window system, use
     * {@link #findInstance}.
     */
    public static SalePaymentTopComponent getDefault() {
        return new SalePaymentTopComponent();
    }

    /**
     * Obtain the SalePaymentTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static SalePaymentTopComponent findInstance() {
        // Looks the window up by the ID that preferredID returns.
        TopComponent win = WindowManager.getDefault().findTopComponent("SalePaymentTopComponent");
        if (win == null) {
            ErrorManager.getDefault().log(
                    ErrorManager.WARNING,
                    "Cannot find SalePayment component. It will not be located properly in the window system.");
            return getDefault();
        }
        // A component found under this ID but of another type is logged, and a new unregistered
        // instance is returned instead.
        if (win instanceof SalePaymentTopComponent) {
            return (SalePaymentTopComponent) win;
        }
        ErrorManager.getDefault().log(
                ErrorManager.WARNING,
                "There seem to be multiple components with the 'SalePaymentTopComponent' ID. "
                + "That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system never stores this window between sessions.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "SalePaymentTopComponent";
    }

    /**
     * Converts the sale's transaction amount to a double on first use and reuses it afterwards. It
     * is called both from SaleTotalUpdater and when the table renders column 4.
     */
    private Double cacheSaleTotalAmount(final Sale sale) {
        Double totalAmount = this.saleTotalAmountCache.get(sale);
        if (totalAmount == null) {
            totalAmount = sale.getTransactionAmount().doubleValue();
            saleTotalAmountCache.put(sale, totalAmount);
        }
        return totalAmount;
    }

    /**
     * Payment is the bean's cash plus the value shown in the giro total field, with a null field
     * counted as 0. For example, cash 50000 and a giro total of 150000 give 200000. Because it
     * reads the field, the result reflects the last GiroTotalUpdater that finished.
     */
    private int countPaymentAmount() {
        int paymentAmount = getBean().getCashAmount();
        final Integer totalGiro = (Integer) form.getGiroTotalField().getValue();
        if (totalGiro != null) {
            paymentAmount += totalGiro;
        }
        return paymentAmount;
    }

    private void updatePaymentAmount() {
        form.getPaymentField().setValue(countPaymentAmount());
    }

    /**
     * The GiroTableFormat class defines nine editable giro columns. accountMap records the Account
     * picked for each Giro, since the Giro only receives that account's bank, city and number.
     * Giros loaded from a saved payment have no entry, so their column 1 shows null.
     */
    private static class GiroTableFormat implements AdvancedTableFormat<Giro>, WritableTableFormat<Giro> {

        public static final int ISSUE_DATE = 0;
        public static final int ACCOUNT = 1;
        public static final int ACCOUNT_NO = 2;
        public static final int BANK = 3;
        public static final int CITY = 4;
        public static final int NUMBER = 5;
        public static final int AMOUNT = 6;
        public static final int MATURITY = 7;
        public static final int ISSUER = 8;
        private final Map<Giro, Account> accountMap = new IdentityHashMap<Giro, Account>();

        @Override
        public boolean isEditable(Giro baseObject, int column) {
            return true;
        }

        @Override
        @Nullable
        public Giro setColumnValue(Giro baseObject, Object editedValue, int column) {
            // A null base object gets a fresh Giro, so an edit on an empty row creates the record.
            final Giro giro = (baseObject == null) ? new Giro() : baseObject;
            switch (column) {
                case 0:
                    giro.setIssueDate((Date) editedValue);
                    break;
                case 1:
                    // Returning null tells Glazed Lists to discard the edit, so text that is not
                    // an Account leaves the row unchanged.
                    if (editedValue instanceof Account) {
                        final Account account = (Account) editedValue;
                        accountMap.put(giro, account);
                        // Picking an account fills bank, city and account number at once; columns
                        // 2 to 4 can still be edited on their own afterwards.
                        giro.setBank(account.getBank());
                        giro.setCity(account.getCity());
                        giro.setAccountNo(account.getNumber());
                    } else {
                        return null;
                    }
                    break;
                case 2:
                    // stripToNull stores blank or whitespace-only text as null rather than as an
                    // empty string.
                    giro.setAccountNo(StringUtils.stripToNull((String) editedValue));
                    break;
                case 3:
                    giro.setBank(StringUtils.stripToNull((String) editedValue));
                    break;
                case 4:
                    giro.setCity(StringUtils.stripToNull((String) editedValue));
                    break;
                case 5:
                    giro.setNumber(StringUtils.stripToNull((String) editedValue));
                    break;
                case 6:
                    // The editor for this column yields an Integer because getColumnClass reports
                    // Integer for column 6.
                    giro.setAmount((Integer) editedValue);
                    break;
                case 7:
                    giro.setMaturity((Date) editedValue);
                    break;
                case 8:
                    giro.setIssuer(StringUtils.stripToNull((String) editedValue));
                    break;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
            return giro;
        }

        @Override
        public int getColumnCount() {
            return 9;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Tanggal Terbit";
                case 1:
                    return "Rekening";
                case 2:
                    return "No. Rekening";
                case 3:
                    return "Bank";
                case 4:
                    return "Kota";
                case 5:
                    return "Nomor";
                case 6:
                    return "Jumlah";
                case 7:
                    return "Jatuh Tempo";
                case 8:
                    return "Penandatangan";
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        @Override
        @Nullable
        public Object getColumnValue(Giro baseObject, int column) {
            // A null row gives null in every column instead of throwing.
            if (baseObject == null) {
                return null;
            }
            switch (column) {
                case 0:
                    return baseObject.getIssueDate();
                case 1:
                    return accountMap.get(baseObject);
                case 2:
                    return baseObject.getAccountNo();
                case 3:
                    return baseObject.getBank();
                case 4:
                    return baseObject.getCity();
                case 5:
                    return baseObject.getNumber();
                case 6:
                    return baseObject.getAmount();
                case 7:
                    return baseObject.getMaturity();
                case 8:
                    return baseObject.getIssuer();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        /**
         * JTable picks default editors and renderers by these classes; Date here is java.sql.Date,
         * matching the SqlDateFormatter editors.
         */
        @Override
        public Class getColumnClass(int column) {
            switch (column) {
                case 0:
                    return Date.class;
                case 1:
                    return Account.class;
                case 2:
                    return String.class;
                case 3:
                    return String.class;
                case 4:
                    return String.class;
                case 5:
                    return String.class;
                case 6:
                    return Integer.class;
                case 7:
                    return Date.class;
                case 8:
                    return String.class;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        @Override
        public Comparator getColumnComparator(int column) {
            // Every column uses natural ordering with nulls sorted first, so empty cells do not
            // break sorting.
            return ComparatorUtils.nullLowComparator((Comparator) null);
        }
    }

    /**
     * Sums the cached transaction amounts of all paid sales off the event thread and shows the
     * result in the sale total field. A failure inside the worker is rethrown from done() on the
     * event thread as a ProsperInternalException.
     */
    private class SaleTotalUpdater extends SwingWorker<Double, Double> {

        @Override
        protected void done() {
            try {
                form.getSaleTotalField().setValue(get());
            } catch (InterruptedException ex) {
                throw new ProsperInternalException(ex);
            } catch (ExecutionException ex) {
                throw new ProsperInternalException(ex);
            }
        }

        @Override
        protected Double doInBackground() {
            double total = 0;
            // The exclusive write lock keeps other threads from changing paidSales during the
            // loop.
            final Lock lock = paidSales.getReadWriteLock().writeLock();
            try {
                lock.lock();
                for (Sale sale : paidSales) {
                    final Double totalAmount = cacheSaleTotalAmount(sale);
                    total += totalAmount;
                }
            } finally {
                lock.unlock();
            }
            return total;
        }
    }

    /**
     * Sums return amounts for the paid sales and writes the rounded total into the bean's
     * returnAmount. The bound return field shows it, and the change also refreshes the percent
     * through the catch-all listener.
     */
    private class SaleReturnUpdater extends SwingWorker<Double, Double> {

        @Override
        protected void done() {
            try {
                final Double total = get();
                if (getBean() != null) {
                    // Math.round rounds half up before the cast, so 1234.5 becomes 1235. A missing
                    // bean means the total is dropped.
                    getBean().setReturnAmount((int) Math.round(total));
                }
            } catch (InterruptedException ex) {
                throw new ProsperInternalException(ex);
            } catch (ExecutionException ex) {
                throw new ProsperInternalException(ex);
            }
        }

        @Override
        protected Double doInBackground() {
            double total = 0;
            final Lock lock = paidSales.getReadWriteLock().writeLock();
            try {
                lock.lock();
                for (Sale sale : paidSales) {
                    total += cacheSaleReturnAmount(sale);
                }
            } finally {
                lock.unlock();
            }
            return total;
        }

        /**
         * The first lookup for a sale asks the facade on this background thread; later lookups
         * reuse the cached value until setBean clears it.
         */
        private Double cacheSaleReturnAmount(Sale sale) {
            Double returnAmount = saleReturnAmountCache.get(sale);
            if (returnAmount == null) {
                returnAmount = sessionFacade.getSaleReturnAmountFor(sale);
                saleReturnAmountCache.put(sale, returnAmount);
            }
            return returnAmount;
        }
    }

    /**
     * Adds up the giro amounts, skipping null amounts: 100000, null and 25000 give 125000.
     */
    private class GiroTotalUpdater extends SwingWorker<Integer, Integer> {

        @Override
        protected void done() {
            try {
                form.getGiroTotalField().setValue(get());
            } catch (InterruptedException ex) {
                throw new ProsperInternalException(ex);
            } catch (ExecutionException ex) {
                throw new ProsperInternalException(ex);
            }
            // Must run after the giro total field is set, because countPaymentAmount reads that
            // field.
            updatePaymentAmount();
        }

        @Override
        protected Integer doInBackground() {
            int total = 0;
            final Lock lock = giros.getReadWriteLock().writeLock();
            try {
                lock.lock();
                for (Giro giro : giros) {
                    final Integer amount = giro.getAmount();
                    if (amount != null) {
                        total += amount;
                    }
                }
            } finally {
                lock.unlock();
            }
            return total;
        }
    }

    /**
     * Turns the lightweight sales picked in the dialog into full Sale objects on a background
     * thread. Each one is published as soon as it is ready, and totals are recomputed once the
     * whole batch is done.
     */
    private class AddSaleWorker extends SwingWorker<List<Sale>, Sale> {

        private final List<SaleLw> selected;

        AddSaleWorker(final List<SaleLw> selected) {
            this.selected = selected;
        }

        @Override
        protected List<Sale> doInBackground() {
            final List<Sale> sales = new ArrayList<Sale>(selected.size());
            for (SaleLw saleLw : selected) {
                // Each sale is fetched by id, passed to the facade's initialize, and marked paid
                // before it is published.
                final Sale sale = sessionFacade.getSaleWithId(saleLw.getId());
                sessionFacade.initialize(sale);
                // The paid flag is column 5 of the sale table, the only column SaleTableFormat
                // makes editable.
                sale.setPaid(true);
                publish(sale);
                sales.add(sale);
            }
            return sales;
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (InterruptedException ex) {
                throw new ProsperInternalException(ex);
            } catch (ExecutionException ex) {
                throw new ProsperInternalException(ex);
            }
            new SaleTotalUpdater().execute();
            new SaleReturnUpdater().execute();
        }

        @Override
        protected void process(List<Sale> chunks) {
            try {
                paidSales.getReadWriteLock().writeLock().lock();
                paidSales.addAll(chunks);
            } finally {
                paidSales.getReadWriteLock().writeLock().unlock();
            }
        }
    }

    /**
     * Exposes the discount as a percent of (discount + payment), derived from bean values on each
     * read and write.
     */
    public class DiscountPercentConnector extends Model {

        private static final long serialVersionUID = 1L;

        void fire() {
            fireMultiplePropertiesChanged();
        }

        /**
         * Works backwards from the payment. For example, a payment of 90000 and percent 10 give
         * paidPercent 90 and totalAmount 1000, so discount = round(10 × 1000) = 10000. A percent
         * of 100 makes paidPercent 0, and the discount is then set equal to the payment.
         */
        public void setPercent(float percent) {
            if (getBean() != null) {
                final float paidPercent = 100f - percent;
                int paymentAmount = countPaymentAmount();
                if (paidPercent == 0) {
                    getBean().setDiscount(paymentAmount);
                } else {
                    final float totalAmount = (float) paymentAmount / paidPercent;
                    getBean().setDiscount(Math.round(percent * totalAmount));
                }
            }
        }

        /**
         * With discount 10000 and payment 90000 the total is 100000, giving 10%. A total of zero
         * returns 0 rather than dividing by zero.
         */
        public float getPercent() {
            if (getBean() != null) {
                final int discount = getBean().getDiscount();
                final int totalAmount = discount + countPaymentAmount();
                return (totalAmount == 0) ? 0f : ((float) discount / totalAmount * 100f);
            }
            return 0f;
        }
    }

    /**
     * Maps six Sale bean properties to table columns, with only "paid" editable. Column 4 reads
     * the cached amount and column 5 reports Boolean, so JTable shows it as a checkbox.
     */
    private class SaleTableFormat extends BeanTableFormat<Sale> {

        SaleTableFormat() {
            super(Sale.class,
                    new String[]{"date", "number", "orderNo", "salesman", "totalAmount", "paid"},
                    new String[]{"Tanggal", "Nomor", "No. Order", "Salesman", "Jumlah", "Lunas"},
                    new boolean[]{false, false, false, false, false, true});
        }

        @Override
        public Object getColumnValue(Sale baseObject, int column) {
            if (column == 4) {
                return cacheSaleTotalAmount(baseObject);
            }
            return super.getColumnValue(baseObject, column);
        }

        @Override
        public Class getColumnClass(int column) {
            if (column == 5) {
                return Boolean.class;
            }
            return super.getColumnClass(column);
        }
    }

    /**
     * Requires a buyer on the current bean. Sales already in the table or already on the bean are
     * excluded from the selector, and the buyer's lightweight sales are shown in a modal dialog.
     */
    private class AddSaleHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Buyer buyer = null;
            if (getBean() != null) {
                buyer = getBean().getBuyer();
            }
            if (buyer == null) {
                JOptionPane.showMessageDialog(SalePaymentTopComponent.this, "Silakan memilih pembeli terlebih dahulu");
            } else {
                final SaleSelectorBuilder builder = new SaleSelectorBuilder();
                final List<Sale> sales = getBean().getSales();
                // kumpulkan sale yang tidak bisa dipilih
                List<Sale> excluded;
                // paidSales is copied under its lock; the bean's own sales are appended after the
                // lock is released.
                try {
                    paidSales.getReadWriteLock().writeLock().lock();
                    excluded = new ArrayList<Sale>(paidSales.size() + sales.size());
                    excluded.addAll(paidSales);
                } finally {
                    paidSales.getReadWriteLock().writeLock().unlock();
                }
                excluded.addAll(sales);
                builder.setExcludedBySales(excluded);
                builder.setSaleLws(sessionFacade.getSaleLwsWithBuyer(buyer));
                final JDialog dialog = builder.toDialog(WindowManager.getDefault().getMainWindow());
                dialog.setModal(true);
                // The dialog is modal, so this call blocks until the user closes it; the selection
                // is read only when it was confirmed with OK.
                dialog.setVisible(true);
                if (builder.isOk()) {
                    final List<SaleLw> selected = builder.getSelected();
                    // pada thread lain:
                    new AddSaleWorker(selected).execute();
                }
            }
        }
    }
}
