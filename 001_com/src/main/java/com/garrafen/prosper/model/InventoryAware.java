/*
 * Lets any implementor expose its related Inventory through one getter.
 */
package com.garrafen.prosper.model;

public interface InventoryAware {
    public Inventory getInventory();
}
