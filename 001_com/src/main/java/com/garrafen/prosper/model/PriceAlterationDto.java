/*
 * Carries one row of price-change data between layers: date, item name and type, usual quantity,
 * list price and actual unit price. It has only plain nullable fields and accessors, with no
 * change events and no validation. The name constants match the property names for code that binds
 * by string.
 */
package com.garrafen.prosper.model;

import java.util.Date;

public class PriceAlterationDto {

    public static final String PROPERTYNAME_DATE = "date";
    public static final String PROPERTYNAME_LIST_UNIT_PRICE = "listUnitPrice";
    public static final String PROPERTYNAME_UNIT_PRICE = "unitPrice";
    public static final String PROPERTYNAME_INVENTORY_TYPE = "inventoryType";
    public static final String PROPERTYNAME_INVENTORY_NAME = "inventoryName";
    public static final String PROPERTYNAME_NORMAL_QUANTITY = "normalQuantity";
    /**
     * This is java.util.Date, not the java.sql date types Inventory uses.
     */
    private Date date;
    private String inventoryName;
    private String inventoryType;
    /**
     * Boxed Doubles let a missing value stay null rather than becoming zero.
     */
    private Double normalQuantity;
    private Double listUnitPrice;
    private Double unitPrice;

    public PriceAlterationDto() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public Double getNormalQuantity() {
        return normalQuantity;
    }

    public void setNormalQuantity(Double normalQuantity) {
        this.normalQuantity = normalQuantity;
    }

    public Double getListUnitPrice() {
        return listUnitPrice;
    }

    public void setListUnitPrice(Double listUnitPrice) {
        this.listUnitPrice = listUnitPrice;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
