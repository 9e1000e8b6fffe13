/*
 * Extends InventoryResult with on-hand and sold quantities and derives a reorder quantity from
 * them.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;

/** Result class of inventory understock */
public class InventoryUnderstockResult extends InventoryResult {
	private Double inHandQty;
	private Double soldQty;
	public InventoryUnderstockResult(Inventory inventory, Double inHandQty, Double soldQty) {
		super(inventory);
		this.inHandQty = inHandQty;
		this.soldQty = soldQty;
	}
	public Number getInHandQty() {
		return inHandQty;
	}
	public Double getSoldQty() {
		return soldQty;
	}
	/**
	 * Treats null as zero and subtracts on-hand from sold, so sold 10 and on-hand 4 give 6. The
	 * result is negative when on-hand exceeds sold.
	 */
	public Double getReorderQty() {
		double qSold = soldQty != null ? soldQty : 0;
		double qHand = inHandQty != null ? inHandQty : 0;
		return qSold - qHand;
	}
}
