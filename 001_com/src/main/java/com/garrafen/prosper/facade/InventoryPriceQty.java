package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.InventoryAware;

/**
 * Editable opname row: the counted quantity and the unit price of one inventory, both null until
 * entered. Unlike dao.InventoryPriceQty, the price is a whole number and both values can change.
 */
public class InventoryPriceQty implements InventoryQty, InventoryAware {
    private final Inventory inventory;
    private Double quantity;
    private Integer price;

    public InventoryPriceQty(Inventory inventory, Double quantity, Integer price) {
        this.inventory = inventory;
        this.quantity = quantity;
        this.price = price;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
