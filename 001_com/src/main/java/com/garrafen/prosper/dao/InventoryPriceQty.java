/*
 * Holds an inventory with a Double price and quantity. PurchaseDAO.sumBoughtInventoriesWithPeriod
 * returns a list of these.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;

public class InventoryPriceQty {
	private Double price;
	private Double quantity;
	private Inventory inventory;
	
	public InventoryPriceQty(Inventory inventory, Double price, Double quantity) {
		this.inventory = inventory;
		this.price = price;
		this.quantity = quantity;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Double getPrice() {
		return price;
	}

	public Double getQuantity() {
		return quantity;
	}
}
