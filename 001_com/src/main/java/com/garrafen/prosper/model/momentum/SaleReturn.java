/*
 * Models goods returned by a buyer, with a reason code, a credit flag, a salesman and a list of
 * SaleReturnFlow lines linked back to this return. ensure belongs after the lines and the date are
 * set. It re-links and dates every line, then derives the transaction amount from the line total.
 * The receivable amount becomes the negated total for a credit return and zero otherwise. Both
 * amounts are null until ensure or their setters run; equals and hashCode use credit, reason and
 * buyer, and deepEquals also compares the lines.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SaleReturn extends Momentum implements Ensurable, CompositeAccountable, FlowsAware<SaleReturnFlow>, TransactionAmountable, DeleteFlowsIdAware {
    public static final String PROPERTYNAME_CREDIT = "credit";
    public static final String PROPERTYNAME_BUYER = "buyer";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    public static final String PROPERTYNAME_REASON = "reason";
    /**
     * These are the reason codes setReason accepts. The initializer below starts every return at
     * DAMAGED, which is also the int default.
     */
    public static final int DAMAGED = 0;
    public static final int MISDELIVERED = 1;
    private static final long serialVersionUID = 3853370068366499553L;
    private boolean credit;
    private Buyer buyer;
    private int reason;
    private List<SaleReturnFlow> flows;
    private BigDecimal transactionAmount;
    private BigDecimal receivableAmount;

    private Set<String> deletedFlowIds;
    private Salesman salesman;
    
    {
        this.reason = 0;
    }
    
    public Buyer getBuyer() {
        return buyer;
    }
    
    public List<SaleReturnFlow> getFlows() {
        // A null list, including one given to setFlows, is replaced here by a new empty list, so
        // callers never see null.
        if (flows == null) {
            flows = new ArrayList<SaleReturnFlow>();
        }
        return flows;
    }
    
    public void setFlows(List<SaleReturnFlow> flows) {
        this.flows = flows;
    }
    
    public int getReason() {
        return reason;
    }
    
    public boolean isCredit() {
        return credit;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public Salesman getSalesman() {
        return salesman;
    }
    
    public void setSalesman(Salesman salesman) {
        final Salesman old = this.salesman;
        this.salesman = salesman;
        firePropertyChange(PROPERTYNAME_SALESMAN, old, salesman);
    }

    public final Object clone() {
        try {
            final SaleReturn instance = (SaleReturn) super.clone();
            // The copy gets its own new list before lines are added, so it never shares the
            // original's list. addFlow points each cloned line at the copy. A
            // CloneNotSupportedException is wrapped in the unchecked ProsperInternalException.
            instance.flows = new ArrayList<>();
            for (final SaleReturnFlow flow : getFlows()) {
                instance.addFlow((SaleReturnFlow) flow.clone());
            }
            return instance;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }
    
    public void addFlow(SaleReturnFlow flow) {
        // Adds the line without a duplicate check. The same line added twice is listed twice, each
        // time pointing back to this return.
        getFlows().add(flow);
        flow.setSaleReturn(this);
    }
    
    @Override
    public String[] getChildrenPropertyNames() {
        return new String[]{"flows"};
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SaleReturn)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        
        final SaleReturn saleReturn = (SaleReturn) obj;
        
        // Past Momentum's fields, only credit, reason and buyer are compared, and lines and
        // salesman are ignored. hashCode mixes the same three, counting credit as 1 or 0.
        if (credit != saleReturn.credit) {
            return false;
        }
        if (reason != saleReturn.reason) {
            return false;
        }
        if (buyer != null ? !buyer.equals(saleReturn.buyer) : saleReturn.buyer != null) {
            return false;
        }
        
        return true;
    }
    
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (credit ? 1 : 0);
        result = 29 * result + (buyer != null ? buyer.hashCode() : 0);
        result = 29 * result + reason;
        return result;
    }
    
    public Collection getAccountingEvents() {
        return getFlows();
    }
    
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SaleReturn)) {
            return false;
        }
        if (!super.deepEquals(o)) {
            return false;
        }
        
        final SaleReturn saleReturn = (SaleReturn) o;
        
        if (credit != saleReturn.credit) {
            return false;
        }
        if (reason != saleReturn.reason) {
            return false;
        }
        if (buyer != null ? !buyer.equals(saleReturn.buyer) : saleReturn.buyer != null) {
            return false;
        }
        // Lines are compared through DeepEqualsUtil on the raw fields, so a list that was never
        // created is passed as null.
        if (!DeepEqualsUtil.deepEquals(flows, saleReturn.flows)) {
            return false;
        }
        
        return true;
    }
    
    public void ensure() {
        for (final SaleReturnFlow saleReturnFlow : getFlows()) {
            // Each line gets this return as its parent and this return's date, so lines added or
            // dated earlier are brought in line with the header.
            saleReturnFlow.setSaleReturn(this);
            saleReturnFlow.setDate(getDate());
        }
        // Going through String.valueOf uses the double's shortest decimal text. A total of 0.1
        // thus becomes 0.1 rather than the long binary expansion that new BigDecimal(double) would
        // give.
        this.transactionAmount = new BigDecimal(String.valueOf(getTotalAmount()));

        // A credit return reduces receivables by the total. Lines of 150.5 and 49.5 give a
        // transaction amount of 200.0, and a receivable amount of -200.0 on credit or 0 otherwise.
        if (isCredit()) {
            this.receivableAmount = new BigDecimal(String.valueOf(getTotalAmount())).negate();
        } else {
            this.receivableAmount = BigDecimal.ZERO;
        }
    }
    
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    public double getTotalAmount() {
        // Sums the line amounts as double. No lines gives 0.0.
        double result = 0.0;
        for (final SaleReturnFlow flow : getFlows()) {
            result += flow.getAmount();
        }
        return result;
    }

    @Override
    public String getTypeDescription() {
        return "Retur Penjualan";
    }
    
    public void setBuyer(Buyer buyer) {
        final Buyer oldValue = this.buyer;
        this.buyer = buyer;
        firePropertyChange(PROPERTYNAME_BUYER, oldValue, buyer);
    }
    
    public void setCredit(boolean credit) {
        final boolean oldValue = this.credit;
        this.credit = credit;
        firePropertyChange(PROPERTYNAME_CREDIT, oldValue, credit);
    }
    
    public void setReason(int reason) {
        // The assert runs only when assertions are enabled. Otherwise any int is stored and fired
        // as the new reason.
        assert (reason == SaleReturn.DAMAGED || reason == SaleReturn.MISDELIVERED) : "reason must be one of DAMAGED or MISDELIVERED.";
        final int oldValue = this.reason;
        this.reason = reason;
        firePropertyChange(PROPERTYNAME_REASON, oldValue, reason);
    }
    
    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
    
    public Set<String> getDeletedFlowIds() {
        // Created empty on first read. getDeletedFlowClass names SaleReturnFlow as the type these
        // ids refer to.
        if (deletedFlowIds == null) {
            deletedFlowIds = new HashSet<String>();
        }
        return deletedFlowIds;
    }
    
    public void setDeletedFlowIds(Set<String> deletedFlowIds) {
        this.deletedFlowIds = deletedFlowIds;
    }
    
    public Class getDeletedFlowClass() {
        return SaleReturnFlow.class;
    }
    
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("SaleReturn");
        buf.append("{credit=").append(credit);
        buf.append(",buyer=").append(buyer);
        buf.append(",reason=").append(reason);
        // Prints the raw flows field, which is null when no list was ever created.
        buf.append(",flows=").append(flows);
        buf.append('}');
        return buf.toString();
    }
    
}
