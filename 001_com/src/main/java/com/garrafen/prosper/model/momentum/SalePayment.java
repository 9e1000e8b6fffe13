/*
 * Records a payment received on sales: cash, a discount, a returned amount, a set of Giro notes
 * and the list of Sale items paid. The payment amount is derived as cash plus the note total, and
 * the discount percent is derived from the discount and the payment amount. For that reason the
 * amount setters and the add and clear giro methods also fire events for these derived values.
 * ensure turns cash, discount and notes into the BigDecimal transaction amount and its negated
 * receivable amount; both stay null until ensure or their setters run. equals and hashCode use
 * only the three int amounts, while deepEquals also compares giros and sales.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Salesman;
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

public class SalePayment extends Momentum implements Accountable, TransactionAmountable, Ensurable {
    public static final String PROPERTYNAME_DISCOUNT = "discount";
    public static final String PROPERTYNAME_RETURN_AMOUNT = "returnAmount";
    public static final String PROPERTYNAME_CASH_AMOUNT = "cashAmount";
    public static final String PROPERTYNAME_NOTE_AMOUNT = "noteAmount";
    public static final String PROPERTYNAME_PAYMENT_AMOUNT = "paymentAmount";
    public static final String PROPERTYNAME_DISCOUNT_PERCENT = "discountPercent";
    public static final String PROPERTYNAME_SALES = "sales";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    public static final String PROPERTYNAME_BUYER = "buyer";
    private static final long serialVersionUID = -9149849285816935885L;
    private Buyer buyer;
    private int discount;
    private int returnAmount;
    private int cashAmount;
    private List<Sale> sales;
    private Set<Giro> giros;
    private Salesman salesman;
    
    private BigDecimal transactionAmount;
    
    private BigDecimal receivableAmount;
    
    public Salesman getSalesman() {
        return salesman;
    }
    
    public void setSalesman(Salesman salesman) {
        this.salesman = salesman;
        // The old value is passed as null rather than the previous salesman. setBuyer,
        // setCashAmount and setDiscount do the same; only setReturnAmount passes the real old
        // value.
        firePropertyChange(PROPERTYNAME_SALESMAN, null, salesman);
    }
    
    public Buyer getBuyer() {
        return buyer;
    }
    
    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
        firePropertyChange(PROPERTYNAME_BUYER, null, buyer);
    }

    public int getCashAmount() {
        return cashAmount;
    }
    
    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
        firePropertyChange(PROPERTYNAME_CASH_AMOUNT, null, cashAmount);
        // Payment amount and discount percent both depend on cash, so both are fired after it with
        // freshly computed values.
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }
    
    public int getDiscount() {
        return discount;
    }
    
    public void setDiscount(int discount) {
        this.discount = discount;
        firePropertyChange(PROPERTYNAME_DISCOUNT, null, discount);
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }
    
    public float getDiscountPercent() {

        // The total is discount plus payment amount, so the percent is the discount's share of the
        // whole. A discount of 100 with cash 900 and no notes gives 100 / 1000 * 100, about 10.0.
        // A zero total returns 0 instead of dividing by zero.
        final int totalAmount = getDiscount() + getPaymentAmount();

        return (
                totalAmount == 0 ?
                        0 :
                        ((float) getDiscount()) / ((float) totalAmount) * 100f
        );
    }
    
    public void setDiscountPercent(float percent) {
        final float paidPercent = 100f - percent;

        // At exactly 100 percent the paid share is zero, and dividing by it would give an infinite
        // result. This branch sets the discount to the payment amount instead.
        if (paidPercent == 0) {
            setDiscount(getPaymentAmount());
        } else {
            // total per satu persen, diturunkan dari jumlah yang dibayar
            final float totalAmount = getPaymentAmount() / paidPercent;
            // Example: a payment of 900 at percent 10 gives paidPercent 90, 10.0 per percent and a
            // discount of round(100.0) = 100. getDiscountPercent reads that back as about 10.
            // setDiscount fires the discount, payment and percent events.
            setDiscount(Math.round(percent * totalAmount));
        }
    }
    
    public Set<Giro> getGiros() {
        // Created as a HashSet when first read, whereas addGiro and addAllGiros create an
        // insertion-ordered LinkedHashSet. Which kind exists depends on which call comes first.
        if (giros == null) {
            giros = new HashSet<Giro>();
        }
        return giros;
    }
    
    protected void setGiros(Set<Giro> giros) {
        this.giros = giros;
    }
    
    public int getNoteAmount() {
        // Passes the field as it is, so it is null when no giro has been added and getGiros has
        // not been called yet.
        return Giro.countTotalAmount(giros);
    }

    public int getNotePayableAmount() {
        return Giro.countPayableAmount(giros);
    }
    
    public int getNoteReceivableAmount() {
        return Giro.countReceivableAmount(giros);
    }
    
    public int getPaymentAmount() {
        // Cash plus the total of all notes. The discount and the returned amount are not part of
        // it.
        return cashAmount + getNoteAmount();
    }
    
    public int getReturnAmount() {
        return returnAmount;
    }
    
    public void setReturnAmount(int returnAmount) {
        final int oldValue = this.returnAmount;
        this.returnAmount = returnAmount;
        firePropertyChange(PROPERTYNAME_RETURN_AMOUNT, oldValue, returnAmount);
    }
    
    public List<Sale> getSales() {
        if (sales == null) {
            sales = new ArrayList<Sale>();
        }
        return sales;
    }
    
    public void setSales(List<Sale> sales) {
        this.sales = sales;
    }
    
    @Override
    public String[] getChildrenPropertyNames() {
        return EMPTY_CHILDREN;
    }
    
    public void renewGiros() {
        // Swaps in a new HashSet holding the same giros. A set obtained earlier from getGiros no
        // longer sees changes made through this payment, and the reverse also holds.
        setGiros(new HashSet<>(getGiros()));
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    @Override
    public String getTypeDescription() {
        return "Pembayaran Penjualan";
    }
    
    /**
     * @return view unmodifiable dari giros, atau null bila giros belum ada
     */
    @Nullable
    public Set<Giro> getUnmodifiableGiros() {
        return (giros != null ?
                Collections.unmodifiableSet(giros) :
                giros);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SalePayment)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final SalePayment salePayment = (SalePayment) obj;

        // Past Momentum's fields, only cash, discount and returned amounts are compared; buyer,
        // salesman, giros and sales are ignored. hashCode mixes the same three values.
        if (cashAmount != salePayment.cashAmount) {
            return false;
        }
        if (discount != salePayment.discount) {
            return false;
        }
        return returnAmount == salePayment.returnAmount;
    }
    
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + discount;
        result = 29 * result + returnAmount;
        result = 29 * result + cashAmount;
        return result;
    }
    
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("SalePayment");
        buf.append("{discount=").append(discount);
        buf.append(",returnAmount=").append(returnAmount);
        buf.append(",cashAmount=").append(cashAmount);
        buf.append('}');
        return buf.toString();
    }
    
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SalePayment)) {
            return false;
        }
        if (!super.deepEquals(o)) {
            return false;
        }
        
        final SalePayment salePayment = (SalePayment) o;
        
        if (cashAmount != salePayment.cashAmount) {
            return false;
        }
        if (discount != salePayment.discount) {
            return false;
        }
        if (returnAmount != salePayment.returnAmount) {
            return false;
        }
        // Also compares giros and sales using the collections' own equals on the raw fields. A set
        // that was never created therefore counts as different from an empty one.
        if (giros != null ? !giros.equals(salePayment.giros) : salePayment.giros != null) {
            return false;
        }
        if (sales != null ? !sales.equals(salePayment.sales) : salePayment.sales != null) {
            return false;
        }
        
        return true;
    }
    
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    public void addAllGiros(Collection<? extends Giro> collection) {
        // A missing set is created here as a LinkedHashSet. After adding, note amount, payment
        // amount and discount percent are all fired, since all three change with the giros.
        if (giros == null) {
            giros = new LinkedHashSet<>();
        }
        giros.addAll(collection);
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void addGiro(Giro giro) {
        if (giros == null) {
            giros = new LinkedHashSet<>();
        }
        giros.add(giro);
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void clearGiros() {
        // Clearing leaves an existing set in place, now empty. The three derived events are fired
        // even when no set existed.
        if (giros != null) {
            giros.clear();
        }
        firePropertyChange(PROPERTYNAME_NOTE_AMOUNT, null, getNoteAmount());
        firePropertyChange(PROPERTYNAME_PAYMENT_AMOUNT, null, getPaymentAmount());
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENT, null, getDiscountPercent());
    }

    public void removeAllGiros(Collection<? extends Giro> collection) {
        // Unlike the add and clear methods, this fires no change events. It does nothing when no
        // set exists.
        if (giros != null) {
            giros.removeAll(collection);
        }
    }

    /**
     * Returns false both when the giro was absent and when no set exists. No events are fired.
     */
    public boolean removeGiro(Giro giro) {
        if (giros != null) {
            return giros.remove(giro);
        }
        return false;
    }

    public final Object clone() {
        try {
            // Nothing beyond super.clone is done here. The giros and sales collections are not
            // rebuilt in this method.
            return (SalePayment) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }
    
    public void ensure() {
        // Cash, discount and notes are summed as int and wrapped in BigDecimal. For example, cash
        // 500, discount 50 and notes 450 give a transaction amount of 1000 and a receivable amount
        // of -1000. The returned amount is left out. Later changes to the amounts or giros do not
        // update these values until ensure runs again.
        this.transactionAmount = new BigDecimal(cashAmount + discount + getNoteAmount());
        this.receivableAmount = (new BigDecimal(cashAmount + discount + getNoteAmount())).negate();
    }
    
}
