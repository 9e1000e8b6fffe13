package com.garrafen.prosper.facade;

/**
 * Something carrying a counted quantity, null while nothing is counted.
 */
public interface InventoryQty {
    Double getQuantity();
}
