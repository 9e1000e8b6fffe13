/*
 * Changing the bulk price percent moves the box and retail percents by the same difference,
 * keeping their gaps to bulk fixed: bulk 10→15 with box 20 and retail 30 gives box 25 and retail
 * 35.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.Inventory;

/**
 * Implements business logic when user updates percent fields in inventory.
 */
class InventoryDiscountPercentSupport {
	private Inventory inventory;

	InventoryDiscountPercentSupport(Inventory inventory) {
		this.inventory = inventory;
	}

	void setBulkPricePercent(Integer percent) {
		final Integer oldPercent = inventory.getBulkPricePercent();
		// If the old or new bulk value is null, only bulk is set.
		if (oldPercent != null && percent != null) {
			final int diff = percent - oldPercent;
			final Integer boxPricePercent = inventory.getBoxPricePercent();
			if (boxPricePercent != null) {
				inventory.setBoxPricePercent(boxPricePercent + diff);
			}
			final Integer retailPricePercent = inventory.getRetailPricePercent();
			if (retailPricePercent != null) {
				inventory.setRetailPricePercent(retailPricePercent + diff);
			}
		}
		inventory.setBulkPricePercent(percent);
	}
}
