/*
 * Represents one line of a sale, holding a back-reference to its Sale and an optional unconfirmed
 * quantity. The normal quantity is the stored quantity with its sign flipped. The unconfirmed
 * quantity is kept as a Double and can also be read and written as a Fraction or as fraction text.
 * Confirmation comes from the parent sale rather than from the flow.
 */
package com.garrafen.prosper.model.momentum;

import com.katalis.cost.NRVSubject;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

import org.apache.commons.lang.math.Fraction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SaleFlow extends Flow implements NRVSubject<Inventory>, ConfirmableFlow {

    public static final String PROPERTYNAME_UNCONFIRMED_QUANTITY = "unconfirmedQuantity";

    public SaleFlow(Sale sale) {
        this.sale = sale;
    }

    public SaleFlow() {
    }

    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale parent) {
        sale = parent;
    }

    public Double getUnconfirmedQuantity() {
        return unconfirmedQuantity;
    }

    public void setUnconfirmedQuantity(@Nullable Double unconfirmedQuantity) {
        Double old = this.unconfirmedQuantity;
        this.unconfirmedQuantity = unconfirmedQuantity;
        firePropertyChange(PROPERTYNAME_UNCONFIRMED_QUANTITY, old, unconfirmedQuantity);
    }

    public Double getListUnitPrice() {
        return listUnitPrice;
    }

    public void setListUnitPrice(Double listUnitPrice) {
        this.listUnitPrice = listUnitPrice;
    }

    /**
     * The copy keeps the same Sale reference as the original; Sale.clone() then points it at the
     * new sale through addFlow.
     */
    public final Object clone() {
        try {
            SaleFlow saleFlow = (SaleFlow) super.clone();
            saleFlow.sale = sale;
            return saleFlow;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * setNormalQuantity(5) stores -5, and this returns 5 again.
     */
    public double getNormalQuantity() {
        return -getQuantity();
    }

    public void setNormalQuantity(double normalQuantity) {
        setQuantity(-normalQuantity);
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("SaleFlow");
        buf.append("{}");
        return buf.toString();
    }

    public Persistent getParent() {
        return getSale();
    }

    @NotNull
    public Double getNetRealizableValue() {
        return getAllocatedNetPrice().doubleValue();
    }

    @Nullable
    public final String getUnconfirmedFractionQtyString() {
        final Fraction fractionQty = getUnconfirmedFractionQty();
        return fractionQty == null ? null : fractionQty.toProperString();
    }

    /**
     * A null string sets zero rather than clearing the quantity; other text is parsed by
     * Fraction.getFraction, which accepts forms such as "3/2", "1 1/2" or "1.5". The
     * multiple-properties event fires here and again inside setUnconfirmedFractionQty.
     */
    public final void setUnconfirmedFractionQtyString(String fraction) {
        if (fraction == null) {
            setUnconfirmedFractionQty(Fraction.ZERO);
        } else {
            setUnconfirmedFractionQty(Fraction.getFraction(fraction));
        }
        fireMultiplePropertiesChanged();
    }

    /**
     * Stores the fraction as a double, so null becomes 0 and a later getter returns 0 rather than
     * null.
     */
    public final void setUnconfirmedFractionQty(Fraction fractionQty) {
        if (fractionQty != null) {
            setUnconfirmedQuantity(fractionQty.doubleValue());
        } else {
            setUnconfirmedQuantity(0d);
        }
        fireMultiplePropertiesChanged();
    }

    @Nullable
    public final Fraction getUnconfirmedFractionQty() {
        final Double aDouble = getUnconfirmedQuantity();
        return aDouble == null ? null : Fraction.getFraction(aDouble);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because getClass must match, a subclass instance never equals a plain SaleFlow; beyond
        // the superclass fields only the unconfirmed quantity is compared, and hashCode mixes that
        // same field.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        SaleFlow flow = (SaleFlow) obj;

        return unconfirmedQuantity != null ?
                unconfirmedQuantity.equals(flow.unconfirmedQuantity) : flow.unconfirmedQuantity == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (unconfirmedQuantity != null ? unconfirmedQuantity.hashCode() : 0);
        return result;
    }

    @Nullable
    public Double getUnconfirmedAmount() {
        if (unconfirmedQuantity != null) {
            return unconfirmedQuantity * getUnitPrice();
        }
        return null;
    }

    @Override
    @Nullable
    public Boolean getIsConfirmed() {
        if (sale != null) {
            return sale.isConfirmed();
        }
        return null;
    }

    private Sale sale;
    private Double unconfirmedQuantity;
    private Double listUnitPrice;

    private static final long serialVersionUID = 4612034833994889740L;
}
