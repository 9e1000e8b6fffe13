package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Purchase, payment and supplier queries. Amount maps mix Long and Integer value types.
 */
public interface PurchaseDAO {
	/** Get credit purchases (with no payments) with specific dates */
	List<Purchase> getCreditPurchases(Date start, Date end);

	/** Get purchase flows with date and inventory */
	List<PurchaseFlow> getFlowsWithPeriodAndInventory(Date start, Date end,
		Inventory inventory);

	/** Get last purchase unit price of flow with inventory */
	Double getLatestPurchasePrice(Inventory inventory);

	@Nullable PurchaseFlow getLatestPurchaseFlow(@Nullable PersistentId<Inventory> inventoryId,
		@Nullable PersistentId<Supplier> supplierId);

	/** Get last purchase unit prices of flow with inventory on date */
	Double getLatestPurchasePriceLeDate(Inventory inventory, Date date);

	/** Get purchases yet to be paid */
	List<Purchase> getPayablePurchases();

	/** Get payment amounts grouped by supplier */
	Map<Supplier, Long> getPaymentAmountsBySupplierWithDate(Date start,
		Date end);

	/**
	 * Values are Integer, capped at 2,147,483,647, while the payment amounts above use Long.
	 */
	Map<Supplier, Integer> getPurchaseAmountsBySupplierWithDate(Date start,
		Date end);

	/** Get purchase amounts with period */
	Map<Purchase, Integer> getPurchaseAmountsWithDate(Date start, Date end);

	/** Get purchase payments */
	List<PurchasePayment> getPurchasePayments();

	/** Get purchase payments with date */
	List<PurchasePayment> getPurchasePayments(Date start, Date end);

	/**
	 * This overload selects by an explicit id array instead of a date range.
	 */
	List<PurchaseTransactionResult> getPurchaseTransactionResults(String[] ids);

	/**
	 * Get results of purchase transaction with date.
	 * Transaction result includes purchased items, payment plans, and payments.
	 */
	List<PurchaseTransactionResult> getPurchaseTransactionResults(
		Date start, Date end);

	/** Get purchases */
	List<Purchase> getPurchases();

	/** Get purchases with date */
	List<Purchase> getPurchases(Date start, Date end);

	/** Get purchases with date and supplier */
	List<Purchase> getPurchases(Date start, Date end, Supplier supplier);

	/** Get purchases by id */
	List<Purchase> getPurchasesById();

	/** Get purchases by id with date */
	List<Purchase> getPurchasesById(Date start, Date end);

	/** Get purchases with date, from regions */
	List<Purchase> getPurchasesWithDateAndAreasByRegion(
		Date start, Date end, Integer[] areas);

	/** Get purchases with date, from regions and payment status. */
	List<Purchase> getPurchasesWithDateAreasAndPaidByRegion(Date start, Date end,
		Integer[] areas, boolean paid);

	/** Get purchases with number */
	List<Purchase> getPurchasesWithNumber(MomentumNumber number);

	/** Get supplier regions */
	Integer[] getSupplierAreas();

	/** Get suppliers */
	List<Supplier> getSuppliers();

	/** Get suppliers with code */
	List<Supplier> getSuppliersWithCode(String code);

	/**
	 * Nullable, so check before unboxing to double.
	 */
	@Nullable Double getPurchaseAmountWithPeriod(Date startDate, Date endDate);

	List<PurchaseFlow> getPriceUpdatingFlows();
	List<Purchase> findWithPaidAscAreaCitySupplierDate(boolean paid);
	List<Purchase> findWithPaidAndEnding(boolean paid, Date ending);

	Supplier getLatestSupplierWithInventory(Inventory inven);
	/**
	 * Returns a single PurchaseFlow, not a list, for the given inventory and date.
	 */
	PurchaseFlow getLatestFlowWithInventoryAndDateLe(Inventory inventory,
		Date date);

	/**
	 * Returns InventoryPriceQty rows that carry inventory, price and quantity.
	 */
	List<InventoryPriceQty> sumBoughtInventoriesWithPeriod(Date start, Date end);

	List<PurchasePayment> getPurchasePaymentsWithSupplier(Supplier supplier);
	List<Purchase> getPurchasesWithSupplier(Supplier supplier);

	/**
	 * A single purchase by id string, unlike getPurchasesById, which takes no id and returns a
	 * list.
	 */
	Purchase getWithId(String id);
	List<String> getAllCities();
	List<Supplier> getSuppliersWithCity(String city);

	/** Return distinct list of purchase cities that reside in a certain area. */
	List<String> getCitiesWithArea(@Nullable Integer area);

	List<MomentumNumber> findAllPurchaseNumbers();

	/**
	 * Keys are inventory id strings, and values are the latest purchase dates.
	 */
	Map<String, Date> mapLatestPurchaseDateByInventoryId();

	/** Retrieves all purchases which have no transaction amount. */
	List<Purchase> findWithNoTransactionAmount(int limit);

	List<Purchase> getPurchasesByRegion(Date debtStartDate,
			Date debtProfitEndDate);

	/** Sums payable amount of a supplier with due date greater than a certain 
	 * date. */
	BigDecimal sumPayableAmountGtDate(Supplier supplier, Date date);

	List<Double> findLastPurchasePrices(
			Inventory inventory, Supplier supplier, int depth);

	List<Purchase> findWithMaturityLe(Date cutoff);
}
