/*
 * Serializable holder of one inventory's replacement cost, quantity and profit, with an amount
 * derived from the cost and quantity.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class InventoryPerformanceResult implements Serializable {
	private static final long serialVersionUID = 4262069109014576324L;

	private Inventory inventory;
	private Integer replacementCost;
	private Float quantity;
	private Double profit;
	
	/**
	 * Only profit is marked nullable here, but getAmount also tolerates a null cost or quantity.
	 */
	public InventoryPerformanceResult(
		Inventory inventory,
		Integer replacementCost,
		Float quantity,
		@Nullable Double profit
	) {
		this.inventory = inventory;
		this.replacementCost = replacementCost;
		this.quantity = quantity;
		this.profit = profit;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Integer getReplacementCost() {
		return replacementCost;
	}

	public Float getQuantity() {
		return quantity;
	}

	public Double getProfit() {
		return profit;
	}

	/**
	 * Multiplies replacementCost by quantity in float arithmetic and returns null if either is
	 * null. For example, cost 1200 and quantity 2.5 give 3000.0.
	 */
	public @Nullable Float getAmount() {
		if (replacementCost != null && quantity != null) {
			return replacementCost * quantity;
		}
		return null;
	}
}
