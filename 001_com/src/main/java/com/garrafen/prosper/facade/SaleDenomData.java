/*
 * A flat row for the pivot table, filled through setters, with no logic of its own. Fields that
 * can be absent are boxed and stay null until set. Year and month are primitives, so they read 0
 * when never set, which lies outside the 1 to 12 month range.
 */
package com.garrafen.prosper.facade;

import java.util.Date;

/**
 * One sale flow flattened for the sale pivot table. Month runs from 1 to 12; price, cost and profit
 * are the flow totals.
 */
public class SaleDenomData {
    private String buyerName;
    private String buyerCity;
    /**
     * Boxed, so a row whose buyer has no area leaves it null rather than 0.
     */
    private Integer buyerArea;
    private String inventoryName;
    private String inventoryType;
    private String salesmanName;
    /**
     * The full moment of the flow. Year and month are separate fields that are not computed from
     * it here, so whoever fills the row must keep the three consistent.
     */
    private Date date;
    private int year;
    private int month;
    private Integer totalPrice;
    private Integer totalCost;
    /**
     * Stored, not derived, so it equals totalPrice minus totalCost only if the row is filled that
     * way. For example, a price of 1500 and a cost of 1200 give 300.
     */
    private Integer totalProfit;
    /**
     * A Double, so fractional quantities fit, unlike the whole-number totals.
     */
    private Double quantity;

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerCity() {
        return buyerCity;
    }

    public void setBuyerCity(String buyerCity) {
        this.buyerCity = buyerCity;
    }

    public Integer getBuyerArea() {
        return buyerArea;
    }

    public void setBuyerArea(Integer buyerArea) {
        this.buyerArea = buyerArea;
    }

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

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Integer totalCost) {
        this.totalCost = totalCost;
    }

    public Integer getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(Integer totalProfit) {
        this.totalProfit = totalProfit;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
