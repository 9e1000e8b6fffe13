/*
 * Extends InventoryResult with a stock quantity held as an exact fraction. The quantity is exposed
 * as a whole part plus a proper numerator and denominator for display.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;

import org.apache.commons.lang.math.Fraction;
import org.jetbrains.annotations.Nullable;

/** Result class of inventory stock quantities */
public class InventoryStockResult extends InventoryResult {
	private Fraction qty;
	
	public InventoryStockResult(Inventory inventory, @Nullable Number qty) {
		super(inventory);
		// A null quantity becomes zero. For example, 2.5 converts to 5/2, which gives quantity 2,
		// numerator 1 and denominator 2.
		this.qty = qty != null ? Fraction.getFraction(qty.doubleValue()) : Fraction.ZERO; 
	}

	public Integer getQuantity() {
		return qty.getProperWhole();
	}
	
	public Integer getNumerator() {
		return qty.getProperNumerator();
	}
	
	public Integer getDenominator() {
		return qty.getDenominator();
	}
}
