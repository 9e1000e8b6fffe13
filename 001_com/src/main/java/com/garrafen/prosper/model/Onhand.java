/*
 * Serializable holder of the quantity of one inventory at one location, identified by a String id;
 * it carries data only, with no equality or behaviour of its own.
 */
package com.garrafen.prosper.model;

import java.io.Serializable;

/**
 * Read-only quantity of one inventory at one location.
 */
public class Onhand implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private Inventory inventory;
    private Location location;
    /**
     * A Double, so the quantity may be fractional or null.
     */
    private Double quantity;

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

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
