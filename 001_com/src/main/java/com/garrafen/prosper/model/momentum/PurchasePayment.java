/*
 * Records one payment to a supplier made up of a cash amount, a set of giros and a discount, plus
 * a stored return amount that no total in this class uses. The payment amount is derived as cash
 * plus the giro total, and the discount percent is derived from the discount and that payment
 * amount. Every setter or giro mutator that changes an input fires change events for the derived
 * values that depend on it, so listeners stay in step. ensure() turns the current cash, discount
 * and giro total into the stored transaction and payable amounts, which keep their old values
 * until it is called again.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Journal of money related to a purchase activity.
 */
public class PurchasePayment extends Momentum implements Accountable, TransactionAmountable, Ensurable {
    /**
     * Property names passed to firePropertyChange; the amount and percent names also cover derived
     * values that have no field of their own.
     */
    public static final String PROPERTYNAME_SUPPLIER = "supplier";
    public static final String PROPERTYNAME_DISCOUNT = "discount";
    public static final String PROPERTYNAME_RETURN_AMOUNT = "returnAmount";
    public static final String PROPERTYNAME_CASH_AMOUNT = "cashAmount";
    public static final String PROPERTYNAME_NOTE_AMOUNT = "noteAmount";
    public static final String PROPERTYNAME_PAYMENT_AMOUNT = "paymentAmount";
    public static final String PROPERTYNAME_DISCOUNT_PERCENT = "discountPercent";

    private static final long serialVersionUID = -8451066016963654666L;

    private List<Purchase> purchases;

    private int discount;

    private int returnAmount;

    private int cashAmount;
    /**
     * Left null until a giro accessor or mutator first touches it; getGiros creates a HashSet,
     * while the add and remove methods create an insertion-ordered LinkedHashSet.
     */
    private Set<Giro> giros;

    private Supplier supplier;
    /**
     * Both BigDecimal amounts are written only by ensure() or their setters, so they go stale
     * after cash, discount or giros change.
     */
    private BigDecimal transactionAmount;
    private BigDecimal payableAmount;

    /**
     * The supplier of this payment. May be null.
     */
    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(@Nullable Supplier supplier) {
        this.supplier = supplier;
        // Passes null as the old value instead of the previous supplier.
        firePropertyChange(PROPERTYNAME_SUPPLIER, null, supplier);
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public int getDiscount() {
        return discount;
    }

    public int getReturnAmount() {
        return returnAmount;
    }

    public void setGiros(Set<Giro> giros) {
        this.giros = giros;
    }

    /**
     * Replaces the giro set with a fresh copy of its current contents.
     */
    public void renewGiros() {
        // getGiros creates an empty set first when none exists, so afterwards the field is always
        // a non-null HashSet that no longer shares identity with the old one.
        setGiros(new HashSet<Giro>(getGiros()));
    }

    public List<Purchase> getPurchases() {
        if (purchases == null) purchases = new ArrayList<Purchase>();
        return purchases;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * Make a bitwise clone.
     * @return The bitwise clone.
     */
    @Override
    public final Object clone() {
        try {
            // Object.clone copies field references, so the clone shares the giros set and
            // purchases list with this payment.
            PurchasePayment clone = (PurchasePayment) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    /**
     * Equality is defined in terms of superclass, then cash amount, discount, and return amount.
     * The giros are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PurchasePayment)) return false;
        if (!super.equals(obj)) return false;

        final PurchasePayment purchasePayment = (PurchasePayment) obj;

        if (cashAmount != purchasePayment.cashAmount) return false;
        if (discount != purchasePayment.discount) return false;
        if (returnAmount != purchasePayment.returnAmount) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three amounts as equals, so equal payments hash alike.
        int result = super.hashCode();
        result = 29 * result + discount;
        result = 29 * result + returnAmount;
        result = 29 * result + cashAmount;
        return result;
    }

    @Override
    public boolean deepEquals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchasePayment)) return false;

        if (!super.deepEquals(o)) return false;

        final PurchasePayment purchasePayment = (PurchasePayment) o;

        if (cashAmount != purchasePayment.cashAmount) return false;
        if (discount != purchasePayment.discount) return false;
        if (returnAmount != purchasePayment.returnAmount) return false;

        return true;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    public void addAllGiros(Collection<? extends Giro> collection) {
        if (giros == null) giros = new LinkedHashSet<Giro>();
        giros.addAll(collection);
        // The note amount, payment amount and discount percent all depend on the giro total, so
        // each giro mutator fires all three.
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void addGiro(Giro giro) {
        if (giros == null) giros = new LinkedHashSet<Giro>();
        giros.add(giro);
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    /**
     * Removes the given giros; giros that aren't in the set are ignored.
     * @param collection The giros to remove.
     */
    public void removeAllGiros(Collection<? extends Giro> collection) {
        if (giros == null) giros = new LinkedHashSet<Giro>();
        giros.removeAll(collection);
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void removeGiro(Giro giro) {
        if (giros == null) giros = new LinkedHashSet<Giro>();
        giros.remove(giro);
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void clearGiros() {
        if (giros != null) giros.clear();
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public Set<Giro> getGiros() {
        if (giros == null) giros = new HashSet<Giro>();
        return giros;
    }

    /**
	 * Returns an unmodifiable set of Giro's associated with this object,
	 * for read-only access.
     */
    @Nullable
    public Set<Giro> getUnmodifiableGiros() {
        // Returns null, not an empty set, when no giro set has been created yet.
        return giros != null ? Collections.unmodifiableSet(giros) : giros;
    }

    public int getNotePayableAmount() {
        return Giro.countPayableAmount(giros);
    }

    public int getNoteReceivableAmount() {
        return Giro.countReceivableAmount(giros);
    }

    public int getPaymentAmount() {
        // Example: cash 500 and giros totalling 400 give a payment amount of 900; the discount is
        // not included.
        return cashAmount + getNoteAmount();
    }

    public int getNoteAmount() {
        return Giro.countTotalAmount(giros);
    }

    @Override
    public String getTypeDescription() {
        return "Pembayaran Pembelian";
    }

    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
        firePropertyChange(PROPERTYNAME_CASH_AMOUNT, null, cashAmount);
        // Cash feeds the payment amount and therefore the discount percent, but not the note
        // amount, so no note event is fired here.
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void setDiscount(int discount) {
        this.discount = discount;
        firePropertyChange(PROPERTYNAME_DISCOUNT, null, discount);
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void setReturnAmount(int returnAmount) {
        int oldValue = this.returnAmount;
        this.returnAmount = returnAmount;
        // The return amount feeds no derived value, so only its own event is fired.
        firePropertyChange(PROPERTYNAME_RETURN_AMOUNT, oldValue, returnAmount);
    }

    public void setDiscountPercent(float percent) {
        // Finds the discount that makes the discount equal the given percent of discount plus
        // payment. Example: payment 900 and 10 percent give paidPercent 90, a total of 10 per
        // percent, and a discount of round(10 * 10) = 100.
        float paidPercent = 100f - percent;
        // At 100 percent the division would be by zero, so the discount is set to the whole
        // payment amount instead.
        if (paidPercent == 0f) {
            setDiscount(getPaymentAmount());
        } else {
            float totalAmount = (float) getPaymentAmount() / paidPercent;
            setDiscount(Math.round(percent * totalAmount));
        }
    }

    public float getDiscountPercent() {
        // Example: discount 100 and payment 900 give a total of 1000 and 100 / 1000 * 100 = 10
        // percent; a zero total returns 0 to avoid dividing by zero.
        int totalAmount = getDiscount() + getPaymentAmount();
        return totalAmount == 0 ? 0f : (float) getDiscount() / (float) totalAmount * 100f;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("PurchasePayment");
        buf.append("{discount=").append(discount);
        buf.append(",returnAmount=").append(returnAmount);
        buf.append(",cashAmount=").append(cashAmount);
        buf.append('}');
        return buf.toString();
    }

    @Override
    public void ensure() {
        // cash, discount and giros together reduce the payable
        transactionAmount =
                new BigDecimal(cashAmount + discount + getNoteAmount());
        payableAmount =
                new BigDecimal(cashAmount + discount + getNoteAmount()).negate();

    }

    @Override
    public String[] getChildrenPropertyNames() {
        // Neither the purchases nor the giros are reported as child properties.
        return EMPTY_CHILDREN;
    }

}
