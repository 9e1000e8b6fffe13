/*
 * Models one priced line of an inventory document: an inventory item, a quantity, a unit price, an
 * optional unit cost, a location, a date and several discount forms. Subclasses supply
 * getNormalQuantity/setNormalQuantity and the parent document. Every money figure here starts from
 * getAmount, which multiplies unit price by normal quantity. getNetAmount takes off discountAmount
 * and absoluteDiscount, and the allocated-net, unit-discount, profit and cost methods build on
 * that in BigDecimal. Quantity, price and inventory setters fire property-change events so
 * listeners see edits; the discount, date, location and cost setters do not.
 */
package com.garrafen.prosper.model.momentum;

import com.katalis.cost.Subject;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.util.MathUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

import javax.persistence.Transient;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.Fraction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The flows in a Momentum transaction/document. This includes quantity, amount (unit price), discounts, etc.
 */
public abstract class Flow extends Persistent implements DeepEqualable, Accountable, Cloneable, Subject<Inventory> {


    public static final String PROPERTYNAME_INVENTORY = "inventory";
    public static final String PROPERTYNAME_UNIT_PRICE = "unitPrice";
    public static final String PROPERTYNAME_QUANTITY = "quantity";
    public static final String PROPERTYNAME_NORMAL_QUANTITY = "normalQuantity";
    private static final long serialVersionUID = -8272547437989361729L;


    private Inventory inventory;
    /**
     * Price per normal unit; getAmount multiplies it by getNormalQuantity, not by the raw quantity
     * field.
     */
    private double unitPrice;
    /**
     * Null means the cost is unknown, which makes getTotalCost and getTotalProfit return null
     * rather than zero.
     */
    private Double unitCost;
    private Location location;

    /**
     * Raw quantity as entered; each subclass decides how getNormalQuantity is derived from it.
     */
    private double quantity;


    private Timestamp date;

    //Discount includes: amount, total, percentage(%, + and multi)

    private Integer absoluteDiscount;//Discount amount in amount only
    private String discountPercentsPlus;//Discount percent (could be in more than one (+))
    private BigDecimal discountAmount;
    /**
     * Share of a document-level discount assigned to this line; it is left out of equals,
     * hashCode, deepEquals and toString and only feeds the allocated-net, unit-discount and profit
     * figures.
     */
    private BigDecimal allocatedDiscountAmount;


    public Flow() {

    }

    /**
     * @return quantity as fraction
     * @see #setFractionQty(org.apache.commons.lang.math.Fraction)
     */
    public final Fraction getFractionQty() {
        // Fraction.getFraction(double) approximates the double as a fraction, so 1.5 becomes 3/2;
        // non-terminating values come back approximated.
        return Fraction.getFraction(getNormalQuantity());
    }

    public abstract double getNormalQuantity();


    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public Double getUnitCost() {
        return unitCost;
    }

    @Override
    public void setUnitCost(@Nullable Double unitCost) {
        this.unitCost = unitCost;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Flow flow = (Flow) o;

        if (Double.compare(flow.quantity, quantity) != 0) {
            return false;
        }
        if (Double.compare(flow.unitPrice, unitPrice) != 0) {
            return false;
        }
        if (absoluteDiscount != null ? !absoluteDiscount.equals(flow.absoluteDiscount) : flow.absoluteDiscount != null) {
            return false;
        }
        if (date != null ? !date.equals(flow.date) : flow.date != null) {
            return false;
        }
        if (discountAmount != null ? !discountAmount.equals(flow.discountAmount) : flow.discountAmount != null) {
            return false;
        }
        if (discountPercentsPlus != null ? !discountPercentsPlus.equals(flow.discountPercentsPlus) : flow.discountPercentsPlus != null) {
            return false;
        }
        if (inventory != null ? !inventory.equals(flow.inventory) : flow.inventory != null) {
            return false;
        }
        if (location != null ? !location.equals(flow.location) : flow.location != null) {
            return false;
        }
        if (unitCost != null ? !unitCost.equals(flow.unitCost) : flow.unitCost != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (inventory != null ? inventory.hashCode() : 0);
        // 0.0 and -0.0 both hash to 0 here; equals already tells them apart, so this only puts
        // them in the same bucket and keeps the equals/hashCode contract.
        temp = unitPrice != 0.0d ? Double.doubleToLongBits(unitPrice) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (unitCost != null ? unitCost.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        temp = quantity != 0.0d ? Double.doubleToLongBits(quantity) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (absoluteDiscount != null ? absoluteDiscount.hashCode() : 0);
        result = 31 * result + (discountPercentsPlus != null ? discountPercentsPlus.hashCode() : 0);
        result = 31 * result + (discountAmount != null ? discountAmount.hashCode() : 0);
        return result;
    }

    @Override
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Flow flow = (Flow) o;

        if (Double.compare(flow.quantity, quantity) != 0) {
            return false;
        }
        if (Double.compare(flow.unitPrice, unitPrice) != 0) {
            return false;
        }
        if (absoluteDiscount != null ? !absoluteDiscount.equals(flow.absoluteDiscount) : flow.absoluteDiscount != null) {
            return false;
        }
        if (date != null ? !date.equals(flow.date) : flow.date != null) {
            return false;
        }
        if (discountAmount != null ? !discountAmount.equals(flow.discountAmount) : flow.discountAmount != null) {
            return false;
        }
        if (discountPercentsPlus != null ? !discountPercentsPlus.equals(flow.discountPercentsPlus) : flow.discountPercentsPlus != null) {
            return false;
        }
        if (inventory != null ? !inventory.equals(flow.inventory) : flow.inventory != null) {
            return false;
        }
        if (location != null ? !location.equals(flow.location) : flow.location != null) {
            return false;
        }
        if (unitCost != null ? !unitCost.equals(flow.unitCost) : flow.unitCost != null) {
            return false;
        }

        return true;
    }

    public final double getAmount() {
        // Gross line value before any discount, e.g. unit price 10 and normal quantity 3 give 30.
        return unitPrice * getNormalQuantity();
    }

    public final String getFractionQtyString() {
        // toProperString writes the whole part separately, so 3/2 is shown as 1 1/2.
        return getFractionQty().toProperString();
    }

    /**
     * Null is read as zero quantity; text that Fraction.getFraction cannot parse makes it throw
     * before any quantity changes.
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
        // The fraction is kept only as its double value, so 1/3 is stored as 0.333... and
        // re-approximated when read back through getFractionQty.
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

    /**
     * Only this setter reports old and new values under PROPERTYNAME_INVENTORY; the quantity and
     * price setters use fireMultiplePropertiesChanged instead.
     */
    public void setInventory(@Nullable Inventory inventory) {
        Inventory oldValue = this.inventory;
        this.inventory = inventory;
        firePropertyChange(PROPERTYNAME_INVENTORY, oldValue, inventory);
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
        fireMultiplePropertiesChanged();
    }

    public void setUnitPrice(double price) {
        this.unitPrice = price;
        fireMultiplePropertiesChanged();
    }

    @Override
    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public Integer getAbsoluteDiscount() {
        return absoluteDiscount;
    }

    public void setAbsoluteDiscount(Integer absoluteDiscount) {
        this.absoluteDiscount = absoluteDiscount;
    }

    public String getDiscountPercentsPlus() {
        return discountPercentsPlus;
    }

    public void setDiscountPercentsPlus(String discountPercentsPlus) {
        this.discountPercentsPlus = discountPercentsPlus;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getAllocatedDiscountAmount() {
        return allocatedDiscountAmount;
    }

    public void setAllocatedDiscountAmount(BigDecimal allocatedDiscountAmount) {
        this.allocatedDiscountAmount = allocatedDiscountAmount;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
                append("inventory", inventory).
                append("unitPrice", unitPrice).
                append("unitCost", unitCost).
                append("location", location).
                append("quantity", quantity).
                toString();

    }

    public abstract Persistent getParent();


    public void calcAbsoluteDiscounts() {
        // Going through String.valueOf keeps the short decimal form of the double, so 30.1 becomes
        // BigDecimal 30.1 rather than its long binary expansion.
        BigDecimal total = new BigDecimal(String.valueOf(getAmount()));
        // calcAbsolute is given the gross amount from getAmount, and its result is narrowed with
        // intValue to fit the Integer absoluteDiscount.
        setAbsoluteDiscount(DiscountPlusUtil.calcAbsolute(
                discountPercentsPlus, total).intValue());
    }

    @Transient
    @NotNull
    public BigDecimal getSubtotalDiscountAmount() {
        // Sums discountAmount and absoluteDiscount, treating either null as zero; e.g. 2.50 and 1
        // give 3.50. allocatedDiscountAmount is not included.
        BigDecimal flowDiscountAmountTemp = BigDecimal.ZERO;


        BigDecimal tempDiscountAmount = getDiscountAmount();

        if (tempDiscountAmount != null) {
            flowDiscountAmountTemp = flowDiscountAmountTemp.add(tempDiscountAmount);
        }
        Integer saleFlowAbsoluteDiscount = getAbsoluteDiscount();
        if (saleFlowAbsoluteDiscount != null) {
            flowDiscountAmountTemp = flowDiscountAmountTemp.add(new BigDecimal(saleFlowAbsoluteDiscount));
        }

        return flowDiscountAmountTemp;
    }

    public final double getNetAmount() {
        // Works in double: amount 30 with discountAmount 2.5 and absoluteDiscount 1 gives 26.5.
        // Nothing clamps the result, so discounts larger than the amount make it negative.
        double total = getAmount();

        if (discountAmount != null) {
            total -= discountAmount.doubleValue();
        }

        if (absoluteDiscount != null) {
            total -= absoluteDiscount;
        }

        return total;
    }

    @NotNull
    public final BigDecimal getAllocatedNetPrice() {
        // Net amount minus the allocated discount, divided per normal unit at four decimals with
        // HALF_EVEN; e.g. 26.5 less 1.5 is 25, and 25 / 3 gives 8.3333.
        BigDecimal allocatedNetAmount = MathUtil.
                safeSubtractAsBd(
                        getNetAmount(),
                        getAllocatedDiscountAmount());
        // a zero quantity keeps the total instead of dividing by zero
        return getNormalQuantity() == 0 ? allocatedNetAmount : allocatedNetAmount.divide(new BigDecimal(String.valueOf(getNormalQuantity())), 4, RoundingMode.HALF_EVEN);

    }

    @Transient
    @NotNull
    public final BigDecimal getTotalUnitDiscount() {
        // Amount minus the allocated net amount gives line and allocated discounts together, then
        // per normal unit; with amount 30, allocated net 25 and quantity 3 the result is 5 / 3 =
        // 1.6667.
        BigDecimal allocatedNetAmount =
                MathUtil.safeSubtractAsBd(
                        getNetAmount(),
                        getAllocatedDiscountAmount());


        BigDecimal discount = MathUtil.safeSubtractAsBd(
                getAmount(),
                allocatedNetAmount);
        return getNormalQuantity() == 0 ? discount : discount.divide(new BigDecimal(String.valueOf(getNormalQuantity())), 4, RoundingMode.HALF_EVEN);
    }

    @Transient
    @NotNull
    public final BigDecimal getTotalAndAllocatedNetAmount() {
        // Same allocated net value that getAllocatedNetPrice and getTotalUnitDiscount start from,
        // but not divided by quantity.
        return MathUtil.
                safeSubtractAsBd(
                        getNetAmount(),
                        getAllocatedDiscountAmount());
    }


    @Nullable
    @Transient
    public final BigDecimal getTotalProfit() {
        // Returns null when the cost is unknown instead of treating it as zero; otherwise
        // allocated net amount minus total cost, e.g. 25 - 7.5 = 17.5.
        BigDecimal totalCost = getTotalCost();
        if (totalCost == null) {
            return null;
        }
        BigDecimal allocatedNetAmount =
                getTotalAndAllocatedNetAmount();

        return allocatedNetAmount.subtract(totalCost);
    }

    @Nullable
    @Transient
    public BigDecimal getTotalCost() {
        if (unitCost == null) {
            return null;
        }
        // unitCost 2.5 times normal quantity 3 gives 7.5; String.valueOf keeps that decimal form
        // in the BigDecimal.
        return new BigDecimal(String.valueOf(unitCost * getNormalQuantity()));
    }


}
