/*
 * Builds stock-opname report rows over the whole inventory: for each item a recorded quantity as
 * of beginning and, when opname counts exist in the period, a physical quantity. fill() chooses
 * between current balances and balances at beginning, then walks every item once while adding to
 * recordedGrandtotal and grandtotalDifference. physicalGrandtotal is set at the end of fill(), so
 * all three totals are valid only after it returns. The collaborators and both dates must be set
 * before fill().
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.OpnameDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.Fraction;

/**
 * laporan opname aktif, lihat juga:
 *
 * @see com.garrafen.prosper.report.source.InventoryPriceSource
 * @see com.garrafen.prosper.report.source.InventoryStockSource
 * @see com.garrafen.prosper.report.source.NewInventoriesSource
 */
public class InventoryOpnameSource implements ReportSourcePojo {

	/**
	 * beginning selects the branch in fill() and dates both the balances and the costs; ending
	 * only closes the opname period.
	 */
	private Date beginning, ending;

	private InventoryDAO inventoryDAO;
	private OpnameDAO opnameDAO;
	private SessionFacade sessionFacade;

	/**
	 * Overwritten on each fill(); the values hold the results of the most recent run.
	 */
	private double physicalGrandtotal;
	private double recordedGrandtotal;
	private double grandtotalDifference;
	/**
	 * When true, items with a missing or zero balance are left out of the result.
	 */
	private boolean excludeZero;

	public InventoryOpnameSource() {
	}

	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}

	public Date getBeginning() {
		return beginning;
	}

	public Date getDate() {
		return this.beginning;
	}

	public void setEnding(Date ending) {
		this.ending = ending;
	}

	public Date getEnding() {
		return ending;
	}

	public double getRecordedGrandtotal() {
		return recordedGrandtotal;
	}

	public double getPhysicalGrandtotal() {
		return physicalGrandtotal;
	}

	public double getGrandtotalDifference() {
		return grandtotalDifference;
	}

	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}

	public void setOpnameDAO(OpnameDAO opnameDAO) {
		this.opnameDAO = opnameDAO;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public void setExcludeZero(boolean excludeZero) {
		this.excludeZero = excludeZero;
	}

	/**
	 * The row order follows the list returned by getInventories, since this report does no
	 * sorting.
	 */
	public Collection fill() {
		assert beginning != null : "beginning != null";
		assert ending != null : "ending != null";

		List<Inventory> inventories = inventoryDAO.getInventories(true);

		Map<String, Double> balances;
		boolean countPhysicalBalance;
		Map<String, Double> opnameQuantities;

		// For a beginning at or after now there is no opname to count, so the current balances are
		// used and the physical column stays empty.
		if (beginning.getTime() >= System.currentTimeMillis()) {
			balances = inventoryDAO.getBalancesById();
			countPhysicalBalance = false;
			opnameQuantities = Collections.emptyMap();
		} else {
			// Balances as of beginning come from the facade, where the location-based source
			// instead subtracts flows from current balances.
			balances = sessionFacade.mapBalancesWithDate(beginning);
			countPhysicalBalance = true;
			opnameQuantities = opnameDAO.getFlowQuantitiesWithPeriod(beginning, ending);
		}

		// Costs are taken at beginning in both branches; items without an entry contribute nothing
		// to the totals.
		Map<String, Integer> costs = sessionFacade.getInventoryReplacementCostsByIdWithDate(beginning);

		List<Result> results = new ArrayList<Result>(inventories.size());
		recordedGrandtotal = 0d;
		grandtotalDifference = 0d;

		for (Inventory inventory : inventories) {
			String id = inventory.getId();

			Result result = new Result();
			result.name = inventory.getName();
			result.type = inventory.getType();
			result.artNo = inventory.getArtNo();
			result.unit = inventory.getUnit();
			result.cost = costs.get(id);

			Number balance = balances.get(id);
			// The zero test runs before any row data is used, so a skipped item adds nothing to
			// either total.
			if (excludeZero) {
				if (balance == null || balance.doubleValue() == 0d) {
					continue;
				}
			}
			if (balance != null) {
				// Fractional balances show as proper fractions, for example 1.25 as "1 1/4".
				result.quantity = Fraction.getFraction(balance.doubleValue()).toProperString();
				if (result.cost != null) {
					recordedGrandtotal += result.cost * balance.doubleValue();
				}
			} else {
				// A missing balance prints as "0" but adds nothing to recordedGrandtotal.
				result.quantity = "0";
			}
			result.weight = inventory.getWeight();
			result.wrappingContent = inventory.getWrappingContent();
			result.packetContent = inventory.getPacketContent();

			if (countPhysicalBalance) {
				Double opnameQuantity = opnameQuantities.get(id);
				if (opnameQuantity != null) {
					double ppounnt = opnameQuantity;
					// Physical quantity = balance at beginning + opname quantity. Example: balance
					// 8, opname -3 gives "5".
					if (balance != null) ppounnt += balance.doubleValue();
					result.physicalQuantity = Fraction.getFraction(ppounnt).toProperString();
					if (result.cost != null) {
						// Example: cost 50, opname -3 adds 150 to the difference and lowers
						// physicalGrandtotal by 150.
						grandtotalDifference -= result.cost * opnameQuantity;
					}
				}
			}
			results.add(result);
		}

		// Equals recorded plus the sum of cost x opname quantity.
		physicalGrandtotal = recordedGrandtotal - grandtotalDifference;

		return results;
	}

	/**
	 * Report row for one item; physicalQuantity stays "" when no physical count applies.
	 */
	public static class Result {
		private Float packetContent;
		private Float weight;
		private Float wrappingContent;
		private Integer cost;
		private String artNo;
		private String name;
		// optional
		private String physicalQuantity = "";
		private String quantity;
		private String type;
		private String unit;

		public String getArtNo() {
			return artNo;
		}

		public Integer getCost() {
			return cost;
		}

		public String getName() {
			return name;
		}

		public Float getPacketContent() {
			return packetContent;
		}

		public String getPhysicalQuantity() {
			return physicalQuantity;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getType() {
			return type;
		}

		public String getUnit() {
			return unit;
		}

		public Float getWeight() {
			return weight;
		}

		public Float getWrappingContent() {
			return wrappingContent;
		}
	}

}
