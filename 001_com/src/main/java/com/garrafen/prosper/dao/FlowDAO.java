package com.garrafen.prosper.dao;

import com.katalis.cost.Applicator;
import com.katalis.cost.Provider;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.util.ValidationException;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Queries and bulk updates over inventory flows. Results are keyed mostly by inventory id strings
 * or by salesman.
 */
public interface FlowDAO {

	List<Flow> getWithNoUnitCost();

	/**
	 * The result may be null, so callers must handle a missing unit cost before unboxing to
	 * double.
	 */
	@Nullable
	Double countUnitCostWithInventoryAndDate(Inventory inventory, Date date);

	/**
	 * Keys are inventory ids as strings, not Inventory objects.
	 */
	Map<String, Double> countUnitCostsByInventoryIdWithDate(Date date);

	/** Count overall inventory profits with period */
	Map<String, Double> countProfitsByInventoryIdWithPeriod(Date start, Date end);

	/** Sum sale profits based on salesman */
	Map<Salesman, Double> getSaleProfitsBySalesmanWithPeriod(Date start, Date end);

	/**
	 * Sale-return counterpart of getSaleProfitsBySalesmanWithPeriod, keyed by salesman the same
	 * way.
	 */
	Map<Salesman, Double> getSaleReturnProfitsBySalesmanWithPeriod(Date start, Date end);

	/** Save flows and inventories */
	void mergeAll(Collection<? extends Flow> flows)
		throws ValidationException;

	/** Do inventory costing of all flows cumulatively */
	void performInventoryCosting(Applicator<Inventory> applicator);

	/** Do inventory costing of relevant flows only */
	void performInventoryCosting(Applicator<Inventory> applicator,
		Provider<Inventory> inventoryProvider);

	/** Get last purchase price prior to datetime */
	@Nullable
	Double getLastPurchasePrice(Inventory inventory, Date thru);

	/** Get last sale price prior to datetime */
	@Nullable
	Double getLastSalePrice(Inventory inventory, Date thru);

	/**
	 * Declared NotNull, so callers may skip the null check that getLastPurchasePrice needs.
	 */
	@NotNull Map<String, Double> getLastPurchasePricesByInventoryId(Date thru);

	/**
	 * Sale-price counterpart of the map above, also declared NotNull.
	 */
	@NotNull Map<String, Double> getLastSalePricesByInventoryId(Date thru);

	/** Get inventory flow costs */
	Map<String, Double> getFlowCostsWithInventory(Inventory inventory);

	/** Get flow sale costs with dates */
	Map<String, Long> getNetSaleCostsWithPeriod(Date startDate, Date endDate);

	/** Get return costs grouped by salesman */
	@NotNull Map<Salesman, Double> countSaleReturnsCostBySalesmanWithDate(
		@NotNull Date startDate, @NotNull Date endDate);

	/** Get sale costs grouped by salesman */
	@NotNull Map<Salesman, Double> countSalesCostBySalesmanWithDate(
		@NotNull Date startDate, @NotNull Date endDate);

	/** Get net profit of sales with dates */
	Double getSaleProfitWithPeriod(Date startDate, Date endDate);

	/** Get net profit of sales with dates and salesman */
	Double getSaleProfitWithPeriod(Date startDate, Date endDate, Salesman salesman);

	/** Get net profit of sale returns with dates */
	Double getSaleReturnProfitWithPeriod(Date startDate, Date endDate);

	/** Get net profit of sale returns with dates and buyer */
	Double getSaleReturnProfitWithPeriodBuyer(Date startDate, Date endDate, Buyer buyer);

	/** Get net profit of sale returns with dates and salesman */
	Double getSaleReturnProfitWithPeriod(Date startDate, Date endDate, Salesman salesman);

	/** Update all unit costs to null */
	void updateAllUnitCostSetNull();

	/** Update unit cost to null with inventory */
	int updateUnitCostSetNullWithInventory(Inventory... inventory);

	/** Map flow quantity to inventory id with period and location */
	Map<String, Double> mapFlowQuantityWithPeriodAndLocation(Date startDate, Date endDate,
		Location location);

	/** Map flow quantity with period */
	Map<String, Double> mapFlowQuantityWithPeriod(Date startDate, Date endDate);

    /**
     * Values are BigDecimal, unlike the Double quantity maps beside it.
     */
    Map<String, BigDecimal> mapFlowCostWithPeriod(Date startDate, Date endDate);

	/** Sum flow quantity with inventory, location, and dates */
	Double sumFlowQuantityWithInventoryPeriodAndLocation(Inventory inventory,
		Date startDate, Date endDate, Location location);

	/** Sum flow quantity with inventory and dates */
	Double sumFlowQuantityWithInventoryAndPeriod(Inventory inventory,
		Date startDate, Date endDate);
	
	/**
	 * Total flow count as an int, usable to bound paging through getWithLimitOffset.
	 */
	int countFlows();
	
	/**
	 * Limit comes before offset. For example, limit 100 with offset 200 skips 200 rows and returns
	 * up to 100.
	 */
	List<Flow> getWithLimitOffset(int limit, int offset);

	List<Flow> findWithPeriod(Date startDate, Date endDate);
}
