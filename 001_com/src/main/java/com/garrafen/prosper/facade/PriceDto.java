/*
 * A mutable holder filled through setters and tied to one inventory. Each of the four prices is a
 * whole-number Integer that stays null until set. lastPurchaseDate is a SQL Timestamp, so it keeps
 * the time of day as well as the date.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Inventory;

import java.sql.Timestamp;

/**
 * Proposed new prices of one inventory, computed from its purchase price. The inventory keeps its
 * current prices until the proposal is saved.
 */
public class PriceDto {
    /**
     * The prices stored on this inventory stay as they are, so the current and proposed prices can
     * be read side by side.
     */
    private Inventory inventory;
    private Timestamp lastPurchaseDate;
    private Integer purchasePrice;
    /**
     * Bulk, boxed and retail are stored separately, and setting one leaves the others untouched.
     */
    private Integer bulkPrice;
    private Integer boxedPrice;
    private Integer retailPrice;

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public Timestamp getLastPurchaseDate() {
        return lastPurchaseDate;
    }

    public void setLastPurchaseDate(Timestamp lastPurchaseDate) {
        this.lastPurchaseDate = lastPurchaseDate;
    }

    public Integer getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Integer purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Integer getBulkPrice() {
        return bulkPrice;
    }

    public void setBulkPrice(Integer bulkPrice) {
        this.bulkPrice = bulkPrice;
    }

    public Integer getBoxedPrice() {
        return boxedPrice;
    }

    public void setBoxedPrice(Integer boxedPrice) {
        this.boxedPrice = boxedPrice;
    }

    public Integer getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Integer retailPrice) {
        this.retailPrice = retailPrice;
    }
}
