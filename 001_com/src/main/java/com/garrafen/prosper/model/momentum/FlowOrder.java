/*
 * Abstract order line holding an inventory item, quantity, unit price and unit cost, with the same
 * fraction-quantity helpers as Flow. Subclasses map the raw quantity to getNormalQuantity, and
 * getAmount multiplies that by the unit price. Quantity, price and inventory setters fire
 * property-change events. Equality and hashing cover only quantity, unit price and inventory, so
 * unit cost never affects them.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;

import org.apache.commons.lang.math.Fraction;

public abstract class FlowOrder extends Persistent implements DeepEqualable, Accountable, Cloneable {


    public static final String PROPERTYNAME_INVENTORY = "inventory";
    public static final String PROPERTYNAME_UNIT_PRICE = "unitPrice";
    public static final String PROPERTYNAME_QUANTITY = "quantity";
    public static final String PROPERTYNAME_NORMAL_QUANTITY = "normalQuantity";
    private static final long serialVersionUID = -8272547437989361729L;

    private Double unitCost;
    private Inventory inventory;
    private double quantity;
    private double unitPrice;

    public final double getAmount() {
        // Gross value with no cost or discount applied, e.g. price 4 and normal quantity 2.5 give
        // 10.
        return unitPrice * getNormalQuantity();
    }


    /**
     * @return quantity as fraction
     * @see #setFractionQty(org.apache.commons.lang.math.Fraction)
     */
    public final Fraction getFractionQty() {
        return Fraction.getFraction(getNormalQuantity());
    }

    public abstract double getNormalQuantity();

    public final String getFractionQtyString() {
        return getFractionQty().toProperString();
    }

    /**
     * Null counts as zero; text that Fraction.getFraction cannot parse throws before
     * setNormalQuantity runs.
     */
    public final void setFractionQtyString(String fraction) {
        if (fraction == null) {
            setFractionQty(Fraction.ZERO);
        } else {
            setFractionQty(Fraction.getFraction(fraction));
        }
        fireMultiplePropertiesChanged();
    }

    public final void setFractionQty(Fraction fractionQty) {
        if (fractionQty != null) {
            setNormalQuantity(fractionQty.doubleValue());
        } else {
            setNormalQuantity(0);
        }
        fireMultiplePropertiesChanged();
    }

    /**
     * Quantity in its normal Unit.
     *
     * @param normalQuantity the quantity
     */
    public abstract void setNormalQuantity(double normalQuantity);

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        Inventory oldValue = this.inventory;
        this.inventory = inventory;
        firePropertyChange(PROPERTYNAME_INVENTORY, oldValue, inventory);
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
        fireMultiplePropertiesChanged();
    }

    public double getQuantity() {
        return quantity;
    }

    public void setUnitCost(Double unitCost) {
        this.unitCost = unitCost;
    }

    public Double getUnitCost() {
        return unitCost;
    }

    public void setUnitPrice(double price) {
        this.unitPrice = price;
        fireMultiplePropertiesChanged();
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    @Override
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlowOrder)) {
            return false;
        }

        final FlowOrder flow = (FlowOrder) o;

        // Plain == on doubles: NaN never matches itself, while 0.0 and -0.0 do match.
        if (quantity != flow.quantity) {
            return false;
        }
        if (unitPrice != flow.unitPrice) {
            return false;
        }
        if (inventory != null ? !inventory.equals(flow.inventory) : flow.inventory != null) {
            return false;
        }

        return true;

    }

    /**
     * Checks the same three fields as deepEquals, so both give the same answer for any pair.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlowOrder)) {
            return false;
        }
        final FlowOrder flow = (FlowOrder) obj;
        if (quantity != flow.quantity) {
            return false;
        }
        if (unitPrice != flow.unitPrice) {
            return false;
        }
        if (inventory != null ? !inventory.equals(flow.inventory) : flow.inventory != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result;
        long longBits;
        result = (inventory != null ? inventory.hashCode() : 0);
        // Zero of either sign hashes to 0, matching equals, where 0.0 == -0.0 holds.
        longBits = unitPrice != 0.0d ? Double.doubleToLongBits(unitPrice) : 0L;
        result = 29 * result + (int) (longBits ^ (longBits >>> 32));
        longBits = quantity != 0.0d ? Double.doubleToLongBits(quantity) : 0L;
        result = 29 * result + (int) (longBits ^ (longBits >>> 32));
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
