package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inventory lookups, balances and bulk saves. Balance maps are keyed by inventory id strings.
 */
public interface InventoryDAO {
	/** Get all inventories */
	List<Inventory> getAllInventories();
	
	/** Get all inventories, fetch old replacement costs */
	List<Inventory> getAllInventoriesFetchOldReplacementCosts();

	/** Get overall balance of inventory */
	double getBalance(Inventory inventory);

	/** Count balance of inventory at location */
	Double getBalance(Inventory inventory, Location location);
	
	/** Get balances by id */
	Map<String, Double> getBalancesById();
	
	/** Get balances by id with location. */
	Map<String, Double> getBalancesByIdWithLocation(Location location);

	/** Get active inventories */
	List<Inventory> getInventories(boolean active);
	
	/** Get inventories by code */
	List<Inventory> getInventoriesByCode(String code);

	/** Get inventories with type */
	List<Inventory> getInventoriesByNameAndType(String name, String type);

	/** Get inventories from supplier. */
	List<Inventory> getInventoriesBySupplier(@Nullable Supplier supplier);
	
	/** Get inventories from suppliers. */
	List<Inventory> getInventoriesBySuppliers(Collection<Supplier> suppliers);
	
	/** Get inventories with active and supplier. */
	List<Inventory> getInventoriesWithActiveAndSupplier(
		boolean active, Supplier supplier);

	/** Get replacement cost given inventory and date */
	Integer getReplacementCostWithInventoryDate(Inventory inventory, Date date);
	
	/** Get replacement costs and dates with date */
	Map<String, CostAndTimestampDto> getReplacementCostsAndDatesByIdWithDate(
		Date date);

	/** Get inventory results of sale/return */
	List<InventoryStockResult> getStockResults();

	/**
	 * NotNull on both sides: pass a non-null art number and expect a list, possibly empty.
	 */
	@NotNull List<Inventory> getWithArtNo(@NotNull String artno);

	/** Get inventories with creation date */
	@NotNull List<Inventory> getWithCreationDate(
		@NotNull Date start, @NotNull Date end);

	/**
	 * Takes flows, not inventories, and reports failures as ValidationException.
	 */
	void cascadeSave(Collection<? extends Flow> flows)
			throws ValidationException;

	/**
	 * Finds active inventories which are not considered new and have not been
	 * sold since a certain date.
	 * @param newSwitch Switches between inventories that are new and which
	 * are not.
	 */
	List<Inventory> findActiveNotNewAndNotSoldSince(
			boolean newSwitch, Date timestamp);

	/**
	 * Saves inventories directly and reports failures as ValidationException.
	 */
	void saveAll(Collection<Inventory> inventories)
			throws ValidationException;

	/**
	 * This overload takes a list named batch, unlike the no-argument getBalancesById.
	 */
	Map<String, Double> getBalancesById(List<Inventory> batch);

	Map<String, Inventory> mapById();

	/**
	 * One location, with balances keyed by inventory id.
	 */
	Map<String, Double> mapBalancesByIdsWithLocation(Location location);
	
	/**
	 * The reverse of the map above: one inventory, with keys per location.
	 */
	Map<String, Double> mapBalancesByLocationWithInventory(
		Inventory inventory);

	List<Inventory> getInventoriesByBuyer(Buyer buyer);

	/**
	 * These single-result lookups are Nullable, so callers must check. findByArtNo also accepts a
	 * null art number.
	 */
	@Nullable Inventory findByCode(String code);

	@Nullable Inventory findByArtNo(@Nullable String artNo);

	@Nullable Inventory findByName(String name);
	
	@Nullable Inventory findByNameAndType(String name, String type);

	List<String> findTypes(String name);

	List<String> getCodes();

	List<String> getNames();

	List<String> getArtNos();

	int getCountWithActive();

	/**
	 * Here active is an int, unlike the boolean in getInventories; rowCount is passed alongside
	 * it.
	 */
	List<String> getIdsWithActive(int active, int rowCount);

	/**
	 * Takes no arguments, unlike getIdsWithActive, which needs active and rowCount.
	 */
	int countIdsWithActive();

	List<String> getIdsWithTimestampGt(Date timestamp, int active, int rowCount);

	/**
	 * Takes only the timestamp, without the active and rowCount that getIdsWithTimestampGt needs.
	 */
	int countIdsWithTimestampGt(Date timestamp);

	/**
	 * Takes an id string and returns a single Inventory.
	 */
	Inventory loadWithId(String id);

	/**
	 * Returns a Set, so no inventory appears twice under its equals.
	 */
	Set<Inventory> findSoldWithGe(Date date);
}
