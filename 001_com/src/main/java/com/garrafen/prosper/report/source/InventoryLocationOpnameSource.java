/*
 * Builds stock-opname report rows per location: for each selected location, every inventory item
 * gets a recorded quantity as of beginning and, when opname counts exist, a physical quantity.
 * fill() resets the running totals and then calls fillForLocation once per location. Each call
 * appends rows to one shared list and adds to the recordedGrandtotal and grandtotalDifference
 * fields. physicalGrandtotal is derived only after every location is done, so the total getters
 * mean something only after fill() returns. The DAOs, the facade, both dates and selectedLocations
 * must be set through the setters before fill() is called.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.OpnameDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.Fraction;

/**
 * @see com.garrafen.prosper.report.source.InventoryOpnameSource
 * @see com.garrafen.prosper.report.source.InventoryPriceSource
 * @see com.garrafen.prosper.report.source.InventoryStockSource
 * @see com.garrafen.prosper.report.source.NewInventoriesSource
 */
public class InventoryLocationOpnameSource implements ReportSourcePojo {

	/**
	 * beginning picks the branch in fillForLocation, anchors the balance reconstruction and dates
	 * the replacement costs; ending only closes the opname query period.
	 */
	private Date beginning, ending;

	private InventoryDAO inventoryDAO;
	private OpnameDAO opnameDAO;
	private FlowDAO flowDAO;
	private SessionFacade sessionFacade;

	/**
	 * These three totals span all selected locations and are overwritten on every fill(); between
	 * calls they keep the previous run's values.
	 */
	private double physicalGrandtotal;
	private double recordedGrandtotal;
	private double grandtotalDifference;

	private Set<Location> selectedLocations;
	/**
	 * When true, items whose current balance at the location is missing or exactly zero get no row
	 * for that location.
	 */
	private boolean excludeZero;

	public void setSelectedLocations(Set<Location> selectedLocations) {
		this.selectedLocations = selectedLocations;
	}

	public InventoryLocationOpnameSource() {
	}

	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}

	public Date getBeginning() {
		return beginning;
	}

	/**
	 * The report date is the period start, so getDate() and getBeginning() always agree.
	 */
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

	public void setFlowDAO(FlowDAO flowDAO) {
		this.flowDAO = flowDAO;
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

	public Collection fill() {
		// These checks run only with assertions enabled (-ea); otherwise a null date or set fails
		// later with a NullPointerException.
		assert beginning != null : "beginning != null";
		assert ending != null : "ending != null";
		assert selectedLocations != null : " selectedLocations != null";

		List<Inventory> inventories = inventoryDAO.getInventories(true);
		// One cost map, dated at beginning, serves every location; an item with no entry has a
		// null cost and adds nothing to either total.
		Map<String, Integer> costs = sessionFacade.getInventoryReplacementCostsByIdWithDate(beginning);
		// Sized for one location; the list grows when more than one location is selected.
		List<Result> results = new ArrayList<>(inventories.size());
		recordedGrandtotal = 0d;
		grandtotalDifference = 0d;
		// Rows come out grouped by location, in the iteration order of the supplied Set.
		for (Location loc : selectedLocations) {
			fillForLocation(inventories, costs, results, loc);
		}
		// Example: cost 100, adjusted balance 5, opname -2 gives recorded 500 and difference +200,
		// so physical is 500 - 200 = 300, which is 100 x 3.
		physicalGrandtotal = recordedGrandtotal - grandtotalDifference;
		return results;
	}

	private void fillForLocation(List<Inventory> inventories, Map<String, Integer> costs, List<Result> results, Location loc) {
		String locationName = loc.getName();
		Map<String, Double> currentBalances;
		boolean countPhysicalBalance;
		Map<String, Double> opnameQuantities;
		Map<String, Double> substractors;

		// A beginning at or after now has no past flows to undo and no opname yet, so the current
		// balances are used as they are and no physical column is filled.
		if (beginning.getTime() >= System.currentTimeMillis()) {
			currentBalances = inventoryDAO.mapBalancesByIdsWithLocation(loc);
			countPhysicalBalance = false;
			opnameQuantities = Collections.emptyMap();
			substractors = Collections.emptyMap();
		} else {
			currentBalances = inventoryDAO.mapBalancesByIdsWithLocation(loc);
			// The balance at beginning is rebuilt as the current balance minus all flows at this
			// location from beginning up to now. Example: current 10, net flow +3 since beginning,
			// reported balance 7.
			substractors = flowDAO.mapFlowQuantityWithPeriodAndLocation(beginning, new Date(), loc);
			countPhysicalBalance = true;
			// Opname quantities counted at this location only.
			opnameQuantities = opnameDAO.getFlowQuantitiesWithPeriodAndLocation(beginning, ending, loc);
		}

		for (Inventory inventory : inventories) {
			Result result = new Result();
			result.name = inventory.getName();
			result.type = inventory.getType();
			result.artNo = inventory.getArtNo();
			result.unit = inventory.getUnit();

			String id = inventory.getId();
			result.cost = costs.get(id);
			Double balance = currentBalances.get(id);
			// The zero test uses the current balance, before the subtraction below.
			if (excludeZero && (balance == null || balance == 0d)) continue;
			// An item with no current balance entry is shown as "0" and no flow is subtracted from
			// it.
			if (balance != null) {
				Double substractor = substractors.get(id);
				if (substractor != null) {
					balance -= substractor;
				}
				// Fraction renders decimals as a proper fraction, so 2.5 becomes "2 1/2".
				result.quantity = Fraction.getFraction(balance).toProperString();
				if (result.cost != null) {
					recordedGrandtotal += result.cost * balance;
				}
			} else {
				result.quantity = "0";
			}
			result.weight = inventory.getWeight();
			result.wrappingContent = inventory.getWrappingContent();
			result.packetContent = inventory.getPacketContent();
			// Each row carries its location name because rows from all locations share one list.
			result.location = locationName;


			// physicalQuantity keeps its default "" unless an opname quantity exists for the item
			// in the period.
			if (countPhysicalBalance) {
				Double opnameQuantity = opnameQuantities.get(id);
				if (opnameQuantity != null) {
					double ppounnt = opnameQuantity;
					// The opname figure is added to the already adjusted balance; with no balance,
					// the opname quantity alone is the physical count.
					if (balance != null) ppounnt += balance;
					result.physicalQuantity = Fraction.getFraction(ppounnt).toProperString();
					if (result.cost != null) {
						// Subtracting cost x opname makes physicalGrandtotal = recorded + sum of
						// cost x opname over items that have a cost.
						grandtotalDifference -= result.cost * opnameQuantity;
					}
				}
			}
			results.add(result);
		}
	}

	/**
	 * Report row holding one item's figures at one location; the fields are set directly by
	 * fillForLocation and read through the getters.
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
		private String location;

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

		public String getLocation() {
			return location;
		}
	}

}
