/*
 * Declares the operations callers use to read and store inventories, buyers, suppliers, salesmen,
 * sales, purchases, their payments and returns, giros, transfers, opnames and alarms. It also
 * declares balance, cost and price lookups, batch saves and deletes, and inventory import and
 * export. Many save methods declare the checked ValidationException, so callers must handle
 * rejected input, and results marked @Nullable must be null-checked. Dto pairs such as
 * prepareSalePaymentDtos and saveSalePaymentDtos hand editable objects like SalePaymentDto out and
 * take them back. The Lw lookups return lightweight objects such as SalePaymentLw, which copies a
 * payment's fields when it is built.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.InventoryPerformanceResult;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.PriceAlterationDto;
import com.garrafen.prosper.model.Receivable;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Numerable;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.visitor.InventoryHistory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionFacade {

    <T extends Numerable> T applyNextNumber(T numerable);

    <T extends Numerable> T applyNextNumber(T numerable, MomentumNumber number);


    @Nullable String getNextSaleOrderNumber(SaleOrder saleOrder);

    /**
     * Declares the checked ValidationException, so a caller must catch or rethrow it; the purchase
     * number is supplied by the caller rather than returned.
     */
    void changeOpnameToPurchase(Date date, Date buKey, Supplier supplier, MomentumNumber purchaseNumber)
            throws ValidationException;

    /**
     * The count*Price methods all take and return int, so callers only ever see whole-number
     * prices.
     */
    int countBoxedPrice(int price);

    int countBoxedPriceFromPurchasePrice(int priceBeforeDiscount);

    int countBulkPriceFromPurchasePrice(int purchasePrice);

    int countRetailPrice(int price);

    int countRetailPriceFromPurchasePrice(int priceBeforeDiscount);

    /**
     * Returns an Opname from price and quantity pairs without declaring ValidationException,
     * unlike saveWithPriceCostReplication, which takes the same kind of pairs and does declare it.
     */
    Opname createOpname(Collection<InventoryPriceQty> priceQtys, Location location, Date startDate);

    <T extends Persistent> void deleteAllWithReplication(Collection<T> persistents);

    void deleteOpnameFlow(String id);

    /**
     * Declares no checked exception, while saveWithReplication on the same Momentum type declares
     * ValidationException.
     */
    void deleteWithReplication(Momentum momentum);

    List<Inventory> getActiveInventories();

    List<Inventory> getAllInventories();

    List<Inventory> getAllInventoriesInitialized();

    List<Giro> getAvailableGiros();

    /**
     * The three getBalance overloads differ only in the extra Date and Location arguments; all
     * return double.
     */
    double getBalance(Inventory inventory);

    double getBalance(Inventory inventory, Date date, Location location);

    double getBalance(Inventory inventory, Date date);

    Map<String, Double> getBalancesByInventoryId();

    List<Bonus> getBonuses();

    /**
     * Returns boxed Integer values, the same type that getBuyerCitiesWithArea takes as its area
     * argument.
     */
    Integer[] getBuyerAreas();

    List<Buyer> getBuyers();

    /**
     * Keyed by Salesman objects, so lookups in the returned map depend on Salesman's equals and
     * hashCode. Its values are Long, while other sums in this interface use double or BigDecimal.
     */
    Map<Salesman, Long> getCogsBySalesmanWithDate(Date date1, Date date2);

    List<Commission> getCommissions();

    List<ExpenseCategory> getExpenseCategories();

    List<Expense> getExpenses();

    List<Inventory> getInventoriesBySupplier(Supplier supplier);

    List<Inventory> getInventoriesWithActiveAndSupplier(boolean active, Supplier supplier);

    InventoryHistory[] getInventoryHistories(@Nullable Inventory inventory, Date date1, Date date2);

    @Nullable Integer getInventoryLCMUnitCost(Inventory inventory);

    @NotNull
    Map<String, Integer> getInventoryLCMUnitCostsById();

    @NotNull
    Map<String, Integer> getInventoryLCMUnitCostsByIdWithDate(@NotNull Date endingDate);

    @Nullable Integer getInventoryReplacementCostWithInventoryDate(Inventory inventory, Date date);

    Map<String, Integer> getInventoryReplacementCostsByIdWithDate(Date date);

    Map<String, Double> getInventoryTurnoversByInventoryIdWithDate(Date date1, Date date2);

    Double getLatestPurchasePrice(Inventory inventory);

    @Nullable BigDecimal getLatestPurchaseNetPrice(@Nullable Inventory inventory, @Nullable Supplier supplier);

    @Nullable Double getLatestSalePrice(Inventory inventory, Buyer buyer);

    @Nullable Double getLatestSaleOrderPrice(Inventory inventory, Buyer buyer);

    @Nullable SaleFlowOrder getLatestSaleFlowOrder(Inventory inventory,
                                                                 Buyer buyer);

    List<Bonus> getLimitedBonuses();

    List<Expense> getLimitedExpenses();

    List<Opname> getLimitedOpnames();

    List<PurchasePayment> getLimitedPurchasePayments();

    List<PurchaseReturn> getLimitedPurchaseReturns();

    List<Purchase> getLimitedPurchases();

    List<Purchase> getLimitedPurchasesById();

    List<SalePayment> getLimitedSalePayments();

    List<SaleReturn> getLimitedSaleReturns();

    List<Sale> getLimitedSales();

    List<Transfer> getLimitedTransfers();

    List<SaleOrder> getLimitedSaleOrders();

    List<Sale> getLimitedSalesById();

    List<SalesmanPayoff> getLimitedSalesmanPayoffs();

    List<Opname> getOpnames();

    List<Opname> getOpnames(Date date1, Date date2);

    List<Purchase> getPayablePurchases();

    InventoryPerformanceResult[] getPerformances(Date date1, Date date2);

    List<PriceDto> getPriceOutdatedInventories();

    List<PriceDto> getPriceRecountInventories();

    Map<String, Double> getProfitsByInventoryIdWithDate(Date date1, Date date2);

    List<PurchasePayment> getPurchasePayments();

    double getPurchaseReturnAmountFor(Purchase purchase);

    List<PurchaseReturnFlow> getPurchaseReturnFlowsFor(Purchase purchase);

    List<PurchaseReturn> getPurchaseReturns();

    List<Purchase> getPurchases();

    List<Purchase> getPurchasesById();

    List<SalePayment> getSalePayments();

    double getSaleReturnAmountFor(Sale sale);

    List<SaleReturnFlow> getSaleReturnFlowsFor(Sale sale);

    List<SaleReturn> getSaleReturns();

    List<Sale> getSales();

    List<Transfer> getTransfers();

    List<SaleOrder> getSaleOrders();

    List<Sale> getSalesById();

    List<SalesmanPayoff> getSalesmanPayoffs();

    List<Salesman> getSalesmen();

    Integer[] getSupplierAreas();

    List<Supplier> getSuppliers();

    List<PurchaseReturn> getThisYearPurchaseReturns();

    List<Purchase> getThisYearPurchases();

    List<SaleReturn> getThisYearSaleReturns();

    List<Sale> getThisYearSales();

    List<Transfer> getThisYearTransfers();

    void initialize(@NotNull Persistent persistent);

    void initializeAll(Collection<? extends Persistent> persistents);

    /**
     * Takes only an ending date and declares ValidationException, so a caller must handle
     * rejection.
     */
    void payCashAllPurchasesWithEnding(Date date) throws ValidationException;

    void payCashAllSalesWithEnding(Date date) throws ValidationException;

    void performInventoryCosting();

    void reperformInventoryCosting();

    /**
     * Varargs, so it accepts one inventory, several, or an array. It returns an int, unlike the
     * two costing methods above, which return nothing.
     */
    int reperformInventoryCostingForInventory(Inventory... inventories);

    List<PurchasePaymentDto> preparePurchasePaymentDtos();

    /**
     * Returns SalePaymentDto objects that a caller can change, for example through setCash or
     * setDiscountPercent, and pass back to saveSalePaymentDtos.
     */
    List<SalePaymentDto> prepareSalePaymentDtos();

    /**
     * The wildcard lets a List of any Persistent subtype be passed directly.
     */
    void saveAllWithReplication(Collection<? extends Persistent> persistents) throws ValidationException;

    void saveInventories(Collection<Inventory> inventories) throws ValidationException;

    void saveInventories(Collection<Inventory> inventories, Collection<Thumbnail> thumbnails)
            throws ValidationException;

    /**
     * Accepts any Serializable objects rather than Persistent ones, and declares no checked
     * exception.
     */
    void replicateSaveOrUpdateAll(Collection<? extends Serializable> objects);

    void savePriceUpdates(Collection<PriceDto> priceDtos) throws ValidationException;

    void savePurchasePaymentDtos(Collection<PurchasePaymentDto> dtos) throws ValidationException;

    /**
     * Counterpart of prepareSalePaymentDtos; declares ValidationException for rejected input.
     */
    void saveSalePaymentDtos(Collection<SalePaymentDto> dtos) throws ValidationException;

    void saveWithCostAccountingReplication(Purchase purchase) throws ValidationException;

    void saveWithPriceAccountingReplication(Purchase purchase) throws ValidationException;

    void saveWithPriceCostAccountingReplication(Purchase purchase) throws ValidationException;

    /**
     * Takes the old purchase first and the new one second; both have the same type, so a swapped
     * call still compiles.
     */
    void updateWithPriceCostAccountingReplication(Purchase oldPurchase, Purchase newPurchase)
            throws ValidationException;

    /**
     * Accepts any Momentum, despite the parameter name.
     */
    void saveWithReplication(Momentum sale) throws ValidationException;

    void saveWithPriceCostReplication(Opname opname, Collection<InventoryPriceQty> priceQtys)
            throws ValidationException;

    /**
     * Takes the new momentum first and the old one second, the opposite order from
     * updateWithPriceCostAccountingReplication; both are Momentum, so a swapped call still
     * compiles.
     */
    void updateWithAccountingAndReplication(Momentum newMomentum, Momentum oldMomentum)
            throws ValidationException;

    List<SaleOrder> getOutstandingSaleOrders();

    List<Account> getAllAccounts();

    /**
     * Prepare dtos of buyer accounts.
     */
    List<BuyerAccountDto> prepareBuyerAccounts();

    /**
     * Save buyer account dtos.
     * A 'buyer account dto' describes discount, return, and/or payment applied to a buyer.
     *
     * @param buyerAccountDtos 'buyer account dto'.
     */
    void saveBuyerAccountDtos(Collection<BuyerAccountDto> buyerAccountDtos) throws ValidationException;

    List<Buyer> getBuyersWithCity(String city);

    List<String> getBuyerCitiesWithArea(Integer area);

    List<String> getAllBuyerCities();

    List<SalePayment> getSalePaymentsWithBuyer(Buyer buyer);

    /**
     * Returns lightweight SaleLw objects rather than full Sale objects; getSaleWithId fetches a
     * single full Sale by its String id.
     */
    List<SaleLw> getSaleLwsWithBuyer(Buyer buyer);

    Sale getSaleWithId(String id);

    /**
     * Save sale payment with its sales and giros.
     */
    void saveSalePayment(SalePayment salePayment,
                                 List<Sale> sales, List<Giro> giros)
            throws ValidationException;

    /**
     * Paired with getSalePaymentLwsWithPeriod below, which returns SalePaymentLw objects. Each of
     * these holds the buyer, salesman and int amounts copied when it was built.
     */
    List<SalePayment> getSalePaymentsWithPeriod(Date from, Date until);

    List<SalePaymentLw> getSalePaymentLwsWithPeriod(Date from, Date until);


    /**
     * The supplier methods from here to getPurchasePaymentLwsWithPeriod mirror the buyer and sale
     * methods above; savePurchasePayment also takes SelfGiroDto objects.
     */
    List<Supplier> getSuppliersWithCity(String city);

    List<String> getSupplierCitiesWithArea(Integer area);

    List<String> getAllSupplierCities();

    List<PurchasePayment> getPurchasePaymentsWithSupplier(Supplier supplier);

    List<PurchaseLw> getPurchaseLwsWithSupplier(Supplier supplier);

    Purchase getPurchaseWithId(String id);

    /**
     * Save purchase payment with its purchases, giros and self-giros.
     */
    void savePurchasePayment(PurchasePayment purchasePayment,
                                     List<Purchase> purchases, List<Giro> giros, List<SelfGiroDto> selfGiroDtos)
            throws ValidationException;

    List<PurchasePayment> getPurchasePaymentsWithPeriod(Date from, Date until);

    List<PurchasePaymentLw> getPurchasePaymentLwsWithPeriod(Date from, Date until);

    @Nullable
    <T extends Persistent> T getInitializedWithId(Class<T> clazz, Serializable id);

    List<Giro> getUnclearedGiro();

    /**
     * Overloaded by exportActiveInventories(File), which declares IOException instead of returning
     * a list; importInventories has the same list and file pair.
     */
    List<InventoryDistribution> exportActiveInventories();

    /**
     * Import inventories, replacing existing inventories with the new ones.
     *
     * @param inventories inventories.
     */
    void importInventories(List<InventoryDistribution> inventories) throws ValidationException;

    /**
     * Export active inventories to a csv file.
     *
     * @param file output csv file
     */
    void exportActiveInventories(File file) throws IOException;

    /**
     * Import inventories from a csv file.
     *
     * @param file input csv file
     */
    void importInventories(File file) throws IOException, ValidationException;

    List<Location> findAllLocations();

    List<Location> findActiveLocations();

    /** Map inventory id with its balance, for a specific location. */
    Map<String, Double> mapBalancesWithLocation(Location location);

    /** Find location with biggest stock for a particular inventory. */
    @Nullable Location findBiggestStock(Inventory inventory);

    List<Gap> detectSaleGaps();

    List<Gap> detectPurchaseGaps();

    List<Inventory> getInventoriesByBuyer(Buyer buyer);

    List<SaleDenomData> calcSaleDenomData();

    List<CostVariance> calcCostVariances(Date dateFrom, Date dateTo);

    List<InventoryBalanceDto> calcBalance();

    void updateConnectReturns();

    /** Map inventory id with its balance, for a specific date and location. */
    Map<String, Double> mapBalancesWithDateAndLocation(Date endof, Location location);

    /** Map inventory id with its balance, for a specific date. */
    Map<String, Double> mapBalancesWithDate(Date endof);

    /**
     * Returns BigDecimal values, while mapBalancesWithDate returns Double values under the same
     * String key type.
     */
    Map<String, BigDecimal> mapCostBalancesWithDate(Date endof);

    /** Change status of carriers that cannot be deserialized. */
    int changeCarrierStatusForUndeserializable(int statusFrom, int statusTarget);

    /** Calculate all transaction amount. */
    void calcTransactionAmount();

    /** Count price alterations within a period. */
    List<PriceAlterationDto> countPriceAlteration(Date beginDate, Date endDate);

    /** Find all giros. */
    List<Giro> findAllGiros();

    /** Map all buyers and their 'receivables'. */
    Map<PersistentId<Buyer>, Receivable> mapAllReceivables();

    /** Map all suppliers and their 'payables'. */
    Map<PersistentId<Supplier>, Payable> mapAllPayables();

    /** Find count flow pages. */
    int countFlowPages();

    /** Find initialized flows with page parameter. */
    List<Flow> findInitializedFlowWithPage(int page);

    /** Find initialized flows with period parameter. */
    List<Flow> findInitializedFlowWithPeriod(Date startDate, Date endDate);

    /**
     * Save persistent if it is newer.
     */
    void saveIfNewer(Persistent persistent);

    /**
     * Find 'Last Sale Prices', last sale prices of an inventory for a buyer.
     */
    List<Double> findLastSalePrices(Inventory inventory, Buyer buyer);

    /**
     * Mirrors findLastSalePrices with a Supplier in place of the Buyer.
     */
    List<Double> findLastPurchasePrices(Inventory inventory, Supplier supplier);

    List<Alarm> findMatureAlarms();

    /**
     * Takes a List of the same Alarm type that findMatureAlarms returns.
     */
    void saveDismissedAlarms(List<Alarm> dismissedAlarms);

    /**
     * Both methods take exactly Collection<Persistent>, without the wildcard used by
     * saveAllWithReplication, so a List of a Persistent subtype must be widened before it can be
     * passed.
     */
    void saveAsTransientAndConfirmReplicationAll(Collection<Persistent> persistents);

    void deleteAndConfirmReplicationAll(Collection<Persistent> persistents);

}
