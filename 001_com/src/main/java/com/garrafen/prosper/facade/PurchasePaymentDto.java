/*
 * Collects the state of one supplier payment while it is being edited: the purchases being paid
 * with a running total of their amounts, a return amount, cash, a discount in whole currency
 * units, and two lists of giros. Callers read every list through unmodifiable views and change it
 * only through the add, remove and clear methods. Cash, return amount, discount and giro changes
 * notify listeners through a PropertyChangeSupport that is created lazily. Purchase changes adjust
 * the running total directly and fire no event. The discount percent is never stored; it is
 * derived from the discount and the net amount in both directions.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class PurchasePaymentDto {
    /**
     * Null until a listener method first runs; each fire method skips its work while it is null,
     * so changes made before then reach no one.
     */
    private PropertyChangeSupport support;

    private List<Purchase> purchases = new ArrayList<Purchase>();
    /**
     * A live view over purchases: later adds and removes show through it, but callers cannot
     * change the list through it.
     */
    private List<Purchase> immPurchases = Collections.unmodifiableList(purchases);
    private Supplier supplier;
    /**
     * Running sum of the transaction amounts of the listed purchases. The constructor and the add
     * and remove methods keep it in step; it is not recomputed, so any other change to purchases
     * must adjust it too.
     */
    private double purchaseAmount;
    private double returnAmount;
    private int cash;
    private int discountInCurrency;

    private List<OtherGiroDto> thirdPartyGiros = new ArrayList<OtherGiroDto>();
    /**
     * Same live read-only view as immPurchases, one for each giro list.
     */
    private List<OtherGiroDto> immThirdPartyGiros = Collections.unmodifiableList(thirdPartyGiros);
    private List<SelfGiroDto> selfGiros = new ArrayList<SelfGiroDto>();
    private List<SelfGiroDto> immSelfGiros = Collections.unmodifiableList(selfGiros);

    @NonNls
    public static final String PROPERTYNAME_SELFGIROS = "selfGiros";
    @NonNls
    public static final String PROPERTYNAME_THIRDPARTYGIROS = "thirdPartyGiros";

    public static final String PROPERTYNAME_CASH = "cash";
    public static final String PROPERTYNAME_PURCHASES = "purchases";
    public static final String PROPERTYNAME_PURCHASEAMOUNT = "purchaseAmount";
    public static final String PROPERTYNAME_RETURNAMOUNT = "returnAmount";
    public static final String PROPERTYNAME_DISCOUNTINCURRENCY = "discountInCurrency";
    public static final String PROPERTYNAME_DISCOUNTPERCENT = "discountPercent";

    /**
     * Seeds the list with one purchase and takes the total and supplier from it; the purchase must
     * not be null.
     */
    public PurchasePaymentDto(Purchase purchase, double returnAmount) {
        purchases.add(purchase);
        this.returnAmount = returnAmount;
        purchaseAmount = purchase.getTransactionAmount().doubleValue();
        supplier = purchase.getSupplier();
    }

    /**
     * Starts with no purchases and every amount at zero.
     */
    public PurchasePaymentDto(Supplier supplier) {
        this.supplier = supplier;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public List<Purchase> getPurchases() {
        return immPurchases;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
        // A null old value makes the event fire even when cash did not change, because
        // PropertyChangeSupport skips only equal non-null old and new values.
        firePropertyChange(PROPERTYNAME_CASH, null, cash);
    }

    public int getDiscountInCurrency() {
        return discountInCurrency;
    }

    public void setDiscountInCurrency(int discountInCurrency) {
        this.discountInCurrency = discountInCurrency;
        firePropertyChange(PROPERTYNAME_DISCOUNTINCURRENCY, null, discountInCurrency);
        // The percent is derived from this value, so its listeners are told to re-read it; no new
        // value is passed.
        firePropertyChange(PROPERTYNAME_DISCOUNTPERCENT, null, null);
    }

    /**
     * Fires no event. A purchase passed twice is listed twice and its amount counted twice.
     */
    public void addAllPurchases(Collection<Purchase> collection) {
        purchases.addAll(collection);
        for (Purchase purchase : collection) {
            purchaseAmount += purchase.getTransactionAmount().doubleValue();
        }
    }

    /**
     * Matches by identity (==), not equals. Every occurrence of each given purchase is removed,
     * and its amount is subtracted once per occurrence: a purchase of 100 listed twice lowers the
     * total by 200.
     */
    public void removeAllPurchases(Collection<Purchase> collection) {
        for (Purchase patron : collection) {
            for (Iterator<Purchase> purchaseIter = purchases.iterator(); purchaseIter.hasNext();) {
                if (patron == purchaseIter.next()) {
                    purchaseIter.remove();
                    purchaseAmount -= patron.getTransactionAmount().doubleValue();
                }
            }
        }
    }

    /**
     * Removes only the first identical occurrence and returns it. Returns null, with the total
     * unchanged, when the purchase is not listed.
     */
    @Nullable
    public Purchase removePurchase(Purchase purchase) {
        for (Iterator<Purchase> purchaseIter = purchases.iterator(); purchaseIter.hasNext();) {
            if (purchase == purchaseIter.next()) {
                purchaseIter.remove();
                purchaseAmount -= purchase.getTransactionAmount().doubleValue();
                return purchase;
            }
        }
        return null;
    }

    public double getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        this.returnAmount = returnAmount;
        firePropertyChange(PROPERTYNAME_RETURNAMOUNT, null, returnAmount);
    }

    public double getPurchaseAmount() {
        return purchaseAmount;
    }

    /**
     * For example, purchases of 1200 less returns of 200 gives 1000. This is the base for both
     * discount percent methods.
     */
    public double getNetAmount() {
        return purchaseAmount - returnAmount;
    }

    public List<SelfGiroDto> getSelfGiros() {
        return immSelfGiros;
    }

    public List<OtherGiroDto> getThirdPartyGiros() {
        return immThirdPartyGiros;
    }

    /**
     * The giro methods send null old and new values, so listeners re-read the whole list rather
     * than get a diff.
     */
    public void addSelfGiro(SelfGiroDto dto) {
        selfGiros.add(dto);
        firePropertyChange(PROPERTYNAME_SELFGIROS, null, null);
    }

    public void addAllSelfGiros(Collection<SelfGiroDto> dtos) {
        selfGiros.addAll(dtos);
        firePropertyChange(PROPERTYNAME_SELFGIROS, null, null);
    }

    public void removeSelfGiro(SelfGiroDto dto) {
        selfGiros.remove(dto);
        firePropertyChange(PROPERTYNAME_SELFGIROS, null, null);
    }

    public void clearSelfGiros() {
        selfGiros.clear();
        firePropertyChange(PROPERTYNAME_SELFGIROS, null, null);
    }

    public void addThirdPartyGiro(OtherGiroDto giro) {
        thirdPartyGiros.add(giro);
        firePropertyChange(PROPERTYNAME_THIRDPARTYGIROS, null, null);
    }

    public void addAllThirdPartyGiros(Collection<OtherGiroDto> giros) {
        thirdPartyGiros.addAll(giros);
        firePropertyChange(PROPERTYNAME_THIRDPARTYGIROS, null, null);
    }

    public void removeThirdPartyGiro(OtherGiroDto giro) {
        thirdPartyGiros.remove(giro);
        firePropertyChange(PROPERTYNAME_THIRDPARTYGIROS, null, null);
    }

    public void clearThirdPartyGiros() {
        thirdPartyGiros.clear();
        firePropertyChange(PROPERTYNAME_THIRDPARTYGIROS, null, null);
    }

    /**
     * Converts a percent of the net amount into whole currency units with Math.round. For example,
     * 7.5% of 200 gives 15, but 12.5% of 3 gives 0.375, which rounds to 0, so getDiscountPercent
     * then reports 0. Listeners hear the discount, then the percent with null, then the percent
     * with the requested value.
     */
    public void setDiscountPercent(double percent) {
        double netAmount = getNetAmount();
        setDiscountInCurrency((int) Math.round(percent * netAmount / 100));
        firePropertyChange(PROPERTYNAME_DISCOUNTPERCENT, null, percent);
    }

    /**
     * The int discount is divided by a double, so the result keeps its fraction: 15 / 200 * 100 =
     * 7.5. A zero net amount returns 0 rather than infinity or NaN.
     */
    public double getDiscountPercent() {
        double netAmount = getNetAmount();
        return netAmount != 0 ? getDiscountInCurrency() / netAmount * 100 : 0;
    }



    /**
     * The first registration creates the support, and only after that do the fire methods deliver
     * events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        support.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(
        String propertyName,
        PropertyChangeListener listener) {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        support.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * The indexed fire methods do nothing until a listener has been added.
     */
    public void fireIndexedPropertyChange(
        String propertyName,
        int index,
        boolean oldValue,
        boolean newValue) {
        if (support != null) {
            support.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    public void fireIndexedPropertyChange(
        String propertyName,
        int index,
        int oldValue,
        int newValue) {
        if (support != null) {
            support.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    public void fireIndexedPropertyChange(
        String propertyName,
        int index,
        Object oldValue,
        Object newValue) {
        if (support != null) {
            support.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    public void firePropertyChange(
        String propertyName,
        boolean oldValue,
        boolean newValue) {
        // PropertyChangeSupport's primitive overloads fire no event when old and new are equal.
        if (support != null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void firePropertyChange(
        String propertyName,
        int oldValue,
        int newValue) {
        if (support != null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void firePropertyChange(
        String propertyName,
        Object oldValue,
        Object newValue) {
        if (support != null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * The query and remove methods also create the support if it is missing, so it can exist with
     * no listeners.
     */
    public PropertyChangeListener[] getPropertyChangeListeners() {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        return support.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        return support.getPropertyChangeListeners(propertyName);
    }

    public boolean hasListeners(String propertyName) {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        return support.hasListeners(propertyName);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        support.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(
        String propertyName,
        PropertyChangeListener listener) {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        support.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Only cash and discount are shown; purchases, giros and amounts are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PurchasePaymentDto");
        sb.append("{cash=").append(cash);
        sb.append(", discountInCurrency=").append(discountInCurrency);
        sb.append('}');
        return sb.toString();
    }
}
