/*
 * Records goods sent back to a supplier as a list of return flows, each pointing back to this
 * return as its parent. ensure() copies this return onto every flow as the parent and the date
 * onto every flow's date, then sets the transaction amount to the sum of the flow amounts. The
 * payable amount is that sum negated for a credit return and zero otherwise. Cloning copies the
 * flows one by one and reattaches each copy to the new return, and the ids of deleted flows are
 * kept in a separate lazily created set.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Returning of Purchasing.
 */
public class PurchaseReturn extends Momentum implements Ensurable, CompositeAccountable, FlowsAware<PurchaseReturnFlow>,
        TransactionAmountable, DeleteFlowsIdAware {
    public static final String PROPERTYNAME_SUPPLIER = "supplier";
    public static final String PROPERTYNAME_CREDIT = "credit";
    private static final long serialVersionUID = -3421826808806732082L;
    /**
     * The supplier the goods are returned to.
     */
    private Supplier supplier;
    /**
     * The returned goods and quantities.
     */
    private List<PurchaseReturnFlow> flows;

    /**
     * Chooses in ensure() whether the returned value reduces the payable amount.
     */
    private boolean credit;
    private BigDecimal transactionAmount;
    private BigDecimal payableAmount;
    /**
     * Ids of flows removed from this return; created on first access through getDeletedFlowIds.
     */
    private Set<String> deletedFlowIds;

    @Override
    public List<PurchaseReturnFlow> getFlows() {
        if (flows == null) {
            flows = new ArrayList<PurchaseReturnFlow>();
        }
        return flows;
    }

    @Override
    public void setFlows(List<PurchaseReturnFlow> flows) {
        this.flows = flows;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public boolean isCredit() {
        return credit;
    }

    /**
     * Make a clone whose flows are cloned and attached to the new instance.
     * @return The clone.
     */
    @Override
    public final Object clone() {
        try {
            PurchaseReturn instance = (PurchaseReturn) super.clone();
            // super.clone would leave the clone sharing this return's list, so a fresh list is
            // built.
            instance.flows = new ArrayList<PurchaseReturnFlow>();
            for (PurchaseReturnFlow flow : getFlows()) {
                // Each flow clone still points at this return, and addFlow repoints it at the new
                // instance.
                instance.addFlow((PurchaseReturnFlow) flow.clone());
            }
            return instance;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    public void addFlow(PurchaseReturnFlow flow) {
        getFlows().add(flow);
        // Keeps the flow's back-reference in step with the list it joins.
        flow.setPurchaseReturn(this);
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

    /**
     * Equality is defined in terms of superclass, then in terms of {@link #supplier}, {@link #credit}.
     * @param obj The object to compare to.
     * @return {@code true} if this is equal, {@code false} otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PurchaseReturn)) return false;
        // Flows are not compared here; only deepEquals compares them.
        if (!super.equals(obj)) return false;

        PurchaseReturn purchaseReturn = (PurchaseReturn) obj;

        if (credit != purchaseReturn.credit) return false;
        if (supplier != null ? !supplier.equals(purchaseReturn.supplier) : purchaseReturn.supplier != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes only supplier and credit, the same fields equals compares after the superclass.
        result = 29 * result + (supplier != null ? supplier.hashCode() : 0);
        result = 29 * result + (credit ? 1 : 0);
        return result;
    }

    @Override
    public Collection getAccountingEvents() {
        // Returns the live flow list itself, not a copy.
        return getFlows();
    }

    @Override
    public boolean deepEquals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseReturn)) return false;

        if (!super.deepEquals(o)) return false;

        final PurchaseReturn purchaseReturn = (PurchaseReturn) o;

        if (credit != purchaseReturn.credit) return false;
        if (!DeepEqualsUtil.deepEquals(flows, purchaseReturn.flows)) return false;

        if (supplier != null ? !supplier.equals(purchaseReturn.supplier) : purchaseReturn.supplier != null)
            return false;

        return true;
    }

    @Override
    public void ensure() {
        for (PurchaseReturnFlow purchaseReturnFlow : getFlows()) {
            purchaseReturnFlow.setPurchaseReturn(this);
            // Every flow takes this return's date, so a date change on the return reaches the
            // flows only on the next ensure().
            purchaseReturnFlow.setDate(getDate());
        }
        // Going through String.valueOf keeps the double's printed decimal form. Example: flows of
        // 30.0 and 20.5 give 50.5, and a credit return then has a payable amount of -50.5.
        transactionAmount = new BigDecimal(String.valueOf(getTotalAmount()));
        if (isCredit()) {
            payableAmount = new BigDecimal(String.valueOf(getTotalAmount())).negate();
        } else {
            payableAmount = BigDecimal.ZERO;
        }
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    public double getTotalAmount() {
        double result = 0d;
        for (PurchaseReturnFlow flow : getFlows()) {
            // An empty flow list sums to 0.
            result += flow.getAmount();
        }
        return result;
    }

    @Override
    public String getTypeDescription() {
        return "Retur Pembelian";
    }

    public void setCredit(boolean credit) {
        boolean oldValue = this.credit;
        this.credit = credit;
        firePropertyChange(PROPERTYNAME_CREDIT, oldValue, credit);
    }

    public void setSupplier(Supplier supplier) {
        Supplier oldValue = this.supplier;
        this.supplier = supplier;
        firePropertyChange(PROPERTYNAME_SUPPLIER, oldValue, supplier);
    }

    @Override
    public Set<String> getDeletedFlowIds() {
        if (deletedFlowIds == null)
            deletedFlowIds = new HashSet<String>();
        return deletedFlowIds;
    }

    @Override
    public void setDeletedFlowIds(Set<String> deletedFlowIds) {
        this.deletedFlowIds = deletedFlowIds;
    }

    @Override
    public Class getDeletedFlowClass() {
        // Names the type of the flows that the deleted ids belong to.
        return PurchaseReturnFlow.class;
    }


    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("PurchaseReturn");
        buf.append("{supplier=").append(supplier);
        buf.append(",flows=").append(flows);
        buf.append(",credit=").append(credit);
        buf.append('}');
        return buf.toString();
    }

    @Override
    public String[] getChildrenPropertyNames() {
        // Matches the name of the flows field.
        return new String[]{"flows"};
    }

}
