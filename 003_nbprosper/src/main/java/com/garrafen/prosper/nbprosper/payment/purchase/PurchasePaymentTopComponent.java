/*
 * Builds a window-system panel for recording one payment against one or more purchases from a
 * supplier. The payment is made up of cash, third-party giros picked from the pool of uncleared
 * giros, and self-issued giros typed into an editable table. The current PurchasePayment bean sits
 * in a JGoodies PresentationModel that the supplier, cash, discount and return fields bind to. The
 * purchases and both kinds of giro live in Glazed Lists event lists shown through sorted table
 * models, and each edit starts SwingWorkers that sum amounts off the event thread and write totals
 * back to the form. Save validates a snapshot, passes the bean and the three lists to the
 * SessionFacade, and then resets the panel through setBean.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import ca.odell.glazedlists.BasicEventList;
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
import com.garrafen.prosper.facade.PurchaseLw;
import com.garrafen.prosper.facade.SelfGiroDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.SpringServiceLocator;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.AmountAware;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.nbprosper.util.ProgressUtil;
import com.garrafen.prosper.text.SqlDateFormatter;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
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
import javax.swing.JFormattedTextField;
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

final class PurchasePaymentTopComponent extends TopComponent {

    /**
     * Every lookup, load and save goes through this facade, and the constructor does not set it,
     * so it must be injected before any button or worker that touches data runs.
     */
    private SessionFacade sessionFacade;

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }
    /**
     * The holder compares by identity, so setBean with a new PurchasePayment that equals the old
     * one still counts as a bean change and refreshes all bound fields and bean listeners.
     */
    private final PresentationModel<PurchasePayment> presentationModel =
            new PresentationModel<PurchasePayment>(new ValueHolder(null, true));
    /**
     * Purchases that this payment covers; every reader and writer in this class wraps access in
     * the list's write lock, because SwingWorker background threads iterate it.
     */
    private final EventList<Purchase> paidPurchases =
            new BasicEventList<Purchase>();
    /**
     * A null comparator leaves the list in source order until the table's comparator chooser
     * installs a column sort; the purchase table and its selection model both sit on this view.
     */
    private final SortedList<Purchase> sortedPaidPurchases =
            new SortedList<Purchase>(paidPurchases, null);
    /**
     * Third-party giros attached to the payment; changes here drive the giro total and, through
     * it, the payment amount.
     */
    private final EventList<Giro> giros = new BasicEventList<Giro>();
    private final SortedList<Giro> sortedGiros = new SortedList<Giro>(giros,
            null);
    /**
     * Self-issued giros edited directly in their table; they get their own total field, separate
     * from the third-party giros.
     */
    private final EventList<SelfGiroDto> selfGiros =
            new BasicEventList<SelfGiroDto>();
    private final SortedList<SelfGiroDto> sortedSelfGiros =
            new SortedList<SelfGiroDto>(selfGiros, null);
    /**
     * Choices for the supplier combo box, refilled whenever a city is picked so that only
     * suppliers of that city are offered.
     */
    private final EventList<Supplier> suppliers = new BasicEventList<Supplier>();
    /**
     * Choices for the city combo box, filled from outside through setCities.
     */
    private final EventList<String> cities = new BasicEventList<String>();
    private final PurchasePaymentForm form = new PurchasePaymentForm();
    private DefaultEventSelectionModel<Purchase> purchaseSelectionModel;
    private DefaultEventSelectionModel<Giro> giroSelectionModel;
    /**
     * Keyed by object identity, so two equal but distinct Purchase instances each get their own
     * entry; it holds transaction amounts as doubles, and setBean empties it.
     */
    private final Map<Purchase, Double> purchaseTotalAmountCache =
            new IdentityHashMap<Purchase, Double>();
    /**
     * Return amounts fetched from the facade, one per purchase instance; caching means a purchase
     * is looked up only once until setBean clears the map.
     */
    private final Map<Purchase, Double> purchaseReturnAmountCache =
            new IdentityHashMap<Purchase, Double>();
    /**
     * Bridge object whose percent property is computed from the bean's discount and the payment
     * amount, so the percent field stays consistent with the discount amount field.
     */
    private final PurchasePaymentTopComponent.DiscountPercentConnector discountPercentConnector =
            new DiscountPercentConnector();
    /**
     * Kept in a field so setBean can detach it while it sets the city programmatically and attach
     * it again afterwards.
     */
    private ActionListener cityChangeHandler;
    /**
     * Kept so setBean can pause and resume its combo box listening around programmatic changes.
     */
    private ComboBoxBinding supplierBinding;
    private DefaultEventSelectionModel<SelfGiroDto> selfGiroSelectionModel;

    /**
     * Order matters: initComponents creates the table models and selection models that
     * initEventHandling's listeners use, and initBindings needs the combo boxes and fields to
     * exist.
     */
    public PurchasePaymentTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(PurchasePaymentTopComponent.class,
                "CTL_PurchasePaymentTopComponent"));
        setToolTipText(NbBundle.getMessage(PurchasePaymentTopComponent.class,
                "HINT_PurchasePaymentTopComponent"));

        initEventHandling();
        initBindings();
    }

    /**
     * Wires each table to its sorted list, formatters and editors, then puts the form's main panel
     * in the centre of this component.
     */
    private void initComponents() {
        form.getPurchaseTable().setModel(
                new DefaultEventTableModel(sortedPaidPurchases,
                new PurchaseTableFormat()));
        // Clicking headers sorts the SortedList itself, so the table model and the selection model
        // below see the same order.
        TableComparatorChooser.install(form.getPurchaseTable(),
                sortedPaidPurchases,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
        final NumberFormat nf = NumberFormat.getNumberInstance();
        final TableColumnModel purchaseColumnModel =
                form.getPurchaseTable().getColumnModel();
        // Column indexes follow PurchaseTableFormat: 0 is date, 3 is total amount and 4 is the
        // paid flag.
        purchaseColumnModel.getColumn(3).setCellRenderer(new
                FormattedTableCellRenderer(nf));
        // Purchase dates show both date and time in short form, unlike the giro dates below, which
        // show the date only.
        purchaseColumnModel.getColumn(0).setCellRenderer(
                new FormattedTableCellRenderer(
                DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT)));

        // The giro table uses GiroTableFormat, whose column constants give the indexes used below:
        // 0 issue date, 6 amount, 7 maturity.
        form.getGiroTable().setModel(new DefaultEventTableModel(sortedGiros,
                new PurchasePaymentTopComponent.GiroTableFormat()));
        TableComparatorChooser.install(form.getGiroTable(), sortedGiros,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);

        // Both combo boxes filter their event lists as the user types; the supplier list is the
        // same one that syncSuppliersFromCity refills.
        AutoCompleteSupport.install(form.getCityComboBox(), cities);
        AutoCompleteSupport.install(form.getSupplierComboBox(), suppliers);

        // Selection models are built on the sorted views so that getSelected returns the rows the
        // user actually highlighted; the delete handlers rely on clearing that selected list to
        // remove rows from the underlying list.
        purchaseSelectionModel =
                new DefaultEventSelectionModel<Purchase>(sortedPaidPurchases);
        form.getPurchaseTable().setSelectionModel(purchaseSelectionModel);

        giroSelectionModel =
                new DefaultEventSelectionModel<Giro>(sortedGiros);
        form.getGiroTable().setSelectionModel(giroSelectionModel);

        final TableColumnModel giroColumnModel =
                form.getGiroTable().getColumnModel();
        // One short date format is shared by the editor and the renderer, so a typed date is
        // parsed with the same pattern it is shown in; SqlDateFormatter is used because the giro
        // setters take java.sql.Date.
        DateFormat shortDateInstance = DateFormat.getDateInstance(
                DateFormat.SHORT);
        giroColumnModel.getColumn(0).setCellEditor(
                new DateCellEditor(new SqlDateFormatter(shortDateInstance)));
        giroColumnModel.getColumn(0).setCellRenderer(
                new FormattedTableCellRenderer(shortDateInstance));
        giroColumnModel.getColumn(7).setCellEditor(
                new DateCellEditor(new SqlDateFormatter(shortDateInstance)));
        giroColumnModel.getColumn(7).setCellRenderer(
                new FormattedTableCellRenderer(shortDateInstance));
        // Amounts are rendered with the default locale's number grouping, the same NumberFormat
        // used for the purchase totals.
        giroColumnModel.getColumn(6).setCellRenderer(
                new FormattedTableCellRenderer(nf));

        final TableEnterMovement movement =
                new TableEnterMovement(form.getGiroTable());
        movement.install();

        // Both formatters share the locale number format; the integer one matches the int discount
        // and payment amounts, and the float one matches DiscountPercentConnector's float percent.
        final NumberFormatter integerFormatter = new NumberFormatter(nf);
        integerFormatter.setValueClass(Integer.class);
        final NumberFormatter floatFormatter = new NumberFormatter(nf);
        floatFormatter.setValueClass(Float.class);

        form.getDiscountAmountField().setFormatterFactory(
                new DefaultFormatterFactory(integerFormatter));
        form.getDiscountPercentField().setFormatterFactory(
                new DefaultFormatterFactory(floatFormatter));
        form.getPaymentField().setFormatterFactory(
                new DefaultFormatterFactory(integerFormatter));

        // The self-giro table is backed by a CompositeTableFormat over the sorted self giros; its
        // bean columns map number, maturity, amount and transfer to the given headers, and all
        // four columns are editable.
        final CompositeTableFormat<SelfGiroDto, SelfGiroDto> selfGiroTableFormat =
                new CompositeTableFormat<SelfGiroDto, SelfGiroDto>(
                new EventList[]{sortedSelfGiros},
                new BeanTableFormat<SelfGiroDto>(SelfGiroDto.class,
                new String[]{"number", "maturity", "amount", "transfer"},
                new String[]{"Nomor", "Jatuh Tempo", "Jumlah", "TT"},
                new boolean[]{true, true, true, true}) {

                    //edits on an empty row create a new SelfGiroDto
                    @Override
                    public SelfGiroDto setColumnValue(SelfGiroDto baseObject,
                            Object editedValue, int column) {
                        return super.setColumnValue(
                                baseObject == null ? new SelfGiroDto() : baseObject,
                                editedValue, column);
                    }
                });

        // Model and selection model both use the composite list rather than sortedSelfGiros, so
        // row indexes in this table follow that composite list.
        form.getSelfGiroTable().setModel(new DefaultEventTableModel(
                selfGiroTableFormat.getCompositeList(), selfGiroTableFormat));
        selfGiroSelectionModel = new DefaultEventSelectionModel<SelfGiroDto>(
                selfGiroTableFormat.getCompositeList());
        form.getSelfGiroTable().setSelectionModel(selfGiroSelectionModel);

        // Sorting is applied to sortedSelfGiros, the source of the composite list, so header
        // clicks reorder the self giros that the composite list is built from.
        TableComparatorChooser.install(form.getSelfGiroTable(), sortedSelfGiros,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);

        setLayout(new BorderLayout());
        add(form.getMainPanel(), BorderLayout.CENTER);
    }

    /**
     * Describes the nine giro columns for the giro table and keeps the Account chosen for each
     * giro, which the Giro bean itself does not hold.
     */
    private static class GiroTableFormat implements
            AdvancedTableFormat<Giro>,
            WritableTableFormat<Giro> {

        public static final int ISSUE_DATE = 0;
        public static final int ACCOUNT = 1;
        public static final int ACCOUNT_NO = 2;
        public static final int BANK = 3;
        public static final int CITY = 4;
        public static final int NUMBER = 5;
        public static final int AMOUNT = 6;
        public static final int MATURITY = 7;
        public static final int ISSUER = 8;
        /**
         * Identity keyed so each Giro instance remembers which Account filled it; the ACCOUNT
         * column reads it back, and a giro never set through that column shows null there.
         */
        private final Map<Giro, Account> accountMap =
                new IdentityHashMap<Giro, Account>();

        /**
         * No giro cell is editable through this table, so setColumnValue runs only if some other
         * caller invokes it.
         */
        public boolean isEditable(Giro baseObject, int column) {
            return false;
        }

        /**
         * Creates a Giro when the row is empty, writes one column and returns the giro, or returns
         * null when the ACCOUNT column gets something other than an Account; text values are
         * trimmed, and blank text becomes null, so "  " clears the field.
         */
        @Nullable
        public Giro setColumnValue(Giro baseObject, Object editedValue, int column) {
            Giro giro = baseObject == null ? new Giro() : baseObject;
            switch (column) {
                case ISSUE_DATE:
                    giro.setIssueDate((Date) editedValue);
                    break;
                case ACCOUNT:
                    // Picking an account fills bank, city and account number from it in one step,
                    // so those three columns change together.
                    if (editedValue instanceof Account) {
                        Account account = (Account) editedValue;
                        accountMap.put(giro, account);
                        giro.setBank(account.getBank());
                        giro.setCity(account.getCity());
                        giro.setAccountNo(account.getNumber());
                    } else {
                        return null;
                    }
                    break;
                case ACCOUNT_NO:
                    giro.setAccountNo(StringUtils.stripToNull(
                            (String) editedValue));
                    break;
                case BANK:
                    giro.setBank(StringUtils.stripToNull((String) editedValue));
                    break;
                case CITY:
                    giro.setCity(StringUtils.stripToNull((String) editedValue));
                    break;
                case NUMBER:
                    giro.setNumber(StringUtils.stripToNull((String) editedValue));
                    break;
                case AMOUNT:
                    giro.setAmount((Integer) editedValue);
                    break;
                case MATURITY:
                    giro.setMaturity((Date) editedValue);
                    break;
                case ISSUER:
                    giro.setIssuer(StringUtils.stripToNull((String) editedValue));
                    break;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
            return giro;
        }

        /**
         * Must stay in step with the constants above: nine columns, indexes 0 to 8.
         */
        public int getColumnCount() {
            return 9;
        }

        public String getColumnName(int column) {
            switch (column) {
                case ISSUE_DATE:
                    return "Tanggal Terbit";
                case ACCOUNT:
                    return "Rekening";
                case ACCOUNT_NO:
                    return "No. Rekening";
                case BANK:
                    return "Bank";
                case CITY:
                    return "Kota";
                case NUMBER:
                    return "Nomor";
                case AMOUNT:
                    return "Jumlah";
                case MATURITY:
                    return "Jatuh Tempo";
                case ISSUER:
                    return "Penandatangan";
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        /**
         * Empty rows show as blank cells instead of failing on a null giro.
         */
        @Nullable
        public Object getColumnValue(Giro baseObject, int column) {
            if (baseObject == null) {
                return null;
            }
            switch (column) {
                case ISSUE_DATE:
                    return baseObject.getIssueDate();
                case ACCOUNT:
                    // Read from the identity map, not from the Giro, because the giro keeps only
                    // the copied bank, city and number.
                    return accountMap.get(baseObject);
                case ACCOUNT_NO:
                    return baseObject.getAccountNo();
                case BANK:
                    return baseObject.getBank();
                case CITY:
                    return baseObject.getCity();
                case NUMBER:
                    return baseObject.getNumber();
                case AMOUNT:
                    return baseObject.getAmount();
                case MATURITY:
                    return baseObject.getMaturity();
                case ISSUER:
                    return baseObject.getIssuer();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Class getColumnClass(int column) {
            switch (column) {
                case ISSUE_DATE:
                    return Date.class;
                case ACCOUNT:
                    return Account.class;
                case ACCOUNT_NO:
                    return String.class;
                case BANK:
                    return String.class;
                case CITY:
                    return String.class;
                case NUMBER:
                    return String.class;
                case AMOUNT:
                    return Integer.class;
                case MATURITY:
                    return Date.class;
                case ISSUER:
                    return String.class;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        /**
         * Every column sorts with natural ordering and nulls first; passing null makes
         * commons-collections fall back to its Comparable-based comparator.
         */
        public Comparator getColumnComparator(int column) {
            return ComparatorUtils.nullLowComparator(null);
        }
    }

    /**
     * Registers all button, list and bean listeners; several of them end by restarting the total
     * workers so the displayed sums follow every change.
     */
    private void initEventHandling() {
        // When the user picks a city, the supplier choices are reloaded for it; the current
        // supplier stays selected only if it belongs to that city, otherwise the selection is
        // cleared with index -1.
        cityChangeHandler = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Supplier supplier = getBean().getSupplier();
                String city = (String) form.getCityComboBox().getSelectedItem();
                syncSuppliersFromCity(city);
                if (supplier != null && ObjectUtils.equals(supplier.getCity(),
                        city)) {
                    form.getSupplierComboBox().setSelectedItem(supplier);
                } else {
                    form.getSupplierComboBox().setSelectedIndex(-1);
                }
            }
        };

        form.getCityComboBox().addActionListener(cityChangeHandler);

        form.getAddPurchaseButton().addActionListener(new AddPurchaseHandler());
        // Clearing the selected-rows list removes those purchases from the sorted view and thus
        // from paidPurchases; both totals are then recomputed, using the caches.
        form.getDeletePurchaseButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    paidPurchases.getReadWriteLock().writeLock().lock();
                    purchaseSelectionModel.getSelected().clear();
                } finally {
                    paidPurchases.getReadWriteLock().writeLock().unlock();
                }
                new PurchaseTotalUpdater().execute();
                new PurchaseReturnUpdater().execute();
            }
        });

        // Removes the highlighted self giros the same way, by clearing the selection model's
        // selected list under the self-giro lock; the self-giro list listener then updates its
        // total.
        form.getDeleteSelfButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    selfGiros.getReadWriteLock().writeLock().lock();
                    selfGiroSelectionModel.getSelected().clear();
                } finally {
                    selfGiros.getReadWriteLock().writeLock().unlock();
                }
            }
        });
        // Removes the highlighted third-party giros by clearing the selection model's selected
        // list; a second listener on this same button is registered further down.
        form.getDeleteOtherGiroButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    giros.getReadWriteLock().writeLock().lock();
                    giroSelectionModel.getSelected().clear();
                } finally {
                    giros.getReadWriteLock().writeLock().unlock();
                }
            }
        });
        // Saves the payment: validates a snapshot built from the current lists and fields, passes
        // the bean with all three lists to the facade, then starts a fresh empty payment; a
        // ValidationException is shown in a dialog instead of saving.
        form.getSaveButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // The progress start and stop calls bracket the whole save, including the
                    // failure path, through the outer finally.
                    ProgressUtil.prepareStartProgress();
                    try {
                        // All three lists stay locked from validation through the facade call, so
                        // none of them changes between the check and the save; they are locked and
                        // unlocked in the same order.
                        paidPurchases.getReadWriteLock().writeLock().lock();
                        giros.getReadWriteLock().writeLock().lock();
                        selfGiros.getReadWriteLock().writeLock().lock();
                        // The bean gets its purchases and giros only in the facade, so the
                        // validator checks a payment of the listed purchases and the form's amounts.
                        final PurchasePayment checked = new PurchasePayment();
                        checked.getPurchases().addAll(paidPurchases);
                        checked.setCashAmount(countPaymentAmount());
                        checked.setDiscount(getBean().getDiscount());
                        checked.setReturnAmount(getBean().getReturnAmount());
                        final ValidationResult<PurchasePayment> result = new SpringServiceLocator().
                                locateValidator(PurchasePayment.class).validate(checked);
                        // A null result means the snapshot passed; any other result carries the
                        // message shown to the user.
                        if (result != null) {
                            throw new ValidationException(result.getErrorMessage());
                        }
                        sessionFacade.
                                savePurchasePayment(getBean(), paidPurchases,
                                giros, selfGiros);
                        // Resetting the bean clears the lists and caches, which is why it runs
                        // while the locks are still held.
                        setBean(new PurchasePayment());
                    } finally {
                        paidPurchases.getReadWriteLock().writeLock().unlock();
                        giros.getReadWriteLock().writeLock().unlock();
                        selfGiros.getReadWriteLock().writeLock().unlock();
                    }
                    // A beep is the only success signal, and it is skipped when validation fails
                    // because the exception jumps past it.
                    Toolkit.getDefaultToolkit().beep();
                } catch (ValidationException e1) {
                    JOptionPane.showMessageDialog(
                            PurchasePaymentTopComponent.this,
                            e1.getMessage(), "Validasi", JOptionPane.ERROR_MESSAGE);
                } finally {
                    ProgressUtil.prepareStopProgress();
                }
            }
        });

        // Changing the supplier empties the purchase list, so purchases picked for one supplier
        // never stay on a payment to another, and the totals fall back to zero.
        presentationModel.addBeanPropertyChangeListener("supplier",
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        try {
                            paidPurchases.getReadWriteLock().writeLock().lock();
                            paidPurchases.clear();
                        } finally {
                            paidPurchases.getReadWriteLock().writeLock().unlock();
                        }
                        new PurchaseTotalUpdater().execute();
                        new PurchaseReturnUpdater().execute();
                    }
                });

        form.getCancelButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setBean(new PurchasePayment());
            }
        });

        // Any change to the third-party giros, whether add, delete or reload, triggers a fresh sum
        // into the giro total field.
        giros.addListEventListener(new ListEventListener<Giro>() {

            public void listChanged(ListEvent<Giro> listChanges) {
                new PurchasePaymentTopComponent.GiroTotalUpdater<Giro>(giros,
                        form.getGiroTotalField()).execute();
            }
        });
        // Same for self giros, whose sum goes to a separate field; both workers recompute the
        // payment amount when they finish.
        selfGiros.addListEventListener(new ListEventListener<SelfGiroDto>() {

            public void listChanged(ListEvent<SelfGiroDto> listChanges) {
                new PurchasePaymentTopComponent.GiroTotalUpdater<SelfGiroDto>(selfGiros,
                        form.getSelfAmountField()).execute();
            }
        });

        // Cash is one part of the payment amount, so editing it refreshes the payment field
        // directly.
        presentationModel.addBeanPropertyChangeListener("cashAmount",
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        updatePaymentAmount();
                    }
                });
        // Any bean property change makes the percent field re-read the connector; the listener
        // removes itself while firing because recomputing the percent can set the bean's discount,
        // which would call this listener again.
        presentationModel.addBeanPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                presentationModel.removeBeanPropertyChangeListener(this);
                discountPercentConnector.fire();
                presentationModel.addBeanPropertyChangeListener(this);
            }
        });

        // Offers the uncleared giros from the facade in a modal dialog; the call blocks until the
        // dialog closes, and only a confirmed choice is appended to the payment's giros.
        form.getAddOtherGiroButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GiroSelectorBuilder builder = new GiroSelectorBuilder();
                // This local list shadows the field, which is why the code below qualifies the
                // field with the outer class.
                List<Giro> giros = sessionFacade.getUnclearedGiro();
                builder.setGiros(giros);
                JDialog dialog = builder.toDialog(WindowManager.getDefault().
                        getMainWindow());
                dialog.setModal(true);
                dialog.setVisible(true);
                if (builder.isOk()) {
                    List<Giro> selected = builder.getSelected();
                    try {
                        PurchasePaymentTopComponent.this.giros.getReadWriteLock().writeLock().
                                lock();
                        PurchasePaymentTopComponent.this.giros.addAll(selected);
                    } finally {
                        PurchasePaymentTopComponent.this.giros.getReadWriteLock().writeLock().
                                unlock();
                    }
                }
            }
        });
        // Removes whatever the giro selection model holds from the giro list under its write lock.
        form.getDeleteOtherGiroButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    giros.getReadWriteLock().writeLock().lock();
                    giros.removeAll(giroSelectionModel.getSelected());
                } finally {
                    giros.getReadWriteLock().writeLock().unlock();
                }
            }
        });
    }

    /**
     * Refills the supplier choices for one city; a null city leaves the list empty, for example
     * when the city combo is cleared.
     */
    private void syncSuppliersFromCity(String city) {
        suppliers.clear();
        if (city != null) {
            suppliers.addAll(sessionFacade.getSuppliersWithCity(city));
        }
    }

    /**
     * Binds the supplier combo, the return, cash and discount fields to bean properties, and the
     * percent field to the connector, which has no bean property of its own.
     */
    private void initBindings() {
        supplierBinding = ComboBoxBinding.bind(
                form.getSupplierComboBox(),
                presentationModel.getModel("supplier")).setChoices(suppliers);
        // Strict binding; setBean loads the supplier's city list first so that the supplier is
        // among the choices before the bean is set.
        supplierBinding.setStrict(true);
        Bindings.bind(form.getReturnAmountField(), presentationModel.getModel(
                "returnAmount"));
        Bindings.bind(form.getCashField(), presentationModel.getModel(
                "cashAmount"));
        Bindings.bind(form.getDiscountAmountField(), presentationModel.getModel(
                "discount"));

        // The connector gets its own presentation model, so the percent field reads and writes
        // through getPercent and setPercent.
        PresentationModel discountPercentModel = new PresentationModel(
                new ValueHolder(discountPercentConnector, true));
        Bindings.bind(form.getDiscountPercentField(), discountPercentModel.
                getModel("percent"));
    }

    /**
     * Replaces the edited payment: sets city and supplier without triggering the city handler,
     * binds the bean, then clears the lists and caches and refills purchases and giros from the
     * bean before recomputing totals; a null bean leaves an empty form.
     */
    public void setBean(PurchasePayment purchasePayment) {
        try {
            // Detached first, or selecting the supplier's city here would run cityChangeHandler
            // and could clear the supplier selection.
            form.getCityComboBox().removeActionListener(cityChangeHandler);
            if (purchasePayment != null) {
                Supplier supplier = purchasePayment.getSupplier();
                if (supplier != null) {
                    //we do not want cycling here
                    supplierBinding.pauseComboBoxListening();
                    // Suppliers must be loaded for the city before the bean is set, so the strict
                    // supplier binding finds the bean's supplier among the choices.
                    syncSuppliersFromCity(supplier.getCity());
                    form.getCityComboBox().setSelectedItem(supplier.getCity());
                }
            }
            presentationModel.setBean(purchasePayment);
        } finally {
            // Restored in finally, so the handler and the binding's combo listening are active
            // again even if setting the bean throws.
            form.getCityComboBox().addActionListener(cityChangeHandler);
            supplierBinding.resumeComboBoxListening();
        }
        try {
            paidPurchases.getReadWriteLock().writeLock().lock();
            paidPurchases.clear();
        } finally {
            paidPurchases.getReadWriteLock().writeLock().unlock();
        }
        try {
            giros.getReadWriteLock().writeLock().lock();
            giros.clear();
        } finally {
            giros.getReadWriteLock().writeLock().unlock();
        }
        try {
            selfGiros.getReadWriteLock().writeLock().lock();
            selfGiros.clear();
        } finally {
            selfGiros.getReadWriteLock().writeLock().unlock();
        }
        // Caches are emptied with the lists, so identity entries from the previous payment do not
        // pile up.
        purchaseTotalAmountCache.clear();
        purchaseReturnAmountCache.clear();
        // Self giros are only cleared here; purchases are refilled from the bean, and giros are
        // refilled only when the bean's giro collection is not null.
        if (purchasePayment != null) {
            try {
                paidPurchases.getReadWriteLock().writeLock().lock();
                paidPurchases.addAll(purchasePayment.getPurchases());
            } finally {
                paidPurchases.getReadWriteLock().writeLock().unlock();
            }
            if (purchasePayment.getUnmodifiableGiros() != null) {
                try {
                    giros.getReadWriteLock().writeLock().lock();
                    giros.addAll(purchasePayment.getUnmodifiableGiros());
                } finally {
                    giros.getReadWriteLock().writeLock().unlock();
                }
            }
        }
        // Totals are recomputed even for a null bean, which sets the purchase total to 0.
        new PurchaseTotalUpdater().execute();
        new PurchaseReturnUpdater().execute();
    }

    /**
     * Replaces the whole list of city choices in one locked step.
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

    public PurchasePayment getBean() {
        return presentationModel.getBean();
    }

    /**
     * Sums the return amounts of all listed purchases in the background and stores the rounded sum
     * as the bean's return amount.
     */
    private class PurchaseReturnUpdater extends SwingWorker<Double, Double> {

        PurchaseReturnUpdater() {
        }

        /**
         * Runs on the event thread; get rethrows a background failure, which is wrapped in
         * ProsperInternalException. Math.round turns 1234.5 into 1235, and the value is dropped if
         * the bean is null by then.
         */
        @Override
        protected void done() {
            try {
                Double totalReturn = get();
                if (getBean() != null) {
                    getBean().setReturnAmount((int) Math.round(
                            totalReturn.doubleValue()));
                }
            } catch (InterruptedException e) {
                throw new ProsperInternalException(e);
            } catch (ExecutionException e) {
                throw new ProsperInternalException(e);
            }
        }

        /**
         * Iterates under the write lock so the list cannot change mid-sum; each uncached purchase
         * costs one facade call.
         */
        @Override
        protected Double doInBackground() {
            double total = 0;
            Lock lock = paidPurchases.getReadWriteLock().writeLock();
            try {
                lock.lock();
                for (Purchase purchase : paidPurchases) {
                    Double returnAmount = cachePurchaseReturnAmount(purchase);
                    total += returnAmount;
                }
            } finally {
                lock.unlock();
            }
            return total;
        }

        /**
         * Facade lookups are cached per purchase instance, so deleting one purchase and
         * recomputing does not query the others again.
         */
        private Double cachePurchaseReturnAmount(Purchase purchase) {
            Double returnAmount = purchaseReturnAmountCache.get(purchase);
            if (returnAmount == null) {
                returnAmount = sessionFacade.getPurchaseReturnAmountFor(
                        purchase);
                purchaseReturnAmountCache.put(purchase, returnAmount);
            }
            return returnAmount;
        }
    }

    /**
     * Sums transaction amounts of the listed purchases into the purchase total field; with no
     * purchases the field shows 0.
     */
    private class PurchaseTotalUpdater extends SwingWorker<Double, Double> {

        PurchaseTotalUpdater() {
        }

        @Override
        protected void done() {
            try {
                form.getPurchaseTotalField().setValue(get());
            } catch (InterruptedException e) {
                throw new ProsperInternalException(e);
            } catch (ExecutionException e) {
                throw new ProsperInternalException(e);
            }
        }

        /**
         * Uses the same cache as the table's amount column, so each purchase's amount is read once
         * until setBean clears it.
         */
        @Override
        protected Double doInBackground() {
            double total = 0;
            Lock lock = paidPurchases.getReadWriteLock().writeLock();
            try {
                lock.lock();
                for (Purchase purchase : paidPurchases) {
                    Double totalAmount = cachePurchaseTotalAmount(purchase);
                    total += totalAmount;
                }
            } finally {
                lock.unlock();
            }
            return total;
        }
    }

    /**
     * Shows date, number, invoice number, total amount and paid for each purchase; only paid is
     * editable.
     */
    private class PurchaseTableFormat extends BeanTableFormat<Purchase> {

        PurchaseTableFormat() {
            super(Purchase.class, new String[]{"date", "number", "invoiceNo",
                        "totalAmount", "paid"},
                    new String[]{"Tanggal", "Nomor", "No. Order", "Jumlah",
                        "Lunas"},
                    new boolean[]{false, false, false, false, true});
        }

        @Override
        public Object getColumnValue(Purchase baseObject, int column) {
            // Column 3 reads from the identity cache rather than the bean property, so the table
            // shows the same transaction amount the total is built from.
            if (column == 3) {
                return cachePurchaseTotalAmount(baseObject);
            }
            return super.getColumnValue(baseObject, column);
        }

        @Override
        public Class getColumnClass(int column) {
            // Column 4 is reported as Boolean so the table renders and edits the paid flag as a
            // check box.
            if (column == 4) {
                return Boolean.class;
            }
            return super.getColumnClass(column);
        }
    }

    /**
     * Fills the cache on first access with the purchase's transaction amount as a double; callers
     * run both on the event thread (table rendering) and in the background (totals).
     */
    private Double cachePurchaseTotalAmount(Purchase purchase) {
        Double totalAmount = purchaseTotalAmountCache.get(purchase);
        if (totalAmount == null) {
            totalAmount = purchase.getTransactionAmount().doubleValue();
            purchaseTotalAmountCache.put(purchase, totalAmount);
        }
        return totalAmount;
    }

    /**
     * Asks for a supplier first, then opens a modal selector of that supplier's purchases,
     * excluding those already on the payment, and loads the confirmed ones in a worker.
     */
    private class AddPurchaseHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Supplier supplier = null;
            if (getBean() != null) {
                supplier = getBean().getSupplier();
            }
            // Without a supplier there is nothing to list, so the user is told to pick one and
            // nothing else happens.
            if (supplier == null) {
                JOptionPane.showMessageDialog(
                        PurchasePaymentTopComponent.this,
                        "Silakan memilih pemasok terlebih dahulu");
            } else {
                PurchaseSelectorBuilder builder = new PurchaseSelectorBuilder();
                List<Purchase> purchases = getBean().getPurchases();
                List<Purchase> excluded;
                try {
                    paidPurchases.getReadWriteLock().writeLock().lock();
                    // Sized for both sources at once; the listed purchases are copied under the
                    // lock, and the bean's own purchases are added after it is released.
                    excluded = new ArrayList<Purchase>(
                            paidPurchases.size() + purchases.size());
                    excluded.addAll(paidPurchases);
                } finally {
                    paidPurchases.getReadWriteLock().writeLock().unlock();
                }
                excluded.addAll(purchases);
                builder.setExcludedByPurchases(excluded);
                // The selector works on lightweight purchase records; full purchases are loaded
                // only for the rows the user confirms.
                builder.setPurchaseLws(sessionFacade.getPurchaseLwsWithSupplier(
                        supplier));
                JDialog dialog = builder.toDialog(WindowManager.getDefault().
                        getMainWindow());
                dialog.setModal(true);
                dialog.setVisible(true);
                if (builder.isOk()) {
                    List<PurchaseLw> selected = builder.getSelected();
                    // Loading runs off the event thread because each selected purchase needs two
                    // facade calls.
                    new AddPurchaseWorker(selected).execute();
                }
            }
        }
    }

    /**
     * Loads full purchases for the chosen lightweight records, marks each paid, and streams them
     * into the table as they arrive through publish and process.
     */
    private class AddPurchaseWorker extends SwingWorker<List<Purchase>, Purchase> {

        private final List<PurchaseLw> selected;

        AddPurchaseWorker(List<PurchaseLw> selected) {
            this.selected = selected;
        }

        @Override
        protected List<Purchase> doInBackground() {
            List<Purchase> purchases = new ArrayList<Purchase>(
                    selected.size());
            for (PurchaseLw purchaseLw : selected) {
                // Fetch by id, then initialize through the facade, before the purchase is
                // published to the event thread.
                Purchase purchase = sessionFacade.getPurchaseWithId(
                        purchaseLw.getId());
                sessionFacade.initialize(purchase);
                // Set before publishing, so each row appears in the table already ticked as paid.
                purchase.setPaid(true);
                publish(purchase);
                purchases.add(purchase);
            }
            return purchases;
        }

        @Override
        protected void done() {
            // Calling get rethrows any failure from the loading loop, wrapped, before totals are
            // recomputed.
            try {
                get();
            } catch (InterruptedException e) {
                throw new ProsperInternalException(e);
            } catch (ExecutionException e) {
                throw new ProsperInternalException(e);
            }

            // Totals are recomputed once after all purchases arrive, not once per published chunk.
            new PurchaseTotalUpdater().execute();
            new PurchaseReturnUpdater().execute();
        }

        /**
         * SwingWorker runs this on the event thread with the purchases published since its last
         * call; they are added under the list lock so the total workers never iterate a list that
         * is changing.
         */
        @Override
        protected void process(List<Purchase> chunks) {
            try {
                paidPurchases.getReadWriteLock().writeLock().lock();
                paidPurchases.addAll(chunks);
            } finally {
                paidPurchases.getReadWriteLock().writeLock().unlock();
            }
        }
    }

    /**
     * Builds a new component on every call; no single instance is kept.
     */
    public static PurchasePaymentTopComponent getDefault() {
        return new PurchasePaymentTopComponent();
    }

    /**
     * Obtain the PurchasePaymentTopComponent instance.
     */
    public static PurchasePaymentTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(
                PREFERRED_ID);
        // If the window system knows no component with this id, a new one is created and a warning
        // is logged.
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING,
                    "Cannot find PurchasePayment component. It will not be located properly in the window system.");
            return getDefault();
        }
        // The registered component is reused only when it has this class; otherwise a warning is
        // logged and a fresh instance is returned.
        if (win instanceof PurchasePaymentTopComponent) {
            return (PurchasePaymentTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING,
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    /**
     * The window system never saves this component between sessions.
     */
    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
    /**
     * Shared by preferredID and findInstance, so lookup uses the same id the component registers
     * under.
     */
    private static final String PREFERRED_ID = "PurchasePaymentTopComponent";

    /**
     * Sums the amounts of any list of amount-bearing items, third-party or self giros, into the
     * given field, and then refreshes the payment amount; items with a null amount count as 0.
     */
    private class GiroTotalUpdater<T extends AmountAware> extends SwingWorker<Integer, Integer> {

        private final JFormattedTextField totalField;
        private final EventList<T> list;

        GiroTotalUpdater(EventList<T> list, JFormattedTextField totalField) {
            this.totalField = totalField;
            this.list = list;
        }

        /**
         * The payment amount is refreshed only after the field is set, because countPaymentAmount
         * reads this field's value.
         */
        @Override
        protected void done() {
            try {
                totalField.setValue(get());
            } catch (InterruptedException e) {
                throw new ProsperInternalException(e);
            } catch (ExecutionException e) {
                throw new ProsperInternalException(e);
            }
            updatePaymentAmount();
        }

        /**
         * Example: amounts 500, null and 250 give 750.
         */
        @Override
        protected Integer doInBackground() {
            int total = 0;
            Lock lock = list.getReadWriteLock().writeLock();
            try {
                lock.lock();
                for (T giro : list) {
                    Integer amount = giro.getAmount();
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
     * Presents the discount as a percentage of the gross amount, where gross means discount plus
     * payment, and turns an entered percentage back into an absolute discount on the bean.
     */
    public class DiscountPercentConnector extends Model {

        private static final long serialVersionUID = 6778544955242069080L;

        /**
         * Tells the percent binding that properties changed, so the field re-reads getPercent
         * after any bean change.
         */
        void fire() {
            fireMultiplePropertiesChanged();
        }

        /**
         * Solves for the discount whose share of the gross amount equals the given percentage:
         * with payment 900 and 10 percent, paidPercent is 90, 900 / 90 gives 10 per percent, and
         * the discount becomes 10 * 10 = 100.
         */
        public void setPercent(float percent) {
            if (getBean() != null) {
                float paidPercent = 100 - percent;
                int paymentAmount = countPaymentAmount();
                // At 100 percent nothing is paid, so the discount is set equal to the payment
                // amount instead.
                if (paidPercent == 0) {
                    //100% discount would make us divide by 0
                    getBean().setDiscount(
                            paymentAmount);
                } else {
                    float totalAmount = paymentAmount / paidPercent;
                    getBean().setDiscount(Math.round((percent * totalAmount)));
                }
            }
        }

        /**
         * Inverse of setPercent: a discount of 100 with a payment of 900 gives 100 / 1000 * 100 =
         * 10 percent; with a null bean or a zero gross amount it returns 0.
         */
        public float getPercent() {
            if (getBean() != null) {
                int discount = getBean().getDiscount();
                int totalAmount = discount + countPaymentAmount();
                return totalAmount == 0 ? 0
                        : ((float) discount / totalAmount * 100);
            }
            return 0;
        }
    }

    /**
     * Payment amount is cash plus the third-party giro total plus the self-giro total, read from
     * the fields the giro workers fill; a field with no value yet counts as 0. A bean must be set,
     * because cash is read from it.
     */
    private int countPaymentAmount() {
        int paymentAmount = getBean().getCashAmount();
        Integer totalGiro = (Integer) form.getGiroTotalField().getValue();
        Integer totalSelfGiro = (Integer) form.getSelfAmountField().
                getValue();
        if (totalGiro != null) {
            paymentAmount += totalGiro;
        }
        if (totalSelfGiro != null) {
            paymentAmount += totalSelfGiro;
        }
        return paymentAmount;
    }

    /**
     * Called after cash edits and after each giro total update, so the payment field reflects
     * whichever of those changed last.
     */
    private void updatePaymentAmount() {
        form.getPaymentField().setValue(countPaymentAmount());
    }
}
