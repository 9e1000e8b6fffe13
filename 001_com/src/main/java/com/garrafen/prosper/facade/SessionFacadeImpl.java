/*
 * Acts as the application's service layer: it passes queries to the injected DAOs and combines
 * their results into balances, costs, prices, payments and reports. Stock at a past date is found
 * by taking current balances and subtracting the flow quantities posted from that date until now.
 * Most writes are saved through the DAOs first and then sent to Replicate, which reloads each
 * object by id and sends the initialized copy. A save must therefore complete before its
 * replication. Selling prices are a cost times a percentage, taken from the inventory, else the
 * highest supplier value, else the preference default, and then rounded by the Rounder kept in
 * step with preferences. All DAO setters and setReplicate must be called before use, because those
 * fields start null.
 */
package com.garrafen.prosper.facade;

import com.katalis.commons.util.DateUtil;
import com.katalis.cost.NRVSubject;
import com.katalis.cost.Provider;
import com.katalis.cost.Subject;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.dao.AccountDAO;
import com.garrafen.prosper.dao.BonusDAO;
import com.garrafen.prosper.dao.CarrierFixDAO;
import com.garrafen.prosper.dao.CommissionDAO;
import com.garrafen.prosper.dao.CostOnhandDAO;
import com.garrafen.prosper.dao.ExpenseCategoryDAO;
import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.dao.GenericDAO;
import com.garrafen.prosper.dao.GiroDAO;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.InventoryPerformanceResult;
import com.garrafen.prosper.dao.LocationDAO;
import com.garrafen.prosper.dao.OnhandDAO;
import com.garrafen.prosper.dao.OpnameDAO;
import com.garrafen.prosper.dao.PayableDAO;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchasePaymentDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.dao.ReceivableDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleOrderDAO;
import com.garrafen.prosper.dao.SalePaymentDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.dao.SalesmanPayoffDAO;
import com.garrafen.prosper.dao.ThumbnailDAO;
import com.garrafen.prosper.dao.TransferDAO;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Onhand;
import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.PriceAlterationDto;
import com.garrafen.prosper.model.Receivable;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Maturable;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Numerable;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.price.Rounder;
import com.garrafen.prosper.util.EventNumberGenerator;
import com.garrafen.prosper.util.InventoryComparator;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.visitor.InventoryHistory;
import com.garrafen.prosper.visitor.InventoryHistoryVisitor;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import net.java.dev.replicate.Agent;
import net.java.dev.replicate.Replicate;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public class SessionFacadeImpl implements SessionFacade {
    /**
     * Shared zero-length result for a null inventory or an empty flow list, so callers can loop
     * over the result without a null check.
     */
    private static final InventoryHistory[] EMPTY_INVENTORY_HISTORY = new InventoryHistory[0];
    private static final Logger LOG = Logger.getLogger(SessionFacadeImpl.class.getPackage().getName());
    /**
     * Rows per page for both countFlowPages and findInitializedFlowWithPage; the two must use the
     * same value for the page count to match the rows fetched.
     */
    private static final int PAGE_CONTENT = 10;
    private BonusDAO bonusDAO;
    private CommissionDAO commissionDAO;
    /**
     * Turns a last stored number into the next one; applyNextNumber feeds it either a database
     * lookup or a caller-supplied number.
     */
    private final EventNumberGenerator numberGenerator = new EventNumberGenerator();
    private ExpenseCategoryDAO expenseCategoryDAO;
    private ExpenseDAO expenseDAO;
    private FlowDAO flowDAO;
    private GenericDAO genericDAO;
    private GiroDAO giroDAO;
    private InventoryDAO inventoryDAO;
    private OpnameDAO opnameDAO;
    /**
     * Source of the price percentages, the computer id, the self-giro details and the price
     * rounder; created in the constructor and never replaced.
     */
    private final ProsperPreferences preferences;
    private PurchaseDAO purchaseDAO;
    private PurchaseReturnDAO purchaseReturnDAO;
    private Replicate replicate;
    /**
     * The current rounder for selling prices. The constructor's listener replaces it whenever the
     * preference changes, so methods reading this field use the latest setting.
     */
    private Rounder priceRounder;
    private SaleDAO saleDAO;
    private SaleReturnDAO saleReturnDAO;
    private SalesmanPayoffDAO salesmanPayoffDAO;
    private SaleOrderDAO saleOrderDAO;
    private AccountDAO accountDAO;
    private LocationDAO locationDAO;
    private TransferDAO transferDAO;
    private OnhandDAO onhandDAO;
    private CostOnhandDAO costOnhandDAO;
    private CarrierFixDAO carrierFixDAO;
    private SalePaymentDAO salePaymentDAO;
    private PurchasePaymentDAO purchasePaymentDAO;
    private ReceivableDAO receivableDAO;
    private PayableDAO payableDAO;
    private ThumbnailDAO thumbnailDAO;
    /**
     * Maximum number of past prices returned by findLastPurchasePrices and findLastSalePrices; 5
     * unless setLastPricesLimit changes it.
     */
    private int lastPricesLimit = 5;

    /**
     * Default constructor.
     */
    public SessionFacadeImpl() {
        preferences = new ProsperPreferences();
        // The listener watches only the priceRounder property, so other preference changes leave
        // the field as it is.
        preferences.addPropertyChangeListener("priceRounder", new PropertyChangeListener() {

            public synchronized void propertyChange(PropertyChangeEvent evt) {
                priceRounder = preferences.getPriceRounder();
            }
        });
        // Initial read, needed because the listener fires only on later changes.
        this.priceRounder = preferences.getPriceRounder();
    }

    public void setLastPricesLimit(int lastPricesLimit) {
        this.lastPricesLimit = lastPricesLimit;
    }

    public List<Inventory> getActiveInventories() {
        return inventoryDAO.getInventories(true);
    }

    public List<Inventory> getAllInventories() {
        return inventoryDAO.getAllInventories();
    }

    public List<Inventory> getAllInventoriesInitialized() {
        // All inventories are initialized in one DAO call, so their associations are loaded before
        // callers read them.
        List<Inventory> inventories = inventoryDAO.getAllInventories();
        genericDAO.initializeAll(inventories);
        return inventories;
    }

    public List<Giro> getAvailableGiros() {
        return giroDAO.findUnclearedWithSelfIssued(false);
    }

    public double getBalance(Inventory inventory) {
        return inventoryDAO.getBalance(inventory);
    }

    /**
     * Rewinds the inventory's current balance at the location back to the given date by
     * subtracting the flow quantity summed from that date until now. For example, a current
     * balance of 50 with +20 posted since gives 30.
     */
    public double getBalance(Inventory inventory, Date date, Location location) {
        Double currentBalance = inventoryDAO.getBalance(inventory, location);
        Double variance = flowDAO.sumFlowQuantityWithInventoryPeriodAndLocation(inventory, date, new Date(), location);
        return rewindBalance(currentBalance, variance);
    }

    /**
     * Treats a null balance or a null sum as zero, so an inventory with neither reports 0.0. For
     * example, a null balance with a variance of 4 gives -4.
     */
    private double rewindBalance(Double currentBalance, Double variance) {
        double result = 0.0D;
        if (currentBalance != null) {
            result += currentBalance;
        }
        if (variance != null) {
            result -= variance;
        }
        return result;
    }

    /**
     * Same rewind as above, but over all locations.
     */
    public double getBalance(Inventory inventory, Date date) {
        Double currentBalance = inventoryDAO.getBalance(inventory);
        Double variance = flowDAO.sumFlowQuantityWithInventoryAndPeriod(inventory, date, new Date());
        return rewindBalance(currentBalance, variance);
    }

    public Map<String, Double> getBalancesByInventoryId() {
        return inventoryDAO.getBalancesById();
    }

    public void setLocationDAO(LocationDAO locationDAO) {
        this.locationDAO = locationDAO;
    }

    public void setAccountDAO(AccountDAO accountDAO) {
        this.accountDAO = accountDAO;
    }

    public void setBonusDAO(BonusDAO bonusDAO) {
        this.bonusDAO = bonusDAO;
    }

    public void setSaleOrderDAO(SaleOrderDAO saleOrderDAO) {
        this.saleOrderDAO = saleOrderDAO;
    }

    public void setOnhandDAO(OnhandDAO onhandDAO) {
        this.onhandDAO = onhandDAO;
    }

    public void setCostOnhandDAO(CostOnhandDAO costOnhandDAO) {
        this.costOnhandDAO = costOnhandDAO;
    }

    public void setCarrierFixDAO(CarrierFixDAO carrierFixDAO) {
        this.carrierFixDAO = carrierFixDAO;
    }

    public void setSalePaymentDAO(SalePaymentDAO salePaymentDAO) {
        this.salePaymentDAO = salePaymentDAO;
    }

    public void setPurchasePaymentDAO(PurchasePaymentDAO purchasePaymentDAO) {
        this.purchasePaymentDAO = purchasePaymentDAO;
    }

    public void setThumbnailDAO(ThumbnailDAO thumbnailDAO) {
        this.thumbnailDAO = thumbnailDAO;
    }

    public List<Bonus> getBonuses() {
        return bonusDAO.getAll();
    }

    public Integer[] getBuyerAreas() {
        return saleDAO.getBuyerAreas();
    }

    public List<Buyer> getBuyers() {
        return saleDAO.getBuyers();
    }

    /**
     * Net cost of goods sold per salesman: sales cost minus sale-return cost for the period,
     * rounded half up to a whole number. For example, 1000.4 sold and 200 returned gives 800. A
     * salesman missing from both cost maps is left out of the result; a salesman missing from only
     * one counts that side as zero.
     */
    public Map<Salesman, Long> getCogsBySalesmanWithDate(Date beginning, Date ending) {
        List<Salesman> salesmen = saleDAO.getSalesmen();
        Map<Salesman, Long> results = new HashMap<Salesman, Long>(salesmen.size());

        Map<Salesman, Double> salesCost = flowDAO.countSalesCostBySalesmanWithDate(beginning, ending);
        Map<Salesman, Double> saleReturnsCost = flowDAO.countSaleReturnsCostBySalesmanWithDate(beginning, ending);
        for (Salesman salesman : salesmen) {
            Double sc = salesCost.get(salesman);
            Double src = saleReturnsCost.get(salesman);
            if (sc == null && src == null) continue;

            double dSc = sc != null ? sc : 0d;
            double dSrc = src != null ? src : 0d;
            long cost = Math.round(dSc - dSrc);
            results.put(salesman, cost);
        }
        return results;
    }

    public void setCommissionDAO(CommissionDAO commissionDAO) {
        this.commissionDAO = commissionDAO;
    }

    public List<Commission> getCommissions() {
        return commissionDAO.getCommissions();
    }

    public List<ExpenseCategory> getExpenseCategories() {
        return expenseCategoryDAO.getAll();
    }

    public void setExpenseCategoryDAO(ExpenseCategoryDAO expenseCategoryDAO) {
        this.expenseCategoryDAO = expenseCategoryDAO;
    }

    public void setExpenseDAO(ExpenseDAO expenseDAO) {
        this.expenseDAO = expenseDAO;
    }

    public List<Expense> getExpenses() {
        return expenseDAO.getAll();
    }

    public void setFlowDAO(FlowDAO flowDAO) {
        this.flowDAO = flowDAO;
    }

    public void setGenericDAO(GenericDAO dao) {
        this.genericDAO = dao;
    }

    public void setGiroDAO(GiroDAO giroDAO) {
        this.giroDAO = giroDAO;
    }

    public List<Inventory> getInventoriesBySupplier(Supplier supplier) {
        return inventoryDAO.getInventoriesBySupplier(supplier);
    }

    public List<Inventory> getInventoriesWithActiveAndSupplier(boolean active, Supplier supplier) {
        return inventoryDAO.getInventoriesWithActiveAndSupplier(active, supplier);
    }

    public void setInventoryDAO(InventoryDAO dao) {
        inventoryDAO = dao;
    }

    /**
     * Builds one inventory's stock history between beginning and ending from the flows of six
     * movement kinds: opnames, purchases, purchase returns, sales, sale returns and transfers. The
     * opening balance passed on is the balance rewound to beginning, so the rows start from the
     * quantity held at that point.
     */
    public InventoryHistory[] getInventoryHistories(Inventory inventory, Date beginning, Date ending) {
        // Callers must pass a beginning that is not after ending; this is checked only when
        // assertions are enabled.
        assert !beginning.after(ending) : "beginning must be before or equal ending.";
        if (inventory == null) return EMPTY_INVENTORY_HISTORY;

        List<Flow> flows = new LinkedList<Flow>();
        flows.addAll(opnameDAO.getFlowsWithPeriodAndInventory(beginning, ending, inventory));
        flows.addAll(purchaseDAO.getFlowsWithPeriodAndInventory(beginning, ending, inventory));
        flows.addAll(purchaseReturnDAO.getFlowsWithPeriodAndInventory(beginning, ending, inventory));
        flows.addAll(saleDAO.getFlowsWithPeriodAndInventory(beginning, ending, inventory));
        flows.addAll(saleReturnDAO.getFlowsWithPeriodAndInventory(beginning, ending, inventory));
        flows.addAll(transferDAO.getFlowsWithPeriodAndInventory(beginning, ending, inventory));

        return buildHistories(inventory, flows, getBalance(inventory, beginning));
    }

    /**
     * An empty flow list returns the shared empty array before the cost query runs. Otherwise the
     * visitor walks all flows, starting from the opening balance and using this inventory's flow
     * costs keyed by string, and returns the rows it collected.
     */
    private InventoryHistory[] buildHistories(Inventory inventory, List<Flow> flows, double balance) {
        if (flows.isEmpty()) return EMPTY_INVENTORY_HISTORY;
        Map<String, Double> costs = flowDAO.getFlowCostsWithInventory(inventory);

        InventoryHistoryVisitor visitor = new InventoryHistoryVisitor(balance, costs);
        visitor.visitAll(flows);
        return visitor.getHistories();
    }

    /**
     * Computes one inventory's unit cost as of now through LcmApplicator. The provider preloads
     * costs and prices for that instant, the applicator works on the subject, and the subject's
     * unit cost is rounded half up to an Integer, so 1234.5 becomes 1235. Returns null when no
     * unit cost was set.
     */
    @Nullable
    public Integer getInventoryLCMUnitCost(Inventory inventory) {
        Date now = new Date();
        // The same instant goes to both the provider and the subject, because CostProvider asserts
        // that every fetch uses the date it was built with.
        Provider<Inventory> provider = new CostProvider(now);
        // Reads the rounder from preferences directly, not from the priceRounder field.
        LcmApplicator applicator = new LcmApplicator(preferences.getPriceRounder());
        CostSubject subject = new CostSubject(now);
        subject.inventory = inventory;
        applicator.apply(subject, provider);
        // unitCost changes only through CostSubject.setUnitCost, so a null here means apply never
        // set one.
        return subject.unitCost != null ? (int) Math.round(subject.unitCost) : null;
    }

    /**
     * Same computation for every inventory, active or not. One provider is reused, so its cost and
     * price maps are loaded once for the whole run. Inventories whose subject unit cost is null
     * after apply are left out of the map.
     */
    @NotNull
    public Map<String, Integer> getInventoryLCMUnitCostsById() {
        Date now = new Date();
        List<Inventory> inventories = inventoryDAO.getAllInventories();
        Provider<Inventory> provider = new CostProvider(now);
        LcmApplicator applicator = new LcmApplicator(preferences.getPriceRounder());
        CostSubject subject = new CostSubject(now);
        Map<String, Integer> results = new HashMap<String, Integer>(inventories.size());
        for (Inventory inventory : inventories) {
            // Only the inventory changes between calls; the date, provider, applicator and subject
            // are shared.
            subject.inventory = inventory;
            applicator.apply(subject, provider);
            if (subject.unitCost != null) {
                results.put(inventory.getId(), (int) Math.round(subject.unitCost));
            }
        }
        return results;
    }

    /**
     * Like getInventoryLCMUnitCostsById, but as of the given date and for active inventories only.
     */
    @NotNull
    public Map<String, Integer> getInventoryLCMUnitCostsByIdWithDate(@NotNull Date date) {
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        Provider<Inventory> provider = new CostProvider(date);
        LcmApplicator applicator = new LcmApplicator(preferences.getPriceRounder());
        CostSubject subject = new CostSubject(date);
        Map<String, Integer> results = new HashMap<String, Integer>(inventories.size());
        for (Inventory inventory : inventories) {
            subject.inventory = inventory;
            applicator.apply(subject, provider);
            if (subject.unitCost != null) {
                results.put(inventory.getId(), (int) Math.round(subject.unitCost));
            }
        }
        return results;
    }

    /**
     * Converts the date to a Timestamp and delegates. ReplacementProvider also calls this during
     * costing.
     */
    @Nullable
    public Integer getInventoryReplacementCostWithInventoryDate(Inventory inventory, Date date) {
        return countInventoryReplacementCost(inventory, new Timestamp(date.getTime()));
    }

    /**
     * Replacement cost of every inventory as of the date, keyed by id. An inventory with no usable
     * cost is stored with a null value rather than left out. Each inventory can cost one purchase
     * query.
     */
    public Map<String, Integer> getInventoryReplacementCostsByIdWithDate(Date date) {
        List<Inventory> inventories = inventoryDAO.getAllInventoriesFetchOldReplacementCosts();
        Map<String, Integer> result = new HashMap<String, Integer>(inventories.size());
        Timestamp timestampDate = new Timestamp(date.getTime());
        for (Inventory inventory : inventories) {
            Integer resultCost = countInventoryReplacementCost(inventory, timestampDate);
            result.put(inventory.getId(), resultCost);
        }
        return result;
    }

    /**
     * Uses the stored replacement cost when it was last updated at or before the date, since that
     * value was already in force then. Otherwise it falls back to the latest purchase price on or
     * before the date, truncated by intValue, so 1234.9 gives 1234. With no update time and no
     * purchase, the result is null.
     */
    @Nullable
    Integer countInventoryReplacementCost(Inventory inventory, Date timestampDate) {
        Timestamp lastUpdate = inventory.getLastReplacementCostUpdate();
        if (lastUpdate != null && lastUpdate.getTime() <= timestampDate.getTime()) {
            return inventory.getReplacementCost();
        }
        Double purchasePriceLeDate = purchaseDAO.getLatestPurchasePriceLeDate(inventory, timestampDate);
        return purchasePriceLeDate == null ? null : purchasePriceLeDate.intValue();
    }

    /**
     * Turnover per active inventory for the period: net sale cost divided by the average of the
     * unit-cost figures at beginning and ending, computed as cost / (begin + end) * 2. For
     * example, a sale cost of 1200 with begin 100 and end 200 gives 1200 / 300 * 2 = 8.0.
     */
    public Map<String, Double> getInventoryTurnoversByInventoryIdWithDate(Date beginning, Date ending) {
        Map<String, Long> saleCosts = flowDAO.getNetSaleCostsWithPeriod(beginning, ending);
        Map<String, Double> beginCosts = flowDAO.countUnitCostsByInventoryIdWithDate(beginning);
        Map<String, Double> endCosts = flowDAO.countUnitCostsByInventoryIdWithDate(ending);
        List<Inventory> inventories = inventoryDAO.getInventories(true);

        Map<String, Double> results = new HashMap<String, Double>(inventories.size());
        for (Inventory inventory : inventories) {
            String inventoryId = inventory.getId();
            Long saleCost = saleCosts.get(inventoryId);
            Double beginCost = beginCosts.get(inventoryId);
            Double endCost = endCosts.get(inventoryId);
            // An inventory missing from any of the three maps gets no entry. A zero begin + end
            // sum gives Infinity, or NaN when the sale cost is also 0.
            if (saleCost != null && beginCost != null && endCost != null) {
                double turnover = (saleCost / (beginCost + endCost)) * 2d;
                results.put(inventoryId, turnover);
            }
        }
        return results;
    }

    public Double getLatestPurchasePrice(Inventory inventory) {
        return purchaseDAO.getLatestPurchasePrice(inventory);
    }

    /**
     * Allocated net price of the latest purchase flow for this inventory and supplier pair,
     * matched by PersistentId; null when no such flow exists.
     */
    @Nullable
    public BigDecimal getLatestPurchaseNetPrice(@Nullable Inventory inventory, @Nullable Supplier supplier) {
        PurchaseFlow flow = purchaseDAO.getLatestPurchaseFlow(PersistentId.newInstance(inventory), PersistentId.newInstance(supplier));
        if (flow == null) return null;
        return flow.getAllocatedNetPrice();
    }

    @Nullable
    public Double getLatestSalePrice(Inventory inventory, Buyer buyer) {
        return saleDAO.getLatestSalePrice(inventory, buyer);
    }

    /**
     * Allocated net price of the latest sale flow for this inventory and buyer pair, or null when
     * there is none.
     */
    @Nullable
    public BigDecimal getLatestSaleNetPrice(Inventory inventory, Buyer buyer) {
        SaleFlow flow = saleDAO.getLatestSaleFlow(PersistentId.newInstance(inventory), PersistentId.newInstance(buyer));
        if (flow == null) return null;
        return flow.getAllocatedNetPrice();
    }

    public Double getLatestSaleOrderPrice(Inventory inventory, Buyer buyer) {
        return saleOrderDAO.getLatestSaleOrderPrice(inventory, buyer);
    }

    public SaleFlowOrder getLatestSaleFlowOrder(Inventory inventory, Buyer buyer) {
        return saleOrderDAO.getLatestSaleFlowOrder(inventory, buyer);
    }

    /**
     * Each getLimited method below covers the window from three months ago, given by
     * calculateBeginningDate, until now.
     */
    public List<Bonus> getLimitedBonuses() {
        return bonusDAO.getWithDate(calculateBeginningDate(), new Date());
    }

    public List<Expense> getLimitedExpenses() {
        return expenseDAO.getWithDate(calculateBeginningDate(), new Date());
    }

    public List<Opname> getLimitedOpnames() {
        return opnameDAO.getOpnames(calculateBeginningDate(), new Date());
    }

    public List<PurchasePayment> getLimitedPurchasePayments() {
        return purchaseDAO.getPurchasePayments(calculateBeginningDate(), new Date());
    }

    public List<PurchaseReturn> getLimitedPurchaseReturns() {
        return purchaseReturnDAO.getPurchaseReturns(calculateBeginningDate(), new Date());
    }

    public List<Purchase> getLimitedPurchases() {
        return purchaseDAO.getPurchases(calculateBeginningDate(), new Date());
    }

    public List<Purchase> getLimitedPurchasesById() {
        return purchaseDAO.getPurchasesById(calculateBeginningDate(), new Date());
    }

    public List<SalePayment> getLimitedSalePayments() {
        return saleDAO.getSalePayments(calculateBeginningDate(), new Date());
    }

    public List<SaleReturn> getLimitedSaleReturns() {
        return saleReturnDAO.getSaleReturns(calculateBeginningDate(), new Date());
    }

    public List<Sale> getLimitedSales() {
        return saleDAO.getSales(calculateBeginningDate(), new Date());
    }

    public List<SaleOrder> getLimitedSaleOrders() {
        return saleOrderDAO.getWithPeriod(calculateBeginningDate(), new Date());
    }

    public List<Sale> getLimitedSalesById() {
        return saleDAO.getSalesById(calculateBeginningDate(), new Date());
    }

    public List<SalesmanPayoff> getLimitedSalesmanPayoffs() {
        return salesmanPayoffDAO.getWithDate(calculateBeginningDate(), new Date());
    }

    public void setOpnameDAO(OpnameDAO dao) {
        opnameDAO = dao;
    }

    public List<Opname> getOpnames() {
        return opnameDAO.getOpnames();
    }

    public List<Opname> getOpnames(Date beginning, Date ending) {
        return opnameDAO.getOpnames(beginning, ending);
    }

    public List<Purchase> getPayablePurchases() {
        return purchaseDAO.getPayablePurchases();
    }

    public InventoryPerformanceResult[] getPerformances(Date beginning, Date ending) {
        assert !beginning.after(ending) : "beginning must be before or equal ending.";
        // Costing runs first, as for the other profit reports, so every sale has its unit cost.
        performInventoryCosting();
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        // Quantities are rewound to ending; an inventory missing from this map counts as 0.
        Map<String, Double> balances = mapBalancesWithDate(ending);
        List<InventoryPerformanceResult> results = new ArrayList<InventoryPerformanceResult>(inventories.size());

        // Unit costs as of ending go to countUnitCost, which replaces missing or out-of-range
        // values with one derived from the boxed price.
        Map<String, Double> unitCosts = flowDAO.countUnitCostsByInventoryIdWithDate(ending);
        Map<String, Double> profits = flowDAO.countProfitsByInventoryIdWithPeriod(beginning, ending);
        for (Object o : inventories) {
            Inventory inventory = (Inventory) o;
            // The profit may be null when the inventory has none for the period; it is passed
            // through unchanged.
            Double profit = profits.get(inventory.getId());
            Number balanceNum = balances.get(inventory.getId());
            Float balance = balanceNum != null ? balanceNum.floatValue() : 0F;
            InventoryPerformanceResult result = new InventoryPerformanceResult(inventory, countUnitCost(unitCosts, inventory), balance, profit);
            results.add(result);
        }
        return results.toArray(new InventoryPerformanceResult[results.size()]);
    }

    /**
     * Proposes new selling prices for inventories whose last price update is older than the
     * purchase of a price-updating flow. Only the first flow the DAO returns for each inventory is
     * looked at, because the inventory is marked as processed before the date check and later
     * flows for it are skipped. Prices are the flow's allocated net price times each percentage
     * from maxPercentage, rounded by the current rounder.
     */
    public List<PriceDto> getPriceOutdatedInventories() {
        Set<Inventory> processedInventories = new HashSet<Inventory>();
        List<PurchaseFlow> recentFlows = purchaseDAO.getPriceUpdatingFlows();
        List<PriceDto> results = new ArrayList<PriceDto>(recentFlows.size());
        int boxPercent = preferences.getBoxPricePercent();
        int bulkPercent = preferences.getBulkPricePercent();
        int retailPercent = preferences.getRetailPricePercent();
        for (PurchaseFlow flow : recentFlows) {
            Inventory inventory = flow.getInventory();
            if (processedInventories.contains(inventory)) continue;

            // Initialized before maxPercentage reads the inventory's supplier list.
            genericDAO.initialize(inventory);
            processedInventories.add(inventory);
            MutablePercentage supplierPercentage = maxPercentage(inventory);
            Purchase purchase = flow.getPurchase();
            Timestamp lastPriceUpdate = inventory.getLastPriceUpdate();
            Timestamp purchaseDate = purchase.getDate();
            // An update at or after the purchase date means the prices already reflect this
            // purchase. savePriceUpdates stores the purchase date as the update time, so accepted
            // rows do not come back.
            if (lastPriceUpdate != null && lastPriceUpdate.compareTo(purchaseDate) >= 0) {
                continue;
            }
            double purchasePrice = flow.getAllocatedNetPrice().doubleValue();
            PriceDto dto = new PriceDto();

            // For example, a net price of 10000 with no inventory or supplier bulk percentage and
            // a default of 120 gives 12000 before rounding.
            Integer bulkPrice = countFromPurchasePrice(priceRounder, purchasePrice, bulkPercent, supplierPercentage.bulk);
            Integer retailPrice = countFromPurchasePrice(priceRounder, purchasePrice, retailPercent, supplierPercentage.retail);
            Integer boxPrice = countFromPurchasePrice(priceRounder, purchasePrice, boxPercent, supplierPercentage.box);

            dto.setBoxedPrice(boxPrice);
            dto.setBulkPrice(bulkPrice);
            dto.setRetailPrice(retailPrice);
            dto.setInventory(inventory);
            dto.setLastPurchaseDate(purchaseDate);
            // The purchase price shown is rounded half up; the three prices above were computed
            // from the unrounded value.
            dto.setPurchasePrice((int) Math.round(purchasePrice));
            results.add(dto);
        }
        return results;
    }

    /**
     * Recomputes the three selling prices of every active inventory from its stored replacement
     * cost, skipping inventories that have none. The last purchase date is stamped with the
     * current time, so saving these rows marks the prices as updated now.
     */
    public List<PriceDto> getPriceRecountInventories() {
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        List<PriceDto> results = new ArrayList<PriceDto>();
        int boxPercent = preferences.getBoxPricePercent();
        int bulkPercent = preferences.getBulkPricePercent();
        int retailPercent = preferences.getRetailPricePercent();
        for (Inventory inventory : inventories) {
            Integer replacementCost = inventory.getReplacementCost();
            if (replacementCost == null) continue;
            genericDAO.initialize(inventory);
            PriceDto dto = new PriceDto();

            MutablePercentage supplierPercentage = maxPercentage(inventory);
            Integer bulkPrice = countFromPurchasePrice(priceRounder, replacementCost, bulkPercent, supplierPercentage.bulk);
            Integer retailPrice = countFromPurchasePrice(priceRounder, replacementCost, retailPercent, supplierPercentage.retail);
            Integer boxPrice = countFromPurchasePrice(priceRounder, replacementCost, boxPercent, supplierPercentage.box);

            dto.setBoxedPrice(boxPrice);
            dto.setBulkPrice(bulkPrice);
            dto.setRetailPrice(retailPrice);
            dto.setInventory(inventory);
            dto.setLastPurchaseDate(new Timestamp(System.currentTimeMillis()));
            dto.setPurchasePrice(replacementCost);
            results.add(dto);
        }
        return results;
    }

    /**
     * Picks the percentage for each price kind. The inventory's own value wins when set; only a
     * null kind is filled from the suppliers, taking the highest non-null supplier value. For
     * example, an inventory with a null bulk percentage and suppliers with 115, null and 125 gets
     * 125. A kind still null means no percentage was found, and countFromPurchasePrice then uses
     * the preference default.
     */
    MutablePercentage maxPercentage(Inventory inventory) {
        MutablePercentage percentage = new MutablePercentage();
        percentage.bulk = inventory.getBulkPricePercent();
        percentage.box = inventory.getBoxPricePercent();
        percentage.retail = inventory.getRetailPricePercent();
        boolean overrideBulk = percentage.bulk == null;
        boolean overrideBox = percentage.box == null;
        boolean overrideRetail = percentage.retail == null;
        // The supplier loop is skipped entirely when the inventory sets all three kinds.
        if (overrideBulk || overrideBox || overrideRetail) {
            for (Supplier supplier : inventory.getSuppliers()) {
                Integer bulkPricePercent = supplier.getBulkPricePercent();
                if (overrideBulk && bulkPricePercent != null && (percentage.bulk == null || percentage.bulk < bulkPricePercent)) {
                    percentage.bulk = bulkPricePercent;
                }
                Integer boxPricePercent = supplier.getBoxPricePercent();
                if (overrideBox && boxPricePercent != null && (percentage.box == null || percentage.box < boxPricePercent)) {
                    percentage.box = boxPricePercent;
                }

                Integer retailPricePercent = supplier.getRetailPricePercent();
                if (overrideRetail && retailPricePercent != null && (percentage.retail == null || percentage.retail < retailPricePercent)) {
                    percentage.retail = retailPricePercent;
                }
            }
        }
        return percentage;
    }

    public Map<String, Double> getProfitsByInventoryIdWithDate(Date beginning, Date ending) {
        return flowDAO.countProfitsByInventoryIdWithPeriod(beginning, ending);
    }

    public void setPurchaseDAO(PurchaseDAO dao) {
        purchaseDAO = dao;
    }

    public List<PurchasePayment> getPurchasePayments() {
        return purchaseDAO.getPurchasePayments();
    }

    public double getPurchaseReturnAmountFor(Purchase purchase) {
        return purchaseReturnDAO.getPurchaseReturnAmountFor(purchase);
    }

    public void setPurchaseReturnDAO(PurchaseReturnDAO purchaseReturnDAO) {
        this.purchaseReturnDAO = purchaseReturnDAO;
    }

    public List<PurchaseReturnFlow> getPurchaseReturnFlowsFor(Purchase purchase) {
        return purchaseReturnDAO.getPurchaseReturnFlowsFor(purchase);
    }

    public List<PurchaseReturn> getPurchaseReturns() {
        return purchaseReturnDAO.getPurchaseReturns();
    }

    public List<Purchase> getPurchases() {
        return purchaseDAO.getPurchases();
    }

    public List<Purchase> getPurchasesById() {
        return purchaseDAO.getPurchasesById();
    }

    public void setReplicate(Replicate replicate) {
        this.replicate = replicate;
    }

    public void setSaleDAO(SaleDAO dao) {
        saleDAO = dao;
    }

    public void setTransferDAO(TransferDAO dao) {
        transferDAO = dao;
    }

    public void setReceivableDAO(ReceivableDAO receivableDAO) {
        this.receivableDAO = receivableDAO;
    }

    public void setPayableDAO(PayableDAO payableDAO) {
        this.payableDAO = payableDAO;
    }

    public List<SalePayment> getSalePayments() {
        return saleDAO.getSalePayments();
    }

    public double getSaleReturnAmountFor(Sale sale) {
        return saleReturnDAO.getSaleReturnAmountFor(sale);
    }

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }

    public List<SaleReturnFlow> getSaleReturnFlowsFor(Sale sale) {
        return saleReturnDAO.getSaleReturnFlowsFor(sale);
    }

    public List<SaleReturn> getSaleReturns() {
        return saleReturnDAO.getSaleReturns();
    }

    public List<Sale> getSales() {
        return saleDAO.getSales();
    }

    public List<SaleOrder> getSaleOrders() {
        return saleOrderDAO.getSaleOrders();
    }

    public List<Sale> getSalesById() {
        return saleDAO.getSalesById();
    }

    public void setSalesmanPayoffDAO(SalesmanPayoffDAO salesmanPayoffDAO) {
        this.salesmanPayoffDAO = salesmanPayoffDAO;
    }

    public List<SalesmanPayoff> getSalesmanPayoffs() {
        return salesmanPayoffDAO.getAll();
    }

    public List<Salesman> getSalesmen() {
        return saleDAO.getSalesmen();
    }

    public Integer[] getSupplierAreas() {
        return purchaseDAO.getSupplierAreas();
    }

    public List<Supplier> getSuppliers() {
        return purchaseDAO.getSuppliers();
    }

    public List<PurchaseReturn> getThisYearPurchaseReturns() {
        Date now = new Date();
        return purchaseReturnDAO.getPurchaseReturns(DateUtil.getStartOfYear(now), DateUtil.getEndOfYear(now));
    }

    public List<Purchase> getThisYearPurchases() {
        Date now = new Date();
        return purchaseDAO.getPurchases(DateUtil.getStartOfYear(now), DateUtil.getEndOfYear(now));
    }

    public List<SaleReturn> getThisYearSaleReturns() {
        Date now = new Date();
        return saleReturnDAO.getSaleReturns(DateUtil.getStartOfYear(now), DateUtil.getEndOfYear(now));
    }

    public List<Sale> getThisYearSales() {
        Date now = new Date();
        return saleDAO.getSales(DateUtil.getStartOfYear(now), DateUtil.getEndOfYear(now));
    }

    public void initialize(@NotNull Persistent persistent) {
        genericDAO.initialize(persistent);
    }

    public void initializeAll(Collection<? extends Persistent> persistents) {
        genericDAO.initializeAll(persistents);
    }

    /**
     * Takes the starting point from the database's last number for this type.
     */
    public <T extends Numerable> T applyNextNumber(T numerable) {
        return applyNextNumber(numerable, null);
    }

    /**
     * With no lastNumber, this looks up the last stored number for the object's class in the
     * current month and year for this computer; Calendar.MONTH is zero-based, hence the +1. With a
     * lastNumber, the generator continues from it without a database lookup. Returns the same
     * object it was given.
     */
    public <T extends Numerable> T applyNextNumber(T numerable, @Nullable MomentumNumber lastNumber) {
        Calendar cal = Calendar.getInstance();
        if (lastNumber == null) {
            numberGenerator.applyNextNumber(numerable,
                    genericDAO.getLastNumber(numerable.getClass(), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), preferences.getComputerID()));
        } else {
            numberGenerator.applyNextNumber(numerable, lastNumber);
        }
        return numerable;
    }

    /**
     * Builds the next sale order number for the order's salesman and today, or returns null when
     * the order has no salesman.
     */
    @Nullable
    public String getNextSaleOrderNumber(SaleOrder saleOrder) {
        Salesman salesman = saleOrder.getSalesman();
        if (salesman == null) return null;

        // Prefix: salesman code, computer id, year, month and day; followed by a two-digit sequence.
        String salesmanCode = salesman.getCode();
        char compId = preferences.getComputerID();
        DateTime dt = new DateTime();
        String prefix = salesmanCode +
                compId +
                dt.getYear() +
                dt.getMonthOfYear() +
                dt.getDayOfMonth();
        // The largest stored number with this prefix decides the sequence; when there is none, the
        // sequence starts at 1.
        String lastNumber = saleOrderDAO.getBiggestNumberStartingWith(prefix);
        int seq;
        if (StringUtils.isEmpty(lastNumber)) {
            seq = 1;
        } else {
            // Everything after the prefix is parsed as the last sequence, so a non-numeric tail
            // throws NumberFormatException. For example, a stored prefix + "07" gives 8.
            int lastSeq = Integer.parseInt(lastNumber.substring(prefix.length(), lastNumber.length()));
            seq = lastSeq + 1;
        }
        // leftPad only sets a minimum of two digits: 8 becomes "08", while 100 stays "100".
        return prefix + StringUtils.leftPad(String.valueOf(seq), 2, '0');
    }

    /**
     * Converts every opname in the period into a single purchase from the given supplier. Each
     * opname flow becomes a purchase flow with the same inventory, quantity, unit price and
     * location. The purchase is dated at ending, takes the given number and has a zero credit
     * period. The opnames are deleted before the purchase is saved, and neither step is
     * replicated.
     */
    public void changeOpnameToPurchase(Date beginning, Date ending, Supplier supplier, MomentumNumber number)
            throws ValidationException {
        List<Opname> opnames = opnameDAO.getOpnames(beginning, ending);
        Timestamp date = new Timestamp(ending.getTime());
        Purchase purchase = new Purchase();
        purchase.setDate(date);
        purchase.setInvoiceDate(new java.sql.Date(date.getTime()));
        purchase.setNumber(number);
        purchase.setSupplier(supplier);
        purchase.getPaymentInfo().setCreditPeriod(0f);
        for (Opname opname : opnames) {
            List<OpnameFlow> flows = opname.getFlows();
            for (OpnameFlow opnameFlow : flows) {
                PurchaseFlow purchaseFlow = new PurchaseFlow();
                purchaseFlow.setInventory(opnameFlow.getInventory());
                purchaseFlow.setNormalQuantity(opnameFlow.getNormalQuantity());
                purchaseFlow.setUnitPrice(opnameFlow.getUnitPrice());
                purchaseFlow.setLocation(opnameFlow.getLocation());
                purchase.addFlow(purchaseFlow);
            }
        }
        genericDAO.deleteAll(opnames);
        genericDAO.save(purchase);
    }

    /**
     * Derives the boxed price from a bulk price by the ratio of the two preference percentages,
     * since both are percentages of the same cost. For example, bulk 12000 with box 110 and bulk
     * 120 gives 11000 before rounding.
     */
    public int countBoxedPrice(int bulkPrice) {
        int boxedPricePercent = preferences.getBoxPricePercent();
        int bulkPricePercent = preferences.getBulkPricePercent();
        return (int) priceRounder.round(bulkPrice * (double) boxedPricePercent / (double) bulkPricePercent);
    }

    /**
     * Boxed price as a percentage of the purchase price: 10000 at 110 gives 11000 before rounding.
     */
    public int countBoxedPriceFromPurchasePrice(int purchasePrice) {
        int boxedPricePercent = preferences.getBoxPricePercent();
        return (int) priceRounder.round(purchasePrice * (double) boxedPricePercent / 100D);
    }

    /**
     * Bulk price as a percentage of the purchase price: 10000 at 120 gives 12000 before rounding.
     */
    public int countBulkPriceFromPurchasePrice(int purchasePrice) {
        int bulkPricePercent = preferences.getBulkPricePercent();
        return (int) priceRounder.round(purchasePrice * (double) bulkPricePercent / 100D);
    }

    /**
     * Retail price scaled from the bulk price by the ratio of retail to bulk percentage, e.g. bulk
     * 12000 at 130 over 120 gives 13000 before rounding.
     */
    public int countRetailPrice(int bulkPrice) {
        int retailPricePercent = preferences.getRetailPricePercent();
        int bulkPricePercent = preferences.getBulkPricePercent();
        return (int) priceRounder.round(bulkPrice * (double) retailPricePercent / (double) bulkPricePercent);
    }

    /**
     * Retail price as a percentage of the purchase price, rounded by the current rounder.
     */
    public int countRetailPriceFromPurchasePrice(int purchasePrice) {
        int retailPricePercent = preferences.getRetailPricePercent();
        return (int) priceRounder.round(purchasePrice * (double) retailPricePercent / 100D);
    }

    /**
     * Builds an unsaved opname whose flows hold the difference between each counted quantity and
     * the balance at the location, rewound to opnameDate. For example, a count of 12 against a
     * balance of 15 gives -3. With no balance record the flow takes the counted quantity; a null
     * count gives 0. Each inventory is reloaded by id and initialized, and that loaded instance
     * goes into the flow.
     */
    public Opname createOpname(Collection<InventoryPriceQty> dtos, Location location, Date opnameDate) {
        Map<String, Double> quantityBalances = mapBalancesWithDateAndLocation(opnameDate, location);
        Opname opname = new Opname();
        opname.setOpnameDate(new java.sql.Date(opnameDate.getTime()));
        for (InventoryPriceQty dto : dtos) {
            String inventoryId = dto.getInventory().getId();
            Inventory inventory = genericDAO.getWithId(Inventory.class, inventoryId);
            genericDAO.initialize(inventory);
            Double quantity = dto.getQuantity();
            Integer price = dto.getPrice();
            // The price must be set. With assertions disabled, a null price fails at intValue with
            // a NullPointerException.
            assert price != null : "Cannot get the price for inventory " + inventory + " with id=" + inventoryId;
            Double currentQuantityBalance = quantityBalances.get(inventoryId);
            double deltaQuantityBalance;
            if (quantity != null) {
                double d;
                if (currentQuantityBalance != null) {
                    d = quantity - currentQuantityBalance;
                } else {
                    d = quantity;
                }
                deltaQuantityBalance = d;
            } else {
                deltaQuantityBalance = 0D;
            }
            OpnameFlow flow = new OpnameFlow();
            flow.setInventory(inventory);
            flow.setUnitPrice(price.intValue());
            flow.setNormalQuantity(deltaQuantityBalance);
            flow.setLocation(location);
            // Unit prices are expected to be positive, but this is checked only when assertions
            // are enabled.
            assert flow.getUnitPrice() > 0D : "Should create flow with neither null nor negative price";
            opname.addFlow(flow);
        }
        return opname;
    }

    /**
     * Deletes a collection and replicates the deletions. Null entries and objects without an id
     * are skipped, duplicates are dropped by PersistentId, and each remaining object is reloaded
     * for update and initialized. Objects that no longer exist are left out. Replication is sent
     * only after the local delete of the same loaded instances.
     */
    public <T extends Persistent> void deleteAllWithReplication(Collection<T> collection) {
        Set<PersistentId<? extends Persistent>> persistentIdSet = new HashSet<PersistentId<? extends Persistent>>();
        List<T> attachedList = new ArrayList<T>(collection.size());
        for (T persistent : collection) {
            if (persistent == null || persistent.getId() == null) continue;
            if (persistentIdSet.add(PersistentId.newInstance(persistent))) {
                T loaded = genericDAO.getWithIdForUpdate(persistent.getClass(), persistent.getId());
                if (loaded != null) {
                    initialize(loaded);
                    attachedList.add(loaded);
                }
            }
        }
        genericDAO.deleteAll(attachedList);
        replicateDeleteAll(attachedList);
    }

    /**
     * Removes one flow from its opname by id and saves the opname, rather than deleting the flow
     * directly. The id is also recorded in the opname's deleted flow ids, and only the first
     * matching flow is removed from the list. An unknown id gives a null flow and a
     * NullPointerException.
     */
    public void deleteOpnameFlow(String id) {
        OpnameFlow flow = opnameDAO.getFlowWithId(id);
        Opname opname = flow.getOpname();
        opname.getDeletedFlowIds().add(id);
        for (Iterator<OpnameFlow> iterator = opname.getFlows().iterator(); iterator.hasNext();) {
            OpnameFlow opnameFlow = iterator.next();
            if (opnameFlow.getId().equals(id)) {
                iterator.remove();
                break;
            }
        }
        try {
            genericDAO.save(opname);
        } catch (ValidationException e) {
            throw new ProsperInternalException("This method should not modify any properties.", e);
        }
        replicateSaveOrUpdate(opname);
    }

    /**
     * Objects without an id are ignored. Otherwise the object is reloaded by id and initialized,
     * and that loaded copy is deleted and then replicated.
     */
    public void deleteWithReplication(Momentum object) {
        if (object.getId() == null) return;

        Momentum attached = getInitializedWithId(object.getClass(), object.getId());
        genericDAO.delete(attached);
        replicateDelete(attached);
    }

    /**
     * Settles every unpaid purchase up to ending with its own cash payment for the transaction
     * amount rounded up, so 1000.2 becomes 1001. The purchases are saved as paid before the
     * payments that reference them. Nothing is replicated.
     */
    public void payCashAllPurchasesWithEnding(Date ending) throws ValidationException {
        List<PurchasePayment> payments = new LinkedList<PurchasePayment>();
        List<Purchase> purchases = purchaseDAO.findWithPaidAndEnding(false, ending);
        for (Purchase purchase : purchases) {
            purchase.setPaid(true);
            PurchasePayment payment = new PurchasePayment();
            payment.getPurchases().add(purchase);
            payment.setCashAmount((int) Math.ceil(purchase.getTransactionAmount().doubleValue()));
            payment.setSupplier(purchase.getSupplier());
            payments.add(payment);
        }
        genericDAO.saveAll(purchases);
        genericDAO.saveAll(payments);
    }

    /**
     * Same settlement for unpaid sales up to ending; each payment also copies the sale's salesman
     * and buyer.
     */
    public void payCashAllSalesWithEnding(Date ending) throws ValidationException {
        List<SalePayment> payments = new LinkedList<SalePayment>();
        List<Sale> sales = saleDAO.findWithPaidAndEnding(false, ending);
        for (Sale sale : sales) {
            sale.setPaid(true);
            SalePayment payment = new SalePayment();
            payment.getSales().add(sale);
            payment.setCashAmount((int) Math.ceil(sale.getTransactionAmount().doubleValue()));
            payment.setSalesman(sale.getSalesman());
            payment.setBuyer(sale.getBuyer());
            payments.add(payment);
        }
        genericDAO.saveAll(sales);
        genericDAO.saveAll(payments);
    }

    /**
     * Runs costing in the flow DAO with ReplacementApplicator and ReplacementProvider. The
     * provider answers only replacement-cost requests, taken from countInventoryReplacementCost at
     * each date.
     */
    public void performInventoryCosting() {
        flowDAO.performInventoryCosting(new ReplacementApplicator(), new ReplacementProvider());
    }

    /**
     * Clears every stored unit cost before costing runs again, so costing starts from flows with
     * no unit cost at all.
     */
    public void reperformInventoryCosting() {
        flowDAO.updateAllUnitCostSetNull();
        performInventoryCosting();
    }

    /**
     * Clears unit costs only for the given inventories, reruns costing for everything, and returns
     * the count the DAO reports for the reset.
     */
    public int reperformInventoryCostingForInventory(Inventory... inventory) {
        int result = flowDAO.updateUnitCostSetNullWithInventory(inventory);
        performInventoryCosting();
        return result;
    }

    /**
     * Lists unpaid purchases in the DAO's area, city, supplier and date order, each wrapped with
     * its total returns. Returns are connected to purchases first, so the amounts keyed by
     * purchase id include them. A purchase with no returns gets 0.
     */
    public List<PurchasePaymentDto> preparePurchasePaymentDtos() {
        purchaseReturnDAO.connectPurchaseReturnsToPurchases();
        List<Purchase> purchases = purchaseDAO.findWithPaidAscAreaCitySupplierDate(false);
        List<PurchasePaymentDto> dtos = new ArrayList<PurchasePaymentDto>();
        Map<String, Double> returnAmounts = purchaseReturnDAO.getAmountsByPurchaseId();
        for (Purchase purchase : purchases) {
            Double returnAmount = returnAmounts.get(purchase.getId());
            PurchasePaymentDto dto = new PurchasePaymentDto(purchase, returnAmount != null ? returnAmount : 0d);
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Lists unpaid sales in area, city, buyer and date order with their return totals. Sale
     * returns are connected first, so the totals are complete; a sale with no returns gets 0.
     */
    public List<SalePaymentDto> prepareSalePaymentDtos() {
        saleReturnDAO.connectSaleReturnsToSales();
        List<Sale> sales = saleDAO.findWithPaidAscAreaCityBuyerDate(false);
        List<SalePaymentDto> dtos = new ArrayList<SalePaymentDto>();
        Map<String, Double> returnAmounts = saleReturnDAO.getAmountsBySaleId();
        for (Sale sale : sales) {
            Double returnAmount = returnAmounts.get(sale.getId());
            SalePaymentDto dto = new SalePaymentDto(sale, returnAmount != null ? returnAmount : 0d);
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Saves the whole collection first, then replicates it in one agent session. Replication
     * reloads each object by id, so it only sends what the save stored.
     */
    public void saveAllWithReplication(Collection<? extends Persistent> persistents) throws ValidationException {
        genericDAO.saveAll(persistents);
        replicateSaveOrUpdateAll(persistents);
    }

    <T extends Persistent> Collection<T> mergeAllWithReplication(Collection<T> objects) throws ValidationException {
        // Merging returns attached copies, and those copies are what gets replicated and returned.
        // Callers must use the returned collection, not the input.
        Collection<T> collection = genericDAO.mergeAll(objects);
        replicateSaveOrUpdateAll(collection);
        return collection;
    }

    /**
     * Removes duplicate suppliers from each inventory's list in place, then saves and replicates
     * all the inventories.
     */
    public void saveInventories(Collection<Inventory> inventories) throws ValidationException {
        // Remove duplicate suppliers.
        for (Inventory inventory : inventories) {
            List<Supplier> suppliers = inventory.getSuppliers();
            Set<Supplier> already = new HashSet<Supplier>(suppliers.size());
            // Walks the list backwards so a removal does not shift the indexes still to be
            // visited. The last occurrence is kept: [A, B, A] becomes [B, A].
            for (int i = suppliers.size() - 1; i >= 0; i--) {
                Supplier supplier = suppliers.get(i);
                if (!already.add(supplier)) {
                    suppliers.remove(i);
                }
            }
        }
        inventoryDAO.saveAll(inventories);
        replicateSaveOrUpdateAll(inventories);
    }

    /**
     * Saves the inventories first, then merges each thumbnail and replicates the merged copies.
     */
    public void saveInventories(Collection<Inventory> inventories, Collection<Thumbnail> thumbnails)
            throws ValidationException {
        saveInventories(inventories);
        // A new thumbnail gets its id only on the merged copy, so the copies are replicated.
        List<Thumbnail> merged = new ArrayList<Thumbnail>(thumbnails.size());
        for (Thumbnail thumbnail : thumbnails) {
            merged.add(thumbnailDAO.merge(thumbnail));
        }
        replicateSaveOrUpdateAll(merged);
    }

    /**
     * Copies the proposed prices from each DTO to its inventory and stamps the DTO's last purchase
     * date as the price update time. The batch is saved through saveInventories, which also
     * removes duplicate suppliers and replicates. An empty input saves nothing.
     */
    public void savePriceUpdates(Collection<PriceDto> dtos) throws ValidationException {
        List<Inventory> tobeSaved = new LinkedList<Inventory>();
        for (PriceDto dto : dtos) {
            Inventory inventory = dto.getInventory();
            inventory.setBoxedPrice(dto.getBoxedPrice());
            inventory.setBulkPrice(dto.getBulkPrice());
            inventory.setRetailPrice(dto.getRetailPrice());
            inventory.setLastPriceUpdate(dto.getLastPurchaseDate());
            tobeSaved.add(inventory);
        }
        if (!tobeSaved.isEmpty()) {
            saveInventories(tobeSaved);
        }
    }

    /**
     * Turns each payment DTO into a purchase payment carrying cash, discount, the rounded return
     * amount, its purchases and its giros. Self-issued giros are created from the self-giro
     * preferences; third-party giros are attached as they are, and a giro with the transfer flag
     * also gets a Clearing. Saves happen only after the loop: paid purchases, new giros, clearings
     * and payments, in that order, each with replication.
     */
    public void savePurchasePaymentDtos(Collection<PurchasePaymentDto> dtos) throws ValidationException {
        List<PurchasePayment> payments = new ArrayList<PurchasePayment>();
        List<Giro> girosToSave = new LinkedList<Giro>();
        List<Clearing> clearingsToSave = new LinkedList<Clearing>();
        List<Purchase> purchasesToSave = new LinkedList<Purchase>();
        String selfAccountNo = preferences.getSelfGiroAccountNo();
        String selfBank = preferences.getSelfGiroBank();
        String selfCity = preferences.getSelfGiroCity();
        String selfIssuer = preferences.getSelfGiroIssuer();
        for (PurchasePaymentDto dto : dtos) {
            List<SelfGiroDto> selfGiros = dto.getSelfGiros();
            List<OtherGiroDto> thirdPartyGiros = dto.getThirdPartyGiros();
            // A DTO with no positive cash and no giros of either kind creates no payment.
            if (dto.getCash() <= 0 && selfGiros.isEmpty() && thirdPartyGiros.isEmpty()) {
                continue;
            }
            PurchasePayment payment = new PurchasePayment();
            payment.setCashAmount(dto.getCash());
            payment.setDiscount(dto.getDiscountInCurrency());
            // The return amount is rounded half up, so 250.5 becomes 251.
            payment.setReturnAmount((int) Math.round(dto.getReturnAmount()));
            payment.getPurchases().addAll(dto.getPurchases());

            for (SelfGiroDto giroDto : selfGiros) {
                Giro giro = new Giro();
                giro.setAccountNo(selfAccountNo);
                giro.setAmount(giroDto.getAmount());
                giro.setBank(selfBank);
                giro.setCity(selfCity);
                giro.setIssueDate(new java.sql.Date(System.currentTimeMillis()));
                giro.setIssuer(selfIssuer);
                // Self giros must have a maturity here; a null one throws NullPointerException.
                // savePurchasePayment, by contrast, allows it.
                giro.setMaturity(new java.sql.Date(giroDto.getMaturity().getTime()));
                giro.setNumber(giroDto.getNumber());
                giro.setSelfIssued(true);
                if (giroDto.isTransfer()) {
                    Clearing clearing = new Clearing();
                    clearing.setGiro(giro);
                    clearingsToSave.add(clearing);
                }
                payment.addGiro(giro);
                girosToSave.add(giro);
            }

            // Third-party giros are not added to girosToSave, so here only their clearing and the
            // payment link are stored.
            for (OtherGiroDto giroDto : thirdPartyGiros) {
                Giro giro = giroDto.getGiro();
                if (giroDto.isTransfer()) {
                    Clearing clearing = new Clearing();
                    clearing.setGiro(giro);
                    clearingsToSave.add(clearing);
                }
                payment.addGiro(giro);
            }

            payments.add(payment);
            Supplier supplier = null;
            // Only purchases already flagged as paid are saved again. All purchases in one payment
            // must share a supplier; otherwise IllegalArgumentException is thrown before any save
            // in this method. A DTO with no purchases leaves the supplier null.
            for (Purchase purchase : payment.getPurchases()) {
                if (purchase.isPaid()) {
                    purchasesToSave.add(purchase);
                }
                if (supplier == null) {
                    supplier = purchase.getSupplier();
                } else {
                    if (!supplier.equals(purchase.getSupplier())) {
                        throw new IllegalArgumentException("All purchases must have the same supplier.");
                    }
                }
            }
            payment.setSupplier(supplier);
        }
        if (!purchasesToSave.isEmpty()) {
            saveAllWithReplication(purchasesToSave);
        }
        if (!girosToSave.isEmpty()) {
            saveAllWithReplication(girosToSave);
        }
        if (!clearingsToSave.isEmpty()) {
            saveAllWithReplication(clearingsToSave);
        }
        if (!payments.isEmpty()) {
            saveAllWithReplication(payments);
        }
    }

    /**
     * Same flow for sales. DTOs with no positive cash and no giros are skipped, every giro on a
     * DTO is saved, and the sales in one payment must share both buyer and salesman. No Clearing
     * records are created here.
     */
    public void saveSalePaymentDtos(Collection<SalePaymentDto> dtos) throws ValidationException {
        List<SalePayment> payments = new ArrayList<SalePayment>();
        List<Giro> girosToSave = new LinkedList<Giro>();
        List<Sale> salesToSave = new LinkedList<Sale>();
        for (SalePaymentDto dto : dtos) {
            List<Giro> selfGiros = dto.getGiros();
            if (dto.getCash() <= 0 && selfGiros.isEmpty()) {
                continue;
            }
            SalePayment payment = new SalePayment();
            payment.setCashAmount(dto.getCash());
            payment.setDiscount(dto.getDiscountInCurrency());
            payment.setReturnAmount((int) Math.round(dto.getReturnAmount()));
            payment.getSales().addAll(dto.getSales());

            for (Giro giro : selfGiros) {
                payment.addGiro(giro);
                girosToSave.add(giro);
            }

            payments.add(payment);
            Buyer buyer = null;
            Salesman salesman = null;
            // Buyer and salesman come from the first sale; a mismatch in a later sale throws
            // IllegalArgumentException before anything is saved.
            for (Sale sale : payment.getSales()) {
                if (sale.isPaid()) {
                    salesToSave.add(sale);
                }
                if (buyer == null) {
                    buyer = sale.getBuyer();
                } else {
                    if (!buyer.equals(sale.getBuyer())) {
                        throw new IllegalArgumentException("All sales must have the same buyer.");
                    }
                }
                payment.setBuyer(buyer);
                if (salesman == null) {
                    salesman = sale.getSalesman();
                } else {
                    if (!salesman.equals(sale.getSalesman())) {
                        throw new IllegalArgumentException("All sales must have the same salesman.");
                    }
                }
                payment.setSalesman(salesman);
            }
        }
        if (!salesToSave.isEmpty()) {
            saveAllWithReplication(salesToSave);
        }
        if (!girosToSave.isEmpty()) {
            saveAllWithReplication(girosToSave);
        }
        if (!payments.isEmpty()) {
            saveAllWithReplication(payments);
        }
    }

    /**
     * Saves a purchase without touching selling prices. The supplier is added to each inventory,
     * the purchase is saved and replicated, and then the unit costs of later sales of those
     * inventories are cleared so the next costing run recomputes them.
     */
    public void saveWithCostAccountingReplication(Purchase purchase) throws ValidationException {
        updateInventorySupplier(purchase);
        saveWithReplication(purchase);
        updateSalesCostWithPurchase(purchase);
    }

    /**
     * Updates selling prices and replacement costs from the purchase flows before saving;
     * suppliers and sale costs are left untouched.
     */
    public void saveWithPriceAccountingReplication(Purchase purchase) throws ValidationException {
        updateInventoryPriceUsingAll(purchase.getFlows(), buildPurchaseFlowExtractor(), true);
        saveWithReplication(purchase);
    }

    ExtractorPurchaseFlow buildPurchaseFlowExtractor() {
        return new ExtractorPurchaseFlow();
    }

    /**
     * Full purchase save. After ensure, prices and replacement costs are updated from the flows,
     * the supplier is linked to the inventories, each flow takes its inventory's replacement cost
     * as its unit cost, the purchase is saved and replicated, and later sale costs are cleared.
     * Unit costs are copied before the save so they are stored with the purchase.
     */
    public void saveWithPriceCostAccountingReplication(Purchase purchase) throws ValidationException {
        purchase.ensure();
        updateInventoryPriceUsingAll(purchase.getFlows(), buildPurchaseFlowExtractor(), true);
        updateInventorySupplier(purchase);
        updatePurchaseUnitCosts(purchase);
        saveWithReplication(purchase);
        updateSalesCostWithPurchase(purchase);
    }

    /**
     * Runs the same steps as saveWithPriceCostAccountingReplication on the current purchase.
     */
    public void updateWithPriceCostAccountingReplication(Purchase original, Purchase current) throws ValidationException {
        current.ensure();
        updateInventoryPriceUsingAll(current.getFlows(), buildPurchaseFlowExtractor(), true);
        updateInventorySupplier(current);
        updatePurchaseUnitCosts(current);
        saveWithReplication(current);
        updateSalesCostWithPurchase(current);
    }

    /**
     * Flows with no inventory, or whose inventory has no replacement cost, keep their existing
     * unit cost.
     */
    private void updatePurchaseUnitCosts(Purchase current) {
        for (PurchaseFlow flow : current.getFlows()) {
            Inventory inventory = flow.getInventory();
            if (inventory == null) continue;
            Integer cost = inventory.getReplacementCost();
            if (cost != null) {
                flow.setUnitCost(cost.doubleValue());
            }
        }
    }

    /**
     * Saves first, because replication reloads the object by id and skips it when it is not found.
     */
    public void saveWithReplication(Momentum object) throws ValidationException {
        genericDAO.save(object);
        replicateSaveOrUpdate(object);
    }

    /**
     * Replicates and returns the merged instance, not the argument.
     */
    Persistent mergeWithReplication(Momentum object) throws ValidationException {
        Persistent persistent = genericDAO.merge(object);
        replicateSaveOrUpdate(persistent);
        return persistent;
    }

    /**
     * Updates prices and replacement costs of the counted inventories from the DTO prices, then
     * saves and replicates the opname.
     */
    public void saveWithPriceCostReplication(Opname object, Collection<InventoryPriceQty> dtos)
            throws ValidationException {
        updateInventoryPriceUsingAll(dtos, new ExtractorInventoryPriceDto(), true);
        saveWithReplication(object);
    }

    public void updateWithAccountingAndReplication(Momentum oldMomentum, Momentum newMomentum)
            throws ValidationException {
        // Saves and replicates the new state.
        genericDAO.save(newMomentum);
        replicateSaveOrUpdate(newMomentum);
    }

    public List<SaleOrder> getOutstandingSaleOrders() {
        return saleOrderDAO.getOutstandings();
    }

    public List<Account> getAllAccounts() {
        return accountDAO.getAll();
    }

    /**
     * Builds one row per account with its bank, city, number and owning buyer. The owner map comes
     * from each buyer's account list, so an account that no buyer lists gets a null buyer. With
     * assertions enabled, an account listed by two buyers fails.
     */
    public List<BuyerAccountDto> prepareBuyerAccounts() {
        List<Buyer> buyers = saleDAO.getBuyers();
        List<Account> accounts = accountDAO.getAll();
        Map<Account, Buyer> accountBuyers = new HashMap<Account, Buyer>(accounts.size());
        for (Buyer buyer : buyers) {
            for (Account account : buyer.getAccounts()) {
                Buyer old = accountBuyers.put(account, buyer);
                assert old == null : "Every account must be owned by not more than one buyer.";
            }
        }
        List<BuyerAccountDto> results = new ArrayList<BuyerAccountDto>();
        for (Account account : accounts) {
            BuyerAccountDto dto = new BuyerAccountDto();
            dto.setAccount(account);
            dto.setBank(account.getBank());
            dto.setBuyer(accountBuyers.get(account));
            dto.setCity(account.getCity());
            dto.setNumber(account.getNumber());
            results.add(dto);
        }
        return results;
    }

    /**
     * Writes each row back. A row without an account creates one. An existing account is first
     * removed from its current owner when the row names a different buyer or none. The account is
     * saved before it is added to the new buyer's list, and each change is replicated right after
     * its save.
     */
    public void saveBuyerAccountDtos(Collection<BuyerAccountDto> dtos) throws ValidationException {
        for (BuyerAccountDto dto : dtos) {
            Account account = dto.getAccount();
            if (account == null) {
                account = new Account();
            } else {
                assert account.getId() != null : "the account is expected persistent.";

                // Remove the account from the current buyer.
                Buyer oldBuyer = saleDAO.getBuyerWithAccount(account);
                // ObjectUtils.equals is null-safe, so a row with no buyer still detaches the
                // account from its old owner.
                if (oldBuyer != null && !ObjectUtils.equals(oldBuyer, dto.getBuyer())) {
                    oldBuyer.getAccounts().remove(account);
                    genericDAO.save(oldBuyer);
                    replicateSaveOrUpdate(oldBuyer);
                }
            }
            account.setBank(dto.getBank());
            account.setCity(dto.getCity());
            account.setNumber(dto.getNumber());
            genericDAO.save(account);
            replicateSaveOrUpdate(account);

            Buyer buyer = dto.getBuyer();
            if (buyer != null) {
                // The buyer is initialized so its account list is loaded before the contains
                // check; a buyer that already lists the account is not saved again.
                genericDAO.initialize(buyer);
                if (!buyer.getAccounts().contains(account)) {
                    buyer.getAccounts().add(account);
                    genericDAO.save(buyer);
                    replicateSaveOrUpdate(buyer);
                }
            }
        }
    }

    public List<Buyer> getBuyersWithCity(String city) {
        return saleDAO.getBuyersWithCity(city);
    }

    public List<String> getBuyerCitiesWithArea(Integer area) {
        return saleDAO.getCitiesWithArea(area);
    }

    public List<String> getAllBuyerCities() {
        return saleDAO.getAllCities();
    }

    public List<SalePayment> getSalePaymentsWithBuyer(Buyer buyer) {
        return saleDAO.getSalePaymentsWithBuyer(buyer);
    }

    public List<SaleLw> getSaleLwsWithBuyer(Buyer buyer) {
        List<Sale> sales = saleDAO.getSalesWithBuyer(buyer);
        List<SaleLw> results = new ArrayList<SaleLw>(sales.size());
        for (Sale sale : sales) {
            results.add(new SaleLw(sale));
        }
        return results;
    }

    public Sale getSaleWithId(String id) {
        return saleDAO.getWithId(id);
    }

    /**
     * Stamps each sale with the payment date as its paid date, then merges the sales and giros.
     * The payment's sale and giro collections are replaced with the merged copies, and the payment
     * is merged last so it points at attached objects. The payment date must be set.
     */
    public void saveSalePayment(SalePayment salePayment, List<Sale> sales, List<Giro> giros) throws ValidationException {
        for (Sale sale : sales) {
            sale.setPaidDate(new java.sql.Date(salePayment.getDate().getTime()));
        }
        Collection<Sale> savedSales = mergeAllWithReplication(sales);
        Collection<Giro> savedGiros = mergeAllWithReplication(giros);
        salePayment.getSales().clear();
        salePayment.getSales().addAll(savedSales);
        salePayment.clearGiros();
        for (Giro giro : savedGiros) {
            salePayment.addGiro(giro);
        }
        mergeWithReplication(salePayment);
    }

    public List<SalePayment> getSalePaymentsWithPeriod(Date beginning, Date ending) {
        return saleDAO.getSalePayments(beginning, ending);
    }

    public List<SalePaymentLw> getSalePaymentLwsWithPeriod(Date beginning, Date ending) {
        List<SalePayment> payments = saleDAO.getSalePayments(beginning, ending);
        List<SalePaymentLw> results = new ArrayList<SalePaymentLw>(payments.size());
        for (SalePayment salePayment : payments) {
            results.add(new SalePaymentLw(salePayment));
        }
        return results;
    }

    public List<Supplier> getSuppliersWithCity(String city) {
        return purchaseDAO.getSuppliersWithCity(city);
    }

    public List<String> getSupplierCitiesWithArea(Integer area) {
        return purchaseDAO.getCitiesWithArea(area);
    }

    public List<String> getAllSupplierCities() {
        return purchaseDAO.getAllCities();
    }

    public List<PurchasePayment> getPurchasePaymentsWithSupplier(Supplier supplier) {
        return purchaseDAO.getPurchasePaymentsWithSupplier(supplier);
    }

    public List<PurchaseLw> getPurchaseLwsWithSupplier(Supplier supplier) {
        List<Purchase> purchases = purchaseDAO.getPurchasesWithSupplier(supplier);
        List<PurchaseLw> results = new ArrayList<PurchaseLw>(purchases.size());
        for (Purchase purchase : purchases) {
            results.add(new PurchaseLw(purchase));
        }
        return results;
    }

    public Purchase getPurchaseWithId(String id) {
        return purchaseDAO.getWithId(id);
    }

    /**
     * Same as saveSalePayment but for purchases, plus new self-issued giros built from the
     * preferences. A giro with the transfer flag also gets a Clearing. Unlike
     * savePurchasePaymentDtos, a null maturity is allowed here and leaves the giro's maturity
     * unset.
     */
    public void savePurchasePayment(PurchasePayment purchasePayment, List<Purchase> purchases, List<Giro> giros, List<SelfGiroDto> selfGiros) throws ValidationException {
        for (Purchase purchase : purchases) {
            purchase.setPaidDate(new java.sql.Date(purchasePayment.getDate().getTime()));
        }
        Collection<Purchase> savedPurchases = mergeAllWithReplication(purchases);
        Collection<Giro> savedGiros = mergeAllWithReplication(giros);
        purchasePayment.getPurchases().clear();
        purchasePayment.getPurchases().addAll(savedPurchases);
        purchasePayment.clearGiros();

        // Create the self-issued giro.
        String selfAccountNo = preferences.getSelfGiroAccountNo();
        String selfBank = preferences.getSelfGiroBank();
        String selfCity = preferences.getSelfGiroCity();
        String selfIssuer = preferences.getSelfGiroIssuer();
        List<Giro> girosToSave = new LinkedList<Giro>();
        List<Clearing> clearingsToSave = new LinkedList<Clearing>();
        for (SelfGiroDto giroDto : selfGiros) {
            Giro giro = new Giro();
            giro.setAccountNo(selfAccountNo);
            giro.setAmount(giroDto.getAmount());
            giro.setBank(selfBank);
            giro.setCity(selfCity);
            giro.setIssueDate(new java.sql.Date(System.currentTimeMillis()));
            giro.setIssuer(selfIssuer);

            Date maturity = giroDto.getMaturity();
            if (maturity != null) {
                giro.setMaturity(new java.sql.Date(maturity.getTime()));
            }
            giro.setNumber(giroDto.getNumber());
            giro.setSelfIssued(true);
            if (giroDto.isTransfer()) {
                Clearing clearing = new Clearing();
                clearing.setGiro(giro);
                clearingsToSave.add(clearing);
            }
            girosToSave.add(giro);
        }
        // The merged self giros join the merged third-party giros, and clearings are merged after
        // the giros; the payment is merged last.
        savedGiros.addAll(mergeAllWithReplication(girosToSave));
        mergeAllWithReplication(clearingsToSave);
        for (Giro giro : savedGiros) {
            purchasePayment.addGiro(giro);
        }
        mergeWithReplication(purchasePayment);
    }

    public List<PurchasePayment> getPurchasePaymentsWithPeriod(Date beginning, Date ending) {
        return purchaseDAO.getPurchasePayments(beginning, ending);
    }

    public List<PurchasePaymentLw> getPurchasePaymentLwsWithPeriod(Date beginning, Date ending) {
        List<PurchasePayment> payments = purchaseDAO.getPurchasePayments(beginning, ending);
        List<PurchasePaymentLw> results = new ArrayList<PurchasePaymentLw>(payments.size());
        for (PurchasePayment purchasePayment : payments) {
            results.add(new PurchasePaymentLw(purchasePayment));
        }
        return results;
    }

    @Nullable
    public <T extends Persistent> T getInitializedWithId(Class<T> clazz, Serializable id) {
        T t = genericDAO.getWithId(clazz, id);
        if (t != null) initialize(t);
        return t;
    }

    public List<Giro> getUnclearedGiro() {
        return giroDAO.findUncleared();
    }

    <T> List<Inventory> generateInventoryUpdates(Collection<T> coll, InventoryPriceExtractor<T> extractor,
                                                 Rounder rounder,
                                                 Percentage percentage, boolean updateReplacementCost) {
        // Computes new selling prices for each item's inventory, reloaded by id. Each price is the
        // item's price times the percentage from maxPercentage, or the given default, then
        // rounded. With updateReplacementCost set, the replacement cost and unitCost2 take the
        // price rounded half up (10000.4 gives 10000), and the update time is stamped. An
        // inventory is returned when its cost was updated or any of its three prices differ;
        // nothing is saved here.
        int boxPercent = percentage.getBoxPercent();
        int bulkPercent = percentage.getBulkPercent();
        int retailPercent = percentage.getRetailPercent();

        List<Inventory> updates = new LinkedList<Inventory>();
        for (T t : coll) {
            Inventory extracted = extractor.extractInventory(t);
            assert extracted != null : "extracted != null";
            Inventory inventory = genericDAO.getWithId(Inventory.class, extracted.getId());
            assert inventory != null : "inventory != null";
            MutablePercentage supplierPercentage = maxPercentage(inventory);

            double purchasePrice = extractor.extractPrice(t);
            Integer bulkPrice = countFromPurchasePrice(rounder, purchasePrice, bulkPercent, supplierPercentage.bulk);
            Integer retailPrice = countFromPurchasePrice(rounder, purchasePrice, retailPercent, supplierPercentage.retail);
            Integer boxPrice = countFromPurchasePrice(rounder, purchasePrice, boxPercent, supplierPercentage.box);

            boolean tobeAdded = false;
            if (updateReplacementCost) {
                int cost = (int) Math.round(purchasePrice);
                inventory.setReplacementCost(cost);
                inventory.setLastReplacementCostUpdate(new Timestamp(System.currentTimeMillis()));
                inventory.setUnitCost2(cost);
                tobeAdded = true;
            }
            // ObjectUtils.equals is null-safe, so a stored null price counts as different and gets
            // overwritten.
            if (!ObjectUtils.equals(bulkPrice, inventory.getBulkPrice()) ||
                !ObjectUtils.equals(boxPrice, inventory.getBoxedPrice()) ||
                !ObjectUtils.equals(retailPrice, inventory.getRetailPrice())) {

                // Logs the inventory, the price used and both old and new prices at INFO before
                // changing them.
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.log(Level.INFO,
                            MessageFormat.format("Mengubah sediaan {0} harga pokok {1} dari harga grosir {2} petian {3} eceran {4} menjadi grosir {5} petian {6} eceran {7} karena semua harga lama lebih rendah dari harga baru.",
                                    inventory,
                                    purchasePrice, inventory.getBulkPrice(), inventory.getBoxedPrice(), inventory.getRetailPrice(),
                                    bulkPrice, boxPrice, retailPrice));
                }
                inventory.setBulkPrice(bulkPrice);
                inventory.setRetailPrice(retailPrice);
                inventory.setBoxedPrice(boxPrice);
                inventory.setLastPriceUpdate(new Timestamp(System.currentTimeMillis()));
                tobeAdded = true;
            }

            if (tobeAdded) {
                updates.add(inventory);
            }
        }
        return updates;
    }

    /**
     * The parameter named bulkPercent is just the default for whichever price kind the caller
     * passes; a non-null supplier percent overrides it. For example, 10000 at a default of 120
     * gives 12000, and with a supplier percent of 125 it gives 12500, both before rounding.
     */
    private Integer countFromPurchasePrice(Rounder rounder, double purchasePrice, int bulkPercent, Integer supplierPercent) {
        double percent;
        if (supplierPercent == null) {
            percent = bulkPercent;
        } else {
            percent = supplierPercent;
        }
        Integer bulkPrice = (int) rounder.round(purchasePrice * percent / 100D);
        return bulkPrice;
    }

    <T> void updateInventoryPriceUsingAll(Collection<T> flows, InventoryPriceExtractor<T> extractor, boolean updateReplacementCost) throws ValidationException {
        // Uses the current priceRounder and the preference percentages as defaults, and saves
        // through saveInventories only when something changed.
        List<Inventory> updates = generateInventoryUpdates(flows, extractor, priceRounder, new Percentage(preferences.getBoxPricePercent(),
                preferences.getBulkPricePercent(), preferences.getRetailPricePercent()), updateReplacementCost);
        if (!updates.isEmpty()) {
            saveInventories(updates);
        }
    }

    /**
     * Adds the purchase's supplier to each flow inventory that does not list it yet. The Set stops
     * an inventory that appears on several flows from being saved twice, and inventories not found
     * by id are skipped.
     */
    void updateInventorySupplier(Purchase purchase) throws ValidationException {
        Set<Inventory> inventories = new HashSet<Inventory>();
        Supplier supplier = purchase.getSupplier();
        for (PurchaseFlow flow : purchase.getFlows()) {
            Inventory inventory = genericDAO.getWithId(Inventory.class, flow.getInventory().getId());
            if (inventory == null) continue;
            List<Supplier> suppliers = inventory.getSuppliers();
            if (!suppliers.contains(supplier)) {
                suppliers.add(supplier);
                inventories.add(inventory);
            }
        }
        if (!inventories.isEmpty()) {
            saveInventories(inventories);
        }
    }

    /**
     * Clears the unit cost of every sale flow of the purchased inventories dated on or after the
     * purchase date, so costing recomputes them. Sales are collected by id in first-seen order, so
     * each one is initialized and saved only once, with replication.
     */
    void updateSalesCostWithPurchase(Purchase purchase) throws ValidationException {
        Set<Inventory> inventories = new HashSet<Inventory>();
        for (PurchaseFlow flow : purchase.getFlows()) {
            inventories.add(flow.getInventory());
        }
        Map<String, Sale> uniqueSales = new LinkedHashMap<String, Sale>();
        List<SaleFlow> flows = saleDAO.findSaleFlowsWithDateGeInventory(purchase.getDate(), inventories);
        for (SaleFlow flow : flows) {
            flow.setUnitCost(null);
            Sale sale = flow.getSale();
            uniqueSales.put(sale.getId(), sale);
        }
        Collection<Sale> sales = uniqueSales.values();
        for (Sale sale : sales) {
            initialize(sale);
        }
        saveAllWithReplication(sales);
    }

    /**
     * Returns three months before now at the same time of day. Calendar clamps the day when the
     * target month is shorter, so day 31 moved into a 30-day month becomes day 30.
     */
    private Date calculateBeginningDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        return calendar.getTime();
    }

    /**
     * Returns the costing unit cost unless it is missing, not positive, or above the boxed price.
     * In those cases it derives a cost from the boxed price and the box percentage: boxed 11000 at
     * 110 gives 10000. The int cast truncates toward zero, and the inventory's boxed price must
     * not be null.
     */
    private Integer countUnitCost(Map<String, Double> unitCosts, Inventory inventory) {
        Double unitCost = unitCosts.get(inventory.getId());
        double dCost;
        if (unitCost != null) {
            dCost = unitCost;
            if (dCost <= 0D || dCost > inventory.getBoxedPrice()) {
                dCost = inventory.getBoxedPrice() * 100D / preferences.getBoxPricePercent();
            }
        } else {
            dCost = inventory.getBoxedPrice() * 100D / preferences.getBoxPricePercent();
        }
        return (int) dCost;
    }

    /**
     * Opens an agent and always commits and closes it in finally, even when the object is null or
     * unsaved and nothing is deleted.
     */
    private void replicateDelete(@Nullable Persistent object) {
        Agent agent = replicate.openAgent();
        try {
            if (object != null && object.getId() != null) {
                agent.delete(object);
            }
        } finally {
            agent.closeAndCommit();
        }
    }

    /**
     * Uses one agent session for the whole batch. Objects without an id are skipped, and the rest
     * are initialized before their deletion is recorded.
     */
    private void replicateDeleteAll(Collection<? extends Persistent> objects) {
        Agent agent = replicate.openAgent();
        try {
            for (Persistent object : objects) {
                if (object.getId() != null) {
                    initialize(object);
                    agent.delete(object);
                }
            }
        } finally {
            agent.closeAndCommit();
        }
    }

    /**
     * Sends the freshly loaded, initialized copy instead of the argument. When the object is not
     * in the database, no agent is opened.
     */
    private void replicateSaveOrUpdate(Persistent object) {
        Persistent loaded = genericDAO.getWithId(object.getClass(), object.getId());
        if (loaded != null) {
            initialize(loaded);
            Agent agent = replicate.openAgent();
            try {
                agent.saveOrUpdate(loaded);
            } finally {
                agent.closeAndCommit();
            }
        }
    }

    /**
     * Replicates a batch in one agent session. Persistent objects are reloaded and initialized,
     * and those not found are skipped; any other Serializable is sent as it is. The agent is
     * committed and closed even if a step throws.
     */
    public void replicateSaveOrUpdateAll(Collection<? extends Serializable> collection) {
        Agent agent = replicate.openAgent();
        try {
            for (Serializable inventory : collection) {
                if (inventory instanceof Persistent) {
                    Persistent persistent = (Persistent) inventory;
                    Persistent loaded = genericDAO.getWithId(persistent.getClass(), persistent.getId());
                    if (loaded != null) {
                        initialize(loaded);
                        agent.saveOrUpdate(loaded);
                    }
                } else {
                    agent.saveOrUpdate(inventory);
                }
            }
        } finally {
            agent.closeAndCommit();
        }
    }

    /**
     * Wraps each active inventory in an InventoryDistribution for export.
     */
    public List<InventoryDistribution> exportActiveInventories() {
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        List<InventoryDistribution> distributions = new ArrayList<InventoryDistribution>(inventories.size());
        for (Inventory inventory : inventories) {
            distributions.add(new InventoryDistribution(inventory));
        }
        return distributions;
    }

    /**
     * Writes the active inventories as XML, with "inventories" as the list element and "inventory"
     * for each entry. importInventories(File) uses the same aliases to read the file back. The
     * stream is closed even when writing fails.
     */
    public void exportActiveInventories(File file) throws IOException {
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("inventory", InventoryDistribution.class);
        xstream.alias("inventories", List.class);

        List<InventoryDistribution> inventories = exportActiveInventories();

        if (!file.exists()) file.createNewFile();

        FileOutputStream stream = new FileOutputStream(file);
        try {
            xstream.toXML(inventories, stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Reads a file written by exportActiveInventories. XStream's default security setup is applied
     * and InventoryDistribution is allowed in addition, using the same aliases as the export. The
     * result is cast to a list, so a different root type fails with ClassCastException; the list
     * is then applied by importInventories(List).
     */
    public void importInventories(File file) throws IOException, ValidationException {
        XStream xstream = new XStream(new DomDriver());
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypes(new Class[]{InventoryDistribution.class});
        xstream.alias("inventory", InventoryDistribution.class);
        xstream.alias("inventories", List.class);
        FileInputStream stream = new FileInputStream(file);
        Object result;
        try {
            result = xstream.fromXML(stream);
        } finally {
            stream.close();
        }
        @SuppressWarnings({"unchecked"})
        List<InventoryDistribution> coll = (List<InventoryDistribution>) result;
        importInventories(coll);
    }

    public List<Location> findAllLocations() {
        return locationDAO.findAll();
    }

    public List<Location> findActiveLocations() {
        return locationDAO.findWithActive(true);
    }

    public Map<String, Double> mapBalancesWithLocation(Location location) {
        return inventoryDAO.mapBalancesByIdsWithLocation(location);
    }

    /**
     * Picks the location holding the most of the inventory. With exactly one active location, that
     * location is returned without looking at stock, even for a null inventory. Otherwise a null
     * inventory gives null.
     */
    @Nullable
    public Location findBiggestStock(Inventory inventory) {
        List<Location> locations = findActiveLocations();
        if (locations.size() == 1) {
            return locations.get(0);
        }
        if (inventory == null) return null;
        Map<String, Double> map = inventoryDAO.mapBalancesByLocationWithInventory(inventory);
        Set<Map.Entry<String,Double>> entries = map.entrySet();
        List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(entries);
        // Sorts the balances ascending with null values first, so the last entry holds the
        // largest. For example, {L1: 5, L2: null, L3: 12} sorts to L2, L1, L3, and L3 is chosen.
        final Comparator comparator = ComparatorUtils.nullLowComparator(null);
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                return comparator.compare(o1.getValue(), o2.getValue());
            }
        });
        // With no balances at all, this falls back to the first active location, or null when
        // there is none.
        if (list.isEmpty()) {
            return locations.isEmpty() ? null : locations.get(0);
        }
        String key = list.get(list.size() - 1).getKey();
        return genericDAO.getWithId(Location.class, key);
    }

    /**
     * Finds missing sequence numbers among sale order numbers of the form year/month/sequence.
     * Null entries are skipped; entries that do not split into three parts or do not parse as
     * integers are skipped with a warning. After sorting, a gap is reported when two neighbours in
     * the same year and month differ by more than one. Gaps across months are not reported, and a
     * repeated number gives none.
     */
    public List<Gap> detectSaleGaps() {
        List<String> numbers = saleDAO.findAllSaleOrderNumberYears();
        Pattern pattern = Pattern.compile("/");
        List<SaleOrderNumber> sons = new ArrayList<SaleOrderNumber>(2000);
        for (String number : numbers) {
            if (number == null) continue;
            String strings[] = pattern.split(number);
            if (strings.length != 3) {
                LOG.log(Level.WARNING, "Cannot parse " + number);
                continue;
            }
            try {
                int year = Integer.parseInt(strings[0]);
                int month = Integer.parseInt(strings[1]);
                int sequence = Integer.parseInt(strings[2]);
                SaleOrderNumber son = new SaleOrderNumber(year, month, sequence);
                sons.add(son);
            } catch (NumberFormatException e) {
                LOG.log(Level.WARNING, "Cannot parse " + number, e);
            }
        }
        Collections.sort(sons);
        List<Gap> gaps = new ArrayList<Gap>();
        SaleOrderNumber prev = null;
        for (SaleOrderNumber number : sons) {
            if (prev != null && prev.year == number.year && prev.month == number.month) {
                if (number.sequence - prev.sequence > 1) {
                    // The gap runs from one after prev to one before number, printed with a
                    // two-digit month and a three-digit sequence; sequences 5 and 9 give 006 to
                    // 008.
                    Gap gap = new Gap(String.valueOf(new SaleOrderNumber(prev.year, prev.month, prev.sequence + 1)),
                            String.valueOf(new SaleOrderNumber(number.year, number.month, number.sequence - 1)));
                    gaps.add(gap);
                }
            }
            prev = number;
        }
        return gaps;
    }

    /**
     * Delegates to internalDetectGaps, which does not sort, so the result depends on the order the
     * DAO returns.
     */
    public List<Gap> detectPurchaseGaps() {
        List<MomentumNumber> numbers = purchaseDAO.findAllPurchaseNumbers();
        return internalDetectGaps(numbers);
    }

    public List<Inventory> getInventoriesByBuyer(Buyer buyer) {
        return inventoryDAO.getInventoriesByBuyer(buyer);
    }

    /**
     * Covers the start of the previous year up to now; GregorianCalendar months are zero-based, so
     * 0 is January.
     */
    public List<SaleDenomData> calcSaleDenomData() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return saleDAO.calcSaleDenomData(new GregorianCalendar(year - 1, 0, 1).getTime(),
                new Date());
    }

    /**
     * Compares each active inventory's quantity and replacement cost at beginning and at ending,
     * after running costing first. When ending is later than now, current balances are used
     * directly instead of being rewound. Rows follow InventoryComparator order, and a missing
     * balance or cost leaves that field of the row at its default.
     */
    public List<CostVariance> calcCostVariances(Date beginning, Date ending) {
        performInventoryCosting();
        final boolean today = ending.compareTo(new Date()) > 0;
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        final Map<String, Double> endingBalances = today ?
                inventoryDAO.getBalancesById() : mapBalancesWithDate(ending);
        final Map<String, Double> beginningBalances = mapBalancesWithDate(beginning);

        Collections.sort(inventories, new InventoryComparator());
        Map<String, Integer> endingUnitCosts = getInventoryReplacementCostsByIdWithDate(ending);
        Map<String, Integer> beginningUnitCosts = getInventoryReplacementCostsByIdWithDate(beginning);

        List<CostVariance> results = new ArrayList<CostVariance>(inventories.size());
        for (Inventory inventory : inventories) {
            Number endingBalance = endingBalances.get(inventory.getId());
            Integer endingUnitCost = endingUnitCosts.get(inventory.getId());
            Number beginningBalance = beginningBalances.get(inventory.getId());
            Integer beginningUnitCost = beginningUnitCosts.get(inventory.getId());
            CostVariance costVariance = new CostVariance();
            costVariance.setInventoryName(inventory.getName());
            costVariance.setInventoryType(inventory.getType());
            if (endingBalance != null) {
                costVariance.setNewQuantity(endingBalance.doubleValue());
            }
            if (endingUnitCost != null) {
                costVariance.setNewUnitCost(endingUnitCost);
            }
            if (beginningBalance != null) {
                costVariance.setOldQuantity(beginningBalance.doubleValue());
            }
            if (beginningUnitCost != null) {
                costVariance.setOldUnitCost(beginningUnitCost);
            }
            results.add(costVariance);
        }
        return results;
    }

    /**
     * Builds one row per on-hand record with its quantity, inventory name and type, and location
     * name; null parts leave the matching fields unset.
     */
    public List<InventoryBalanceDto> calcBalance() {
        List<Onhand> onhands = onhandDAO.findAll();
        List<InventoryBalanceDto> data = new ArrayList<InventoryBalanceDto>(onhands.size());
        for (Onhand onhand : onhands) {
            InventoryBalanceDto dto = new InventoryBalanceDto();
            Double balance = onhand.getQuantity();
            if (balance != null) dto.setBalance(balance);
            Inventory inventory = onhand.getInventory();
            if (inventory != null) {
                dto.setInventoryName(inventory.getName());
                dto.setInventoryType(inventory.getType());
            }
            Location location = onhand.getLocation();
            if (location != null) {
                dto.setLocationName(location.getName());
            }
            data.add(dto);
        }
        return data;
    }

    /**
     * Links sale returns to sales, then purchase returns to purchases.
     */
    public void updateConnectReturns() {
        saleReturnDAO.connectSaleReturnsToSales();
        purchaseReturnDAO.connectPurchaseReturnsToPurchases();
    }

    /**
     * Per-inventory balances at a location, rewound to the date by subtracting the flows posted
     * from that date until now.
     */
    public Map<String, Double> mapBalancesWithDateAndLocation(Date date, Location location) {
        Map<String, Double> balances = inventoryDAO.getBalancesByIdWithLocation(location);
        Map<String, Double> variances = flowDAO.mapFlowQuantityWithPeriodAndLocation(date, new Date(), location);
        return rewindBalances(balances, variances);
    }

    /**
     * Works over the union of ids from both maps, treating a missing side as zero. A balance of 10
     * with a variance of 4 gives 6, and an id with only a variance of 4 gives -4.
     */
    private Map<String, Double> rewindBalances(Map<String, Double> balances, Map<String, Double> variances) {
        Map<String, Double> results = new HashMap<String, Double>(balances.size());
        Set<String> identifiers = new HashSet<String>();
        identifiers.addAll(balances.keySet());
        identifiers.addAll(variances.keySet());
        for (String identifier : identifiers) {
            Number balance = balances.get(identifier);
            Double variance = variances.get(identifier);
            double result = 0D;
            if (balance != null) {
                result += balance.doubleValue();
            }
            if (variance != null) {
                result -= variance;
            }
            results.put(identifier, result);
        }
        return results;
    }

    /**
     * Same rewind on BigDecimal values, with exact subtraction.
     */
    private Map<String, BigDecimal> rewindBalancesBd(Map<String, BigDecimal> balances, Map<String, BigDecimal> variances) {
        Map<String, BigDecimal> results = new HashMap<String, BigDecimal>(balances.size());
        Set<String> identifiers = new HashSet<String>();
        identifiers.addAll(balances.keySet());
        identifiers.addAll(variances.keySet());
        for (String identifier : identifiers) {
            BigDecimal balance = balances.get(identifier);
            BigDecimal variance = variances.get(identifier);
            BigDecimal result = BigDecimal.ZERO;
            if (balance != null) {
                result = balance;
            }
            if (variance != null) {
                result = result.subtract(variance);
            }
            results.put(identifier, result);
        }
        return results;
    }

    public Map<String, Double> mapBalancesWithDate(Date date) {
        Map<String, Double> balances = inventoryDAO.getBalancesById();
        Map<String, Double> variances = flowDAO.mapFlowQuantityWithPeriod(date, new Date());
        return rewindBalances(balances, variances);
    }

    /**
     * Rewinds cost on hand rather than quantity, in the same way.
     */
    public Map<String, BigDecimal> mapCostBalancesWithDate(Date date) {
        Map<String, BigDecimal> balances = costOnhandDAO.sumByInventoryId();
        Map<String, BigDecimal> variances = flowDAO.mapFlowCostWithPeriod(date, new Date());
        return rewindBalancesBd(balances, variances);
    }

    public int changeCarrierStatusForUndeserializable(int oldStatus, int newStatus) {
        return carrierFixDAO.changeStatusForUndeserializable(oldStatus, newStatus);
    }

    /**
     * Finds up to 5000 records of each of six document types that have no transaction amount and
     * saves them back. A ValidationException is rethrown as ProsperInternalException.
     */
    public void calcTransactionAmount() {
        try {
            int maxResults = 5000;
            genericDAO.saveAll(purchaseDAO.findWithNoTransactionAmount(maxResults));
            genericDAO.saveAll(purchaseReturnDAO.findWithNoTransactionAmount(maxResults));
            genericDAO.saveAll(purchasePaymentDAO.findWithNoTransactionAmount(maxResults));
            genericDAO.saveAll(saleDAO.findWithNoTransactionAmount(maxResults));
            genericDAO.saveAll(saleReturnDAO.findWithNoTransactionAmount(maxResults));
            genericDAO.saveAll(salePaymentDAO.findWithNoTransactionAmount(maxResults));
        } catch (ValidationException e) {
            throw new ProsperInternalException(e);
        }
    }

    public List<PriceAlterationDto> countPriceAlteration(Date beginning, Date ending) {
        return saleDAO.countPriceAlteration(beginning, ending);
    }

    public List<Giro> findAllGiros() {
        return giroDAO.findAll();
    }

    /**
     * Keyed by the buyer's PersistentId; when two receivables share a buyer, the later one in the
     * list replaces the earlier.
     */
    public Map<PersistentId<Buyer>, Receivable> mapAllReceivables() {
        List<Receivable> list = receivableDAO.findAll();
        Map<PersistentId<Buyer>, Receivable> map = new HashMap<PersistentId<Buyer>, Receivable>();
        for (Receivable receivable : list) {
            map.put(new PersistentId<Buyer>(receivable.getBuyer()), receivable);
        }
        return map;
    }

    /**
     * Keyed by the supplier's PersistentId; when two payables share a supplier, the later one in
     * the list wins.
     */
    public Map<PersistentId<Supplier>, Payable> mapAllPayables() {
        List<Payable> list = payableDAO.findAll();
        Map<PersistentId<Supplier>, Payable> map = new HashMap<PersistentId<Supplier>, Payable>();
        for (Payable payable : list) {
            map.put(new PersistentId<Supplier>(payable.getSupplier()), payable);
        }
        return map;
    }

    /**
     * Scans the numbers in the order given. A gap is reported between neighbours with equal type,
     * computer, year and month whose sequence is not exactly one more; sequences 4 and 7 give a
     * gap from 5 to 6. Neighbours that differ in any of those fields start a new run.
     */
    @SuppressWarnings({"ReuseOfLocalVariable"})
    private List<Gap> internalDetectGaps(List<MomentumNumber> numbers) {
        List<Gap> gaps = new ArrayList<Gap>();
        MomentumNumber prev = null;
        for (MomentumNumber number : numbers) {
            if (prev != null && prev.getType() == number.getType() &&
                    prev.getComputer() == number.getComputer() &&
                    prev.getYear() == number.getYear() &&
                    prev.getMonth() == number.getMonth() &&
                    prev.getSequence() != number.getSequence() - 1) {
                Gap gap = new Gap(new MomentumNumber(prev.getType(), prev.getComputer(),
                        prev.getYear(), prev.getMonth(), prev.getSequence() + 1).toString(),
                        new MomentumNumber(number.getType(), number.getComputer(), number.getYear(),
                        number.getMonth(), number.getSequence() - 1).toString());
                gaps.add(gap);
            }
            prev = number;
        }
        return gaps;
    }

    /**
     * Applies imported descriptive fields (art number, code, name, packaging, type, unit) to
     * inventories by id. Unknown ids become new inventories that keep the imported id, with zero
     * prices and replacement cost, and are saved as transient. Afterwards all inventories that
     * already existed are saved, whether or not the import mentioned them. Prices, costs and
     * suppliers of existing inventories are not changed.
     */
    public void importInventories(List<InventoryDistribution> distributions) throws ValidationException {
        Map<String, Inventory> inventoryMap = inventoryDAO.mapById();
        List<Inventory> newInventories = new ArrayList<Inventory>();
        for (InventoryDistribution dist : distributions) {
            Inventory inventory = inventoryMap.get(dist.getId());
            if (inventory == null) {
                inventory = new Inventory();
                inventory.setId(dist.getId());
                inventory.setRetailPrice(0);
                inventory.setBulkPrice(0);
                inventory.setBoxedPrice(0);
                inventory.setReplacementCost(0);
                newInventories.add(inventory);
            }
            inventory.setArtNo(dist.getArtNo());
            inventory.setCode(dist.getCode());
            inventory.setName(dist.getName());
            inventory.setPackaging(dist.getPackaging());
            inventory.setType(dist.getType());
            inventory.setUnit(dist.getUnit());
        }
        if (!newInventories.isEmpty()) {
            genericDAO.saveAllAsTransient(newInventories);
        }
        inventoryDAO.saveAll(inventoryMap.values());
    }

    public List<Transfer> getLimitedTransfers() {
        return transferDAO.getTransfers(calculateBeginningDate(), new Date());
    }

    public List<Transfer> getThisYearTransfers() {
        Date now = new Date();
        return transferDAO.getTransfers(DateUtil.getStartOfYear(now), DateUtil.getEndOfYear(now));
    }

    public List<Transfer> getTransfers() {
        return transferDAO.getTransfers();
    }

    public int countFlowPages() {
        // Rounds up, so 25 flows make 3 pages of 10.
        return (int) Math.ceil(flowDAO.countFlows() * 1F / PAGE_CONTENT);
    }

    public List<Flow> findInitializedFlowWithPage(int page) {
        // Fetches ten flows at offset page * 10 + 1, so page 2 asks for offset 21, and initializes
        // each flow's parent.
        List<Flow> flows = flowDAO.getWithLimitOffset(PAGE_CONTENT, page * PAGE_CONTENT + 1);
        initializeFlows(flows);
        return flows;
    }

    public List<Flow> findInitializedFlowWithPeriod(Date beginning, Date ending) {
        List<Flow> flows = flowDAO.findWithPeriod(beginning, ending);
        initializeFlows(flows);
        return flows;
    }

    /**
     * Initializes the parent of each flow so callers can read it together with the flow.
     */
    private void initializeFlows(List<Flow> flows) {
        for (Flow flow : flows) {
            initialize(flow.getParent());
        }
    }

    /**
     * Stores an incoming copy. An absent record is saved as transient. An existing record is
     * overwritten only when its version timestamp is set and strictly older than the incoming one,
     * so a record without a timestamp is never overwritten. A null incoming timestamp against a
     * set one throws NullPointerException.
     */
    public void saveIfNewer(Persistent persistent) {
        Persistent existing = genericDAO.getWithId(persistent.getClass(), persistent.getId());
        if (existing == null) {
            genericDAO.saveAllAsTransient(Arrays.asList(persistent));
        } else {
            Timestamp versionTimestamp = existing.getVersionTimestamp();
            if (versionTimestamp != null && versionTimestamp.compareTo(persistent.getVersionTimestamp()) < 0) {
                genericDAO.save(persistent);
            }
        }
    }

    public List<Double> findLastPurchasePrices(Inventory inventory, Supplier supplier) {
        // Returns up to lastPricesLimit prices, each rounded to a whole number.
        return roundDoubles(purchaseDAO.findLastPurchasePrices(inventory, supplier, lastPricesLimit));
    }

    /**
     * Creates one alarm for each purchase and each sale whose maturity is at or before now, as
     * found by the DAOs. Each document is initialized so the supplier or buyer and the amount in
     * the message are loaded. The sale message also shows the order number in position {5}.
     */
    public List<Alarm> findMatureAlarms() {
        Date date = new Date();
        List<Alarm> alarms = new ArrayList<Alarm>();
        for (Purchase purchase : purchaseDAO.findWithMaturityLe(date)) {
            initialize(purchase);
            alarms.add(
                    new AlarmImpl(
                            MessageFormat.format("Pembelian {0} tanggal {1} {2} Jatuh Tempo {3} Jumlah {4}",
                                    purchase.getNumber(), purchase.getDate(),
                                    purchase.getSupplier(), purchase.getMaturity(), purchase.getTransactionAmount()),
                            purchase));
        }

        for (Sale sale : saleDAO.findWithMaturityLe(date)) {
            initialize(sale);
            alarms.add(
                    new AlarmImpl(
                            MessageFormat.format("Penjualan {0} {5} tanggal {1} {2} Jatuh Tempo {3} Jumlah {4}",
                                    sale.getNumber(), sale.getDate(),
                                    sale.getBuyer(), sale.getMaturity(), sale.getTransactionAmount(), sale.getOrderNo()),
                            sale));
        }
        return alarms;
    }

    /**
     * Marks each alarm's document as alarmed. Only Momentum documents are saved, one at a time
     * with replication; other Maturable types are changed in memory only.
     */
    public void saveDismissedAlarms(List<Alarm> alarms) {
        for (Alarm alarm : alarms) {
            Maturable maturable = alarm.getMaturable();
            maturable.setAlarmed(true);
            if (maturable instanceof Momentum) {
                saveAllWithReplication(Collections.singleton((Momentum) maturable));
            }
        }
    }

    /**
     * Saves as transient and confirms the objects to Replicate without opening an agent.
     */
    public void saveAsTransientAndConfirmReplicationAll(Collection<Persistent> persistents) {
        genericDAO.saveAllAsTransient(persistents);
        replicateConfirm(persistents);
    }

    public void deleteAndConfirmReplicationAll(Collection<Persistent> persistents) {
        // Confirms only what deleteAll returns.
        replicateConfirm(genericDAO.deleteAll(persistents));
    }

    private void replicateConfirm(Collection<? extends Persistent> persistents) {
        replicate.confirm(persistents);
    }

    public List<Double> findLastSalePrices(Inventory inventory, Buyer buyer) {
        return roundDoubles(saleDAO.findLastSalePrices(inventory, buyer, lastPricesLimit));
    }

    /**
     * Rounds half up to whole values kept as Double, so 1234.5 becomes 1235.0. A null element
     * throws NullPointerException.
     */
    private List<Double> roundDoubles(List<Double> doubles) {
        List<Double> results = new ArrayList<Double>();
        for (Double aDouble : doubles) {
            results.add(Double.valueOf(Math.round(aDouble)));
        }
        return results;
    }

    /**
     * Carries the date and inventory handed to LcmApplicator. The enclosing class reads the fields
     * directly, and unitCost changes only through setUnitCost. The date is fixed per instance,
     * while the inventory is swapped between calls.
     */
    private static class CostSubject implements Subject<Inventory> {
        private final Date date;
        private Double unitCost;
        private Inventory inventory;

        CostSubject(@NotNull Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }

        public Inventory getInventory() {
            return inventory;
        }

        public void setUnitCost(Double unitCost) {
            this.unitCost = unitCost;
        }
    }

    /**
     * Loads, at construction, the last sale prices, last purchase prices and unit costs per
     * inventory id as of one date, plus the box percentage as a fraction. The maps ignore the date
     * argument, so each fetch asserts that it matches the construction date. One instance serves
     * all inventories in a getInventoryLCMUnitCost run.
     */
    private class CostProvider implements Provider<Inventory> {
        private final double percent;
        private final Map<String, Double> costs;
        private final Map<String, Double> purchasePrices;
        private final Map<String, Double> salePrices;
        private final Date now;

        CostProvider(Date now) {
            this.now = now;
            // A box percentage of 110 gives a fraction of 1.1.
            percent = preferences.getBoxPricePercent() / 100D;
            salePrices = flowDAO.getLastSalePricesByInventoryId(now);
            purchasePrices = flowDAO.getLastPurchasePricesByInventoryId(now);
            costs = SessionFacadeImpl.this.flowDAO.countUnitCostsByInventoryIdWithDate(now);
        }

        public Double fetchCost(@NotNull Inventory inventory, @NotNull Date date) {
            assert date.equals(now);
            return costs.get(inventory.getId());
        }

        /**
         * Uses the last sale price, else the inventory's boxed price, else null.
         */
        public Double fetchNRV(@NotNull Inventory inventory, @NotNull Date date) {
            assert date.equals(now);
            Double price = salePrices.get(inventory.getId());
            if (price == null && inventory.getBoxedPrice() != null) {
                return Double.valueOf(inventory.getBoxedPrice());
            }
            return price;
        }

        @NotNull
        public Double fetchNRV(@NotNull NRVSubject<Inventory> subject) {
            return subject.getNetRealizableValue();
        }

        /**
         * Divides the value from fetchNRV by the box fraction: 11000 at 1.1 gives 10000. Null
         * stays null.
         */
        @Nullable
        public Double fetchNRVLessProfit(@NotNull Inventory inventory, @NotNull Date date) {
            assert date.equals(now);
            Double nrv = fetchNRV(inventory, date);
            return nrv != null ? nrv / percent : null;
        }

        /**
         * Same division, applied to the value the subject already holds.
         */
        @NotNull
        public Double fetchNRVLessProfit(@NotNull NRVSubject<Inventory> subject) {
            return subject.getNetRealizableValue() / percent;
        }

        /**
         * Last purchase price as of the construction date, or null.
         */
        public Double fetchReplacementCost(@NotNull Inventory inventory, @NotNull Date date) {
            assert date.equals(now);
            return purchasePrices.get(inventory.getId());
        }
    }

    /**
     * Feeds purchase flows into generateInventoryUpdates. The price is the unit cost from
     * InventoryCostSupport, or 0 when that is null, and the inventory is the flow's own.
     */
    class ExtractorPurchaseFlow implements InventoryPriceExtractor<PurchaseFlow> {
        public double extractPrice(PurchaseFlow t) {
            InventoryCostSupport support = new InventoryCostSupport(genericDAO, SessionFacadeImpl.this);
            BigDecimal decimal = support.calcUnitCost(t);
            return decimal == null ? 0d : decimal.doubleValue();
        }

        public Inventory extractInventory(PurchaseFlow t) {
            return t.getInventory();
        }
    }

    /**
     * Feeds counted opname rows. The price is the DTO's price, which must not be null, and the
     * inventory is reloaded by id.
     */
    class ExtractorInventoryPriceDto implements InventoryPriceExtractor<InventoryPriceQty> {
        public double extractPrice(InventoryPriceQty t) {
            return t.getPrice().intValue();
        }

        @Nullable
        public Inventory extractInventory(InventoryPriceQty t) {
            return genericDAO.getWithId(Inventory.class, t.getInventory().getId());
        }
    }

    /**
     * Supplies the inventory and the price that generateInventoryUpdates needs from one item type.
     */
    interface InventoryPriceExtractor<T> {

        double extractPrice(T item);

        @Nullable
        Inventory extractInventory(T item);
    }

    /**
     * Immutable default percentages for box, bulk and retail prices, given to
     * generateInventoryUpdates. The constructor takes them in the order box, bulk, retail.
     */
    static class Percentage {
        private final int boxPercent;
        private final int bulkPercent;
        private final int retailPercent;

        Percentage(int boxPercent, int bulkPercent, int retailPercent) {
            this.boxPercent = boxPercent;
            this.bulkPercent = bulkPercent;
            this.retailPercent = retailPercent;
        }

        int getBoxPercent() {
            return boxPercent;
        }

        int getBulkPercent() {
            return bulkPercent;
        }

        int getRetailPercent() {
            return retailPercent;
        }
    }

    /**
     * Provider for performInventoryCosting that answers only replacement-cost requests, from
     * countInventoryReplacementCost at the given date. Every other fetch throws
     * UnsupportedOperationException, so the applicator paired with it must not ask for cost or NRV
     * values.
     */
    private class ReplacementProvider implements Provider<Inventory> {
        public Double fetchReplacementCost(@NotNull Inventory inventory, @NotNull Date date) {
            Integer cost = getInventoryReplacementCostWithInventoryDate(inventory, date);
            return cost != null ? Double.valueOf(cost) : null;
        }

        public Double fetchNRV(@NotNull Inventory inventory, @NotNull Date date) {
            throw new UnsupportedOperationException();
        }

        public Double fetchNRVLessProfit(@NotNull Inventory inventory, @NotNull Date date) {
            throw new UnsupportedOperationException();
        }

        public Double fetchCost(@NotNull Inventory inventory, @NotNull Date date) {
            throw new UnsupportedOperationException();
        }

        @NotNull
        public Double fetchNRV(@NotNull NRVSubject<Inventory> subject) {
            throw new UnsupportedOperationException();
        }

        @NotNull
        public Double fetchNRVLessProfit(@NotNull NRVSubject<Inventory> subject) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A parsed sale order number ordered by year, then month, then sequence, which detectSaleGaps
     * needs before scanning neighbours. equals and hashCode use the same three fields, so they
     * agree with compareTo.
     */
    private static class SaleOrderNumber implements Comparable<SaleOrderNumber> {
        private final int year;
        private final int month;
        private final int sequence;

        private SaleOrderNumber(int year, int month, int sequence) {
            this.month = month;
            this.sequence = sequence;
            this.year = year;
        }

        /**
         * Pads the month to two digits and the sequence to three: year Y, month 3, sequence 7
         * prints as Y/03/007.
         */
        public String toString() {
            return String.valueOf(year) + '/' + StringUtils.leftPad(String.valueOf(month), 2, '0') + '/' +
                    StringUtils.leftPad(String.valueOf(sequence), 3, '0');
        }


        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            SaleOrderNumber number = (SaleOrderNumber) obj;

            if (month != number.month) return false;
            if (sequence != number.sequence) return false;
            if (year != number.year) return false;

            return true;
        }


        public int hashCode() {
            int result;
            result = year;
            result = 31 * result + month;
            result = 31 * result + sequence;
            return result;
        }

        public int compareTo(@NotNull SaleOrderNumber o) {
            CompareToBuilder builder = new CompareToBuilder();
            builder.append(year, o.year);
            builder.append(month, o.month);
            builder.append(sequence, o.sequence);
            return builder.toComparison();
        }
    }

    /**
     * Result of maxPercentage. A null field means neither the inventory nor any supplier set that
     * percentage, and countFromPurchasePrice then falls back to the default.
     */
    static class MutablePercentage {
        private Integer bulk;
        private Integer box;
        private Integer retail;

        public Integer getBulk() {
            return bulk;
        }

        public void setBulk(Integer bulk) {
            this.bulk = bulk;
        }

        public Integer getBox() {
            return box;
        }

        public void setBox(Integer box) {
            this.box = box;
        }

        public Integer getRetail() {
            return retail;
        }

        public void setRetail(Integer retail) {
            this.retail = retail;
        }
    }
}
