/*
 * Plain serializable holder pairing an inventory with its cost on hand as a BigDecimal, identified
 * by a String id; it has no behaviour beyond getters and setters.
 */
package com.garrafen.prosper.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Read-only cost of one inventory on hand.
 */
public class CostOnhand implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The class defines no equals or hashCode, so instances compare by reference.
     */
    private String id;
    private Inventory inventory;
    private BigDecimal cost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }
}
