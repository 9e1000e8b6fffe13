/*
 * Sets each purchased inventory's replacement cost and unit cost from the purchase's flows, saving
 * changed inventories through the SessionFacade. It also offers two small calculations for net
 * amount and unit cost.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.GenericDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.util.ValidationException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collections;

import org.apache.commons.collections.comparators.NullComparator;

class InventoryCostSupport {
	private final GenericDAO genericDAO;
	private final SessionFacade sessionFacade;
	
	InventoryCostSupport(GenericDAO genericDAO, SessionFacade sessionFacade) {
		this.genericDAO = genericDAO;
		this.sessionFacade = sessionFacade;
	}
	
	void updateInventoryCost(Purchase purchase) throws ValidationException {
		// NullComparator(false) ranks null lowest, so an inventory never updated (null timestamp)
		// always counts as older than the purchase and is updated.
		NullComparator comparator = new NullComparator(false);
		for (PurchaseFlow flow : purchase.getFlows()) {
			Inventory inventory = genericDAO.getWithId(Inventory.class, flow.getInventory().getId());
			if (inventory == null)
				throw new IllegalArgumentException("Tidak dapat menemukan sediaan " + flow.getInventory());
			Timestamp purchaseTimestamp = inventory.getLastReplacementCostUpdate();
			// Only purchases dated on or after the last update change the cost, so a purchase
			// entered later with an older date never overwrites a newer cost.
			if (comparator.compare(purchaseTimestamp, purchase.getDate()) <= 0) {
				// String.valueOf keeps the double's decimal text, so 0.1 stays 0.1 rather than its
				// binary expansion. A zero quantity skips the update.
				BigDecimal normalQuantity = new BigDecimal(String.valueOf(flow.getNormalQuantity()));
				if (normalQuantity.signum() != 0) {
                    BigDecimal newUnitCost = flow.getAllocatedNetPrice();
                    Integer oldUnitCost = inventory.getReplacementCost();

                    // compareTo ignores scale, so an old cost of 1500 and a new 1500.00 count as
                    // equal; the flow is then skipped with no timestamp change or save.
                    if (oldUnitCost != null && newUnitCost.compareTo(new BigDecimal(oldUnitCost)) == 0)
                        continue;
                    inventory.setLastReplacementCostUpdate(purchase.getDate());
					// intValue drops the fraction, e.g. 1499.75 becomes 1499, and both replacement
					// cost and unit cost receive that value.
					inventory.setReplacementCost(newUnitCost.intValue());
					inventory.setUnitCost2(newUnitCost.intValue());
					sessionFacade.saveInventories(Collections.singleton(inventory));
				}
			}
		}
	}
	
	BigDecimal calcNetAmount(Purchase purchase, BigDecimal purchaseDiscount) {
		// Net amount is the transaction amount plus the given discount, e.g. 90000 plus 10000
		// gives 100000.
		return purchase.getTransactionAmount().add(purchaseDiscount);
	}
	
	BigDecimal calcUnitCost(PurchaseFlow flow) {
		return flow.getAllocatedNetPrice();
	}
}
