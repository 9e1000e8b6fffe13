/*
 * Holds one line of a sale order, with a back-reference to its SaleOrder and an optional
 * outstanding quantity. Like SaleFlow, its normal quantity is the stored quantity with the sign
 * flipped.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.Nullable;

public class SaleFlowOrder extends FlowOrder {

    /**
     * setNormalQuantity(3) stores -3, which getNormalQuantity turns back into 3.
     */
    public void setNormalQuantity(double normalQuantity) {
        setQuantity(-normalQuantity);
    }

    public double getNormalQuantity() {
        return -getQuantity();
    }

    /**
     * Null is allowed, and storing it fires no property-change event.
     */
    public void setOutstandingQuantity(@Nullable Double outstandingQuantity) {
        this.outstandingQuantity = outstandingQuantity;
    }

    public Double getOutstandingQuantity() {
        return outstandingQuantity;
    }

    public SaleFlowOrder(SaleOrder order) {
        saleOrder = order;
    }

    public SaleFlowOrder() {
    }

    public void setSaleOrder(SaleOrder saleOrder) {
        this.saleOrder = saleOrder;
    }

    public SaleOrder getSaleOrder() {
        return saleOrder;
    }

    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    private static final long serialVersionUID = 4689830500010893506L;

    private Double outstandingQuantity;

    private SaleOrder saleOrder;

}
