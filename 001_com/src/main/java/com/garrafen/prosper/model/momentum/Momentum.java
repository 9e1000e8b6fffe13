package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.model.Persistent;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.jetbrains.annotations.Nullable;

/**
 * Base of every dated document (sale, purchase, their returns and payments, opname, transfer,
 * bonus, expense, ...). Equality and hash use the date; deepEquals also compares the discount
 * amount, and subclasses add their own fields to both.
 */
public abstract class Momentum extends Persistent
        implements DeepEqualable, ChildrenPropertyNameable, Cloneable {

    /**
     * Returned by getChildrenPropertyNames when there are no child properties.
     */
    public static final String[] EMPTY_CHILDREN = new String[0];

    public static final String PROPERTYNAME_DATE = "date";
    public static final String PROPERTYNAME_DISCOUNT_AMOUNT = "discountAmount";

    private static final long serialVersionUID = 1L;

    /**
     * New documents are dated now.
     */
    private Timestamp date = new Timestamp(System.currentTimeMillis());

    /**
     * Document-level discount amount, edited next to the discount percents.
     */
    private BigDecimal discountAmount;

    public Timestamp getDate() {
        return date;
    }

    public void setDate(@Nullable Timestamp date) {
        final Timestamp old = this.date;
        this.date = date;
        firePropertyChange(PROPERTYNAME_DATE, old, date);
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(@Nullable BigDecimal discountAmount) {
        final BigDecimal old = this.discountAmount;
        this.discountAmount = discountAmount;
        firePropertyChange(PROPERTYNAME_DISCOUNT_AMOUNT, old, discountAmount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Momentum)) return false;

        final Momentum momentum = (Momentum) o;
        return date != null ? date.equals(momentum.date) : momentum.date == null;
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }

    public boolean deepEquals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Momentum)) return false;

        final Momentum momentum = (Momentum) o;
        if (date != null ? !date.equals(momentum.date) : momentum.date != null) return false;
        return discountAmount != null ? discountAmount.equals(momentum.discountAmount)
                : momentum.discountAmount == null;
    }

    /**
     * Shallow copy; subclasses copy their flows and other children.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return super.toString() + " ::: Momentum{date=" + date + '}';
    }
}
