/*
 * Represents one line of goods returned to a supplier, linked to its parent purchase return and to
 * a purchase flow. The quantity it stores and its normal quantity are sign-inverted views of each
 * other. The parent link is the value getParent reports.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

/**
 * A flow of goods returned to the supplier.
 * Its normal quantity is the negated quantity.
 */
public class PurchaseReturnFlow extends Flow {

    private static final long serialVersionUID = -7000895936523715696L;
    /**
     * Null after the no-argument constructor until setPurchaseReturn is called, for example by
     * addFlow or ensure() on a purchase return.
     */
    private PurchaseReturn purchaseReturn;
    private PurchaseFlow purchaseFlow;

    public PurchaseReturnFlow() {
    }

    public PurchaseReturnFlow(PurchaseReturn purchaseReturn) {
        this.purchaseReturn = purchaseReturn;
    }

    public PurchaseFlow getPurchaseFlow() {
        return purchaseFlow;
    }

    public void setPurchaseFlow(PurchaseFlow purchaseFlow) {
        this.purchaseFlow = purchaseFlow;
    }

    public PurchaseReturn getPurchaseReturn() {
        return purchaseReturn;
    }

    public void setPurchaseReturn(PurchaseReturn parent) {
        this.purchaseReturn = parent;
    }

    /**
     * Make a bitwise clone that keeps the same parent purchase return.
     *
     * @return The bitwise clone.
     */
    @Override
    public final Object clone() {
        try {
            PurchaseReturnFlow instance = (PurchaseReturnFlow) super.clone();
            // The copy keeps the same parent; PurchaseReturn.clone repoints it through addFlow.
            instance.purchaseReturn = purchaseReturn;
            return instance;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public double getNormalQuantity() {
        // Example: a stored quantity of 5 reads as a normal quantity of -5, and
        // setNormalQuantity(-5) stores 5.
        return -getQuantity();
    }

    @Override
    public void setNormalQuantity(double normalQuantity) {
        setQuantity(-normalQuantity);
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("PurchaseReturnFlow");
        // Adds no fields of its own, so this part prints as empty braces.
        buf.append("{");
        buf.append('}');
        return buf.toString();
    }

    @Override
    public Persistent getParent() {
        return getPurchaseReturn();
    }

}
