/*
 * A plain holder filled through setters. The three names stay null until set, while balance is a
 * primitive double that reads 0 when never set.
 */
package com.garrafen.prosper.facade;

/**
 * The quantity on hand of one inventory at one location, flattened to names for the pivot table.
 */
public class InventoryBalanceDto {
    private String inventoryName;
    private String inventoryType;
    private String locationName;
    /**
     * Being primitive, an unset balance cannot be told apart from a real balance of 0.
     */
    private double balance;

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
