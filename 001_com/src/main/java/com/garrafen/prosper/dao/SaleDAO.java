/*
 * Declares the sale-side queries: buyers, salesmen and cities; sales with their flows and payments
 * by period, buyer, region, area and salesman; amount totals keyed by buyer, salesman, sale or
 * inventory id; latest and recent prices; and sets of inventory ids a buyer has bought. Several
 * listings come paired with a count method that takes the same filter, and the listings page by
 * offset and limit. Amounts come back as Integer, Long, Double or BigDecimal depending on the
 * method, so totals from different methods need converting before they are compared.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.facade.SaleDenomData;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.PriceAlterationDto;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SalePayment;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SaleDAO {

    /**
     * Areas come back as Integer objects, the same element type as the Integer[] areas filters
     * that the region queries below take.
     */
    public Integer[] getBuyerAreas();

    public List<Buyer> getBuyers();

    /**
     * Pages by offset and limit; countBuyerIds is its unfiltered count counterpart.
     */
    public List<String> getBuyerIds(int offset, int limit);
    public int countBuyerIds();

    /**
     * Pages the same way as getBuyerIds with a start date added, and pairs with
     * countBuyerIdsWithTimestampGt, which takes the same date.
     */
    public List<String> getBuyerIdsWithTimestampGt(final Date startDate, int offset, int limit);
    int countBuyerIdsWithTimestampGt(Date startDate);

    public List<Buyer> getBuyersWithCode(final String code);
    public List<Sale> getCreditSales(Date startDate, Date endDate);
    public List<SaleFlow> getFlowsWithPeriodAndInventory(Date startDate, Date endDate, Inventory inventory);

    public List<Buyer> getBuyersWithCity(final String city);

    /**
     * The buyer totals hold Integer values while the salesman totals hold Long, so the two kinds
     * of map cannot be added together without conversion.
     */
    public Map<Buyer, Integer> getPaymentAmountsByBuyerWithDate(Date startDate, Date endDate);

    public Map<Salesman, Long> getPaymentAmountsBySalesmanWithDate(Date afterDate, Date beforeDate);

    public Map<Buyer, Integer> getSaleAmountsByBuyerWithDate(Date startDate, Date endDate);

    /** What the sales leave owed, by buyer: a cash sale counts nothing. */
    public Map<Buyer, Integer> getReceivableAmountsByBuyerWithDate(Date startDate, Date endDate);

    public Map<Salesman, Long> getSaleAmountsBySalesmanWithPeriod(Date afterDate, Date beforeDate);

    public Map<Sale, Integer> getSaleAmountsWithDate(Date startDate, Date endDate);

    public List<SalePayment> getSalePayments();

    public List<SalePayment> getSalePayments(Date startDate, Date endDate);

    public List<Sale> getSales();

    public List<Sale> getSales(Date startDate, Date endDate);

    public List<Sale> getSales(Date startDate, Date endDate, final Buyer buyer);

    public List<Sale> getSalesById();

    public List<Sale> getSalesById(Date startDate, Date endDate);

    public List<Sale> getSalesByRegion(final Date startDate, final Date endDate);

    public List<Sale> getPaidSalesByRegion(final Date startDate, final Date endDate);

    public List<SalePayment> getPaymentByRegion(final Date startDate, final Date endDate);

    /**
     * The Integer[] areas match what getBuyerAreas returns, and the Salesman[] entries match what
     * getSalesmen returns.
     */
    public List<Sale> getSalesByRegionWithAreasAndSalesmen(final Date startDate, final Date endDate, final Integer[] areas, final Salesman[] salesmen);

    public List<Sale> getPaidSalesByRegionWithAreasAndSalesmen(final Date startDate, final Date endDate, final Integer[] areas, final Salesman[] salesmen);

    public List<SalePayment> getPaymentsByRegionWithAreasAndSalesmen(final Date startDate, final Date endDate, final Integer[] areas, final Salesman[] salesmen);

    /**
     * Unlike its neighbours, this takes a single date, descDate, instead of a start date and an
     * end date.
     */
    public List<Sale> getByRegionWithAreasAndSalesmenDescDate(final Date descDate, final Integer[] areas, final Salesman[] salesmen);

    /**
     * The area may be null, as the annotation allows, whereas the region queries take arrays of
     * areas.
     */
    public List<String> getCitiesWithArea(final @Nullable Integer area);
    public List<Sale> getSalesWithNumber(MomentumNumber number);

    public List<Salesman> getSalesmen();

    public List<Salesman> getSalesmenWithCode(final String code);

    public List<Salesman> getSalesmenWithName(final String name);

    Map<String, Double> getSaleAmountsByInventoryIdWithDate(Date fromDate, Date toDate);

    /**
     * May return null; the salesman overload below carries no annotation.
     */
    public @Nullable Double getSaleAmountWithPeriod(final Date afterDate, final Date beforeDate);

    public Double getSaleAmountWithPeriod(Date afterDate, Date beforeDate, Salesman salesman);

    public @NotNull List<SaleFlow> findSaleFlowsWithDateGeInventory(Date latestDate, Collection<Inventory> inventories);

    public List<Sale> findWithPaidAscAreaCityBuyerDate(boolean paid);
    public List<Sale> findWithPaidAndEnding(boolean paid, Date ending);
    public Long countSaleFlowWithInventoryBuyerGeDate(Inventory inventory, Buyer buyer, Date date);
    public Buyer getBuyerWithAccount(final Account account);

    /**
     * getBuyerWithId and loadBuyerWithId have identical signatures, so the interface itself does
     * not say how they differ.
     */
    public Buyer getBuyerWithId(String id);
    public Buyer loadBuyerWithId(String id);

    public List<SalePayment> getSalePaymentsWithBuyer(Buyer buyer);
    public List<Sale> getSalesWithBuyer(Buyer buyer);
    public List<SaleFlow> getSaleFlowsWithBuyerAndLimit(Buyer buyer, int limit);

    public Sale getWithId(String saleId);

    public List<String> getAllCities();

    public List<MomentumNumber> findAllSaleNumbers();
    public List<String> findAllSaleOrderNumberYears();


    /**
     * The latest sale can be reached three ways: by entities, by a pair of PersistentIds, or as
     * the whole SaleFlow by ids. Each may return null, and callers must handle that.
     */
    @Nullable Double getLatestSalePrice(Inventory inventory, Buyer buyer);

    @Nullable Double getLatestSalePrice(PersistentId<Inventory> inventoryId, PersistentId<Buyer> buyerId);

    @Nullable SaleFlow getLatestSaleFlow(PersistentId<Inventory> inventoryId, PersistentId<Buyer> buyerId);

    List<SaleDenomData> calcSaleDenomData(Date startDate, Date endDate);

    /**
     * Takes an int limit, like the same-named methods on the payment and return DAOs.
     */
    List<Sale> findWithNoTransactionAmount(int limit);

    List<PriceAlterationDto> countPriceAlteration(Date from, Date to);

    /**
     * Rows wrap single SaleFlows as SaleTransactionResult; the overload below selects by an array
     * of inventory id strings instead of by period.
     */
    List<SaleTransactionResult> getSaleTransactionResults(Date startDate, Date endDate);

    List<SaleTransactionResult> getSaleTransactionResults(String[] inventoryIds);

    /**
     * Returns BigDecimal, like sumReceivableAmountGtDate on SalePaymentDAO and SaleReturnDAO, so
     * the three results add together exactly.
     */
    BigDecimal sumReceivableAmountGtDate(Buyer buyer, Date asOf);

    /**
     * The list counterpart of getLatestSalePrice for the same inventory and buyer, with a limit
     * added.
     */
    List<Double> findLastSalePrices(Inventory inventory, Buyer buyer, int limit);

    List<Sale> findWithMaturityLe(Date ending);

    /**
     * Four overloads give one buyer's inventory ids: all of them, paged by offset and limit, from
     * a date onward, or from a date onward and paged. Because the result is a Set, each inventory
     * id appears at most once.
     */
    Set<PersistentId<Inventory>> getInventoryIdBought(PersistentId<Buyer> buyerId);
    Set<PersistentId<Inventory>> getInventoryIdBought(PersistentId<Buyer> buyerId, int offset, int limit);
    Set<PersistentId<Inventory>> getInventoryIdBoughtSinceGe(PersistentId<Buyer> buyerId, Date sinceDateIncl);
    Set<PersistentId<Inventory>> getInventoryIdBoughtSinceGe(PersistentId<Buyer> buyerId, Date sinceDateIncl, int offset, int limit);
}
