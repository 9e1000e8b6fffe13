package com.garrafen.prosper.facade;

/**
 * Data perubahan harga unit dan kuantitas produk.
 */
public class CostVariance {
    /**
     * These names match the getters, including the computed ones, so the values can be bound by
     * property name.
     */
    public static final String PROPERTYNAME_COST_VARIANCE = "costVariance";
    public static final String PROPERTYNAME_TOTAL_VARIANCE = "totalVariance";
    public static final String PROPERTYNAME_OLD_UNIT_COST = "oldUnitCost";
    public static final String PROPERTYNAME_INVENTORY_TYPE = "inventoryType";
    public static final String PROPERTYNAME_QUANTITY_VARIANCE = "quantityVariance";
    public static final String PROPERTYNAME_OLD_QUANTITY = "oldQuantity";
    public static final String PROPERTYNAME_NEW_QUANTITY = "newQuantity";
    public static final String PROPERTYNAME_INVENTORY_NAME = "inventoryName";
    public static final String PROPERTYNAME_NEW_UNIT_COST = "newUnitCost";
    public static final String PROPERTYNAME_NEW_TOTAL_COST = "newTotalCost";
    public static final String PROPERTYNAME_OLD_TOTAL_COST = "oldTotalCost";
	private String inventoryName;
    private String inventoryType;
    /**
     * Unit costs are whole ints, quantities are doubles, and every derived value is a double.
     */
    private int oldUnitCost;
    private int newUnitCost;
    private double oldQuantity;
    private double newQuantity;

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

    public int getOldUnitCost() {
        return oldUnitCost;
    }

    public void setOldUnitCost(int oldUnitCost) {
        this.oldUnitCost = oldUnitCost;
    }

    public int getNewUnitCost() {
        return newUnitCost;
    }

    public void setNewUnitCost(int newUnitCost) {
        this.newUnitCost = newUnitCost;
    }

    public double getOldQuantity() {
        return oldQuantity;
    }

    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    public double getNewQuantity() {
        return newQuantity;
    }

    public void setNewQuantity(double newQuantity) {
        this.newQuantity = newQuantity;
    }

    /**
     * Mendapatkan nilai invarian kuantitas, yaitu selisih kuantitas dikali
     * harga lama ({@link #getOldUnitCost() oldUnitCost}).
     *
     * @return invarian kuantitas
     */
    public double getQuantityVariance() {
        // Quantity from 10 to 12 at old cost 500 gives (12 - 10) * 500 = 1000.
        return (newQuantity - oldQuantity) * oldUnitCost;
    }

    /**
     * Mendapatkan nilai invarian biaya, yaitu selisih harga dikali
     * kuantitas baru ({@link #getNewQuantity() newQuantity}).
     *
     * @return invarian biaya
     */
    public double getCostVariance() {
        // The int difference is taken before widening. Cost from 500 to 600 with new quantity 12
        // gives 100 * 12 = 1200.
        return (newUnitCost - oldUnitCost) * newQuantity;
    }

    /**
     * Mendapatkan total biaya lama, yaitu harga lama kalikan dengan
     * kuantitas lama.
     *
     * @return total biaya lama
     */
    public double getOldTotalCost() {
        return oldQuantity * oldUnitCost;
    }

    /**
     * Mendapatkan total biaya baru, yaitu harga baru kalikan dengan
     * kuantitas baru.
     *
     * @return total biaya baru
     */
    public double getNewTotalCost() {
        return newQuantity * newUnitCost;
    }

    /**
     * Always equals newTotalCost minus oldTotalCost: 1200 + 1000 = 12 * 600 - 10 * 500 = 2200.
     */
    public double getTotalVariance() {
        return getCostVariance() + getQuantityVariance();
    }
}
