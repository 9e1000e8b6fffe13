/*
 * Holds the editable state of one payment for a buyer's sales: the sales being paid and their
 * summed amount, a return amount, cash, a whole-currency discount and giros. Sales and giros live
 * in private lists that are exposed only as read-only views, and every method that adds or removes
 * sales also adjusts the sale total. The cash, discount and return-amount setters and the giro
 * methods notify java.beans listeners under the PROPERTYNAME constants. The discount percent is
 * not stored; it is derived from the currency discount and the net amount.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.momentum.Sale;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class SalePaymentDto {

    /**
     * Created lazily by the add, remove and query listener methods. While it is null the fire
     * methods do nothing, so changes made before any listener is registered send no events.
     */
    private PropertyChangeSupport support;

    private List<Sale> sales = new ArrayList<Sale>();
    /**
     * Read-only view over sales, so changes made through this class show through it, while callers
     * of getSales cannot alter the list behind saleAmount's back.
     */
    private List<Sale> immSales = Collections.unmodifiableList(sales);
    private Buyer buyer;
    /**
     * Sum of the transaction amounts of all entries in sales, kept in step by the constructor and
     * the sale add and remove methods.
     */
    private double saleAmount;
    private double returnAmount;
    private int cash;
    private int discountInCurrency;
    private List<Giro> giros = new ArrayList<Giro>();
    private List<Giro> immGiros = Collections.unmodifiableList(giros);

    @NonNls public static final String PROPERTYNAME_GIROS = "giros";

    public static final String PROPERTYNAME_CASH = "cash";
    public static final String PROPERTYNAME_SALES = "sales";
    public static final String PROPERTYNAME_SALEAMOUNT = "saleAmount";
    public static final String PROPERTYNAME_RETURNAMOUNT = "returnAmount";
    public static final String PROPERTYNAME_DISCOUNTINCURRENCY = "discountInCurrency";
    public static final String PROPERTYNAME_DISCOUNTPERCENT = "discountPercent";

    /**
     * Starts with just the given sale, so saleAmount equals its transaction amount and the buyer
     * comes from the sale.
     */
    public SalePaymentDto(Sale sale, double returnAmount) {
        sales.add(sale);
        this.returnAmount = returnAmount;
        saleAmount = sale.getTransactionAmount().doubleValue();
        buyer = sale.getBuyer();
    }

    public SalePaymentDto(Buyer buyer) {
        this.buyer = buyer;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public List<Sale> getSales() {
        return immSales;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
        // A null old value makes PropertyChangeSupport fire even when cash is unchanged, since it
        // suppresses only events whose old and new values are equal and non-null.
        firePropertyChange(PROPERTYNAME_CASH, null, cash);
    }

    public int getDiscountInCurrency() {
        return discountInCurrency;
    }

    public void setDiscountInCurrency(int discountInCurrency) {
        this.discountInCurrency = discountInCurrency;
        firePropertyChange(PROPERTYNAME_DISCOUNTINCURRENCY, null, discountInCurrency);
        // The percent is derived from this value, so percent listeners get an event with no
        // values, telling them to reread getDiscountPercent.
        firePropertyChange(PROPERTYNAME_DISCOUNTPERCENT, null, null);

    }

    public void addAllSales(Collection<Sale> sales) {
        // Adding a sale that is already present creates a second entry and counts its amount
        // twice.
        this.sales.addAll(sales);
        for (Sale sale : sales) {
            saleAmount += sale.getTransactionAmount().doubleValue();
        }
    }

    public void removeAllSales(Collection<Sale> sales) {
        // Matches by reference, not equals, and scans the whole list for each given sale. Every
        // entry holding that instance is removed, and its amount is subtracted once per entry;
        // sales not in the list change nothing.
        for (Sale sale : sales) {
            Iterator<Sale> saleIter = this.sales.iterator();
            while (saleIter.hasNext()) {
                if (sale==saleIter.next()) {
                    saleIter.remove();
                    saleAmount -= sale.getTransactionAmount().doubleValue();
                }
            }
        }
    }

    /**
     * Removes only the first entry that is the same instance and subtracts its amount; with no
     * match it returns null and leaves the total unchanged.
     */
    public @Nullable Sale removeSale(Sale sale) {
        Iterator<Sale> saleIter = sales.iterator();
        while (saleIter.hasNext()) {
            if (sale==saleIter.next()) {
                saleIter.remove();
                saleAmount -= sale.getTransactionAmount().doubleValue();
                return sale;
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

    public double getSaleAmount() {
        return saleAmount;
    }

    public double getNetAmount() {
        return saleAmount - returnAmount;
    }

    public List<Giro> getGiros() {
        return immGiros;
    }

    public void addGiro(Giro giro) {
        giros.add(giro);
        // Giro events carry no values; listeners reread getGiros, whose view already reflects the
        // change.
        firePropertyChange(PROPERTYNAME_GIROS, null, null);
    }

    public void addAllGiros(Collection<Giro> dtos) {
        giros.addAll(dtos);
        firePropertyChange(PROPERTYNAME_GIROS, null, null);
    }

    public void removeGiro(Giro dto) {
        // List.remove matches by equals and drops only the first match; the event fires even when
        // nothing was removed.
        giros.remove(dto);
        firePropertyChange(PROPERTYNAME_GIROS, null, null);
    }

    public void clearGiros() {
        giros.clear();
        firePropertyChange(PROPERTYNAME_GIROS, null, null);
    }

    public void setDiscountPercent(double percent) {
        double netAmount = getNetAmount();
        // Rounds to the nearest whole currency unit of the net amount: 10 percent of a net 1999 is
        // 199.9, stored as 200. Percent listeners first get the event with no values from
        // setDiscountInCurrency, then this one carrying the requested percent.
        setDiscountInCurrency((int) Math.round(percent * netAmount / 100));
        firePropertyChange(PROPERTYNAME_DISCOUNTPERCENT, null, percent);
    }

    public double getDiscountPercent() {
        double netAmount = getNetAmount();
        // Recomputed from the stored whole-number discount, so it can differ from the percent last
        // set: 200 on a net 1999 reads back as about 10.005. A zero net returns 0 instead of
        // dividing by zero.
        return ((netAmount!=0)? (getDiscountInCurrency() / netAmount) * 100 : 0);
    }


    /**
     * Add PropertyChangeListener.
     *
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        support.addPropertyChangeListener(listener);
    }

    /**
     * Add PropertyChangeListener for a specific property.
     *
     * @param propertyName
     * @param listener
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        support.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Fires an indexed property change.
     */
    public void fireIndexedPropertyChange(String propertyName, int index, boolean oldValue, boolean newValue) {
        if (support!=null) {
            support.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    /**
     * Fires an indexed property change.
     */
    public void fireIndexedPropertyChange(String propertyName, int index, int oldValue, int newValue) {
        if (support!=null) {
            support.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    /**
     * Fires an indexed property change.
     */
    public void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
        if (support!=null) {
            support.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
        }
    }

    /**
     * Fires a property change.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (support!=null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Fires a property change.
     */
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (support!=null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Fires a property change.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (support!=null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Never returns null: support is created on demand, which gives an empty array when nobody is
     * registered.
     */
    public PropertyChangeListener[] getPropertyChangeListeners() {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        return support.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        return support.getPropertyChangeListeners(propertyName);
    }

    public boolean hasListeners(String propertyName) {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        return support.hasListeners(propertyName);
    }

    /**
     * Remove PropertyChangeListener.
     *
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        support.removePropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChangeListener for a specific property.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // guard for null support
        if (support==null) {
            support = new PropertyChangeSupport(this);
        }

        support.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String toString() {
        // Shows only cash and the currency discount; sales, giros and amounts are left out.
        final StringBuilder sb = new StringBuilder();
        sb.append("SalePaymentDto");
        sb.append("{cash=").append(cash);
        sb.append(", discountInCurrency=").append(discountInCurrency);
        sb.append('}');
        return sb.toString();
    }
}
