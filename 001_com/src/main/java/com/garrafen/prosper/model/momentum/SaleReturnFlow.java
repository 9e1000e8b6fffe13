/*
 * Models one line of a sale return as a Flow that also acts as an NRVSubject over Inventory. It
 * links to its owning SaleReturn, which getParent reports, and to a SaleFlow, which only toString
 * reads in this class. Normal quantity is the plain Flow quantity, both for reading and for
 * writing. The net realizable value is the allocated net price converted to a double.
 */
package com.garrafen.prosper.model.momentum;

import com.katalis.cost.NRVSubject;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.NotNull;

public class SaleReturnFlow extends Flow implements NRVSubject<Inventory> {
    private static final long serialVersionUID = 3640225231069721903L;

    private SaleReturn saleReturn;

    private SaleFlow saleFlow;

    public SaleReturnFlow() {
    }

    public SaleReturnFlow(final SaleReturn saleReturn) {
        this.saleReturn = saleReturn;
    }

    public SaleFlow getSaleFlow() {
        return saleFlow;
    }

    public void setSaleFlow(final SaleFlow saleFlow) {
        this.saleFlow = saleFlow;
    }

    public SaleReturn getSaleReturn() {
        return this.saleReturn;
    }

    public void setSaleReturn(final SaleReturn parent) {
        this.saleReturn = parent;
    }

    @Override
    public final Object clone() {
        try {
            // The copy points to the same SaleReturn rather than a copy of it, so a cloned flow
            // still reports the original parent until setSaleReturn is called.
            final SaleReturnFlow instance = (SaleReturnFlow) super.clone();

            instance.saleReturn = this.saleReturn;

            return instance;
        } catch (final CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    @Override
    public void acceptVisitor(final PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public double getNormalQuantity() {
        return getQuantity();
    }

    @Override
    public void setNormalQuantity(final double normalQuantity) {
        setQuantity(normalQuantity);
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("SaleReturnFlow");
        buf.append("{saleFlow=").append(this.saleFlow);
        buf.append('}');
        return buf.toString();
    }

    @Override
    public Persistent getParent() {
        return getSaleReturn();
    }

    @Override
    @NotNull
    public Double getNetRealizableValue() {
        return getAllocatedNetPrice().doubleValue();
    }
}
