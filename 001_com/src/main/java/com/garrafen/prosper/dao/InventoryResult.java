/*
 * Base result that wraps one Inventory and passes each getter straight through to it: prices,
 * name, packaging, contents, type, weight and active flag. Subclasses add quantity fields on top.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;

/** Result class for inventory sale/return */
public class InventoryResult {
	private Inventory inventory;
	
	/**
	 * Protected, so only subclasses and code in the same package create it. A null inventory makes
	 * every getter throw NullPointerException.
	 */
	protected InventoryResult(Inventory inventory) {
		this.inventory = inventory;
	}
	
	public Integer getBoxedPrice() {
		return inventory.getBoxedPrice();
	}

	public Integer getBulkPrice() {
		return inventory.getBulkPrice();
	}
	
	public String getName() {
		return inventory.getName();
	}
	
	public String getPackaging() {
		return inventory.getPackaging();
	}
	
	public Float getPacketContent() {
		return inventory.getPacketContent();
	}
	
	public Integer getRetailPrice() {
		return inventory.getRetailPrice();
	}
	
	public String getType() {
		return inventory.getType();
	}
	
	public Float getWeight() {
		return inventory.getWeight();
	}
	
	public Float getWrappingContent() {
		return inventory.getWrappingContent();
	}

	public boolean isActive() {
		return inventory.isActive();
	}
}
