/*
 * Models one line of a Transfer as a Flow with a back reference to its owning transfer, which
 * getParent returns. Normal quantity reads and writes the plain Flow quantity. toString adds only
 * the class name to the inherited text.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

public class TransferFlow extends Flow {
    private static final long serialVersionUID = 1L;

    private Transfer transfer;

    public TransferFlow() {
    }

    public TransferFlow(final Transfer transfer) {
        this.transfer = transfer;
    }

    public Transfer getTransfer() {
        return transfer;
    }

    public void setTransfer(final Transfer parent) {
        this.transfer = parent;
    }

    @Override
    public final Object clone() {
        try {
            final TransferFlow instance = (TransferFlow) super.clone();

            // The clone shares the original transfer. Transfer.clone then calls addFlow to point
            // it at the copied transfer.
            instance.transfer = this.transfer;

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
        buf.append("TransferFlow");
        buf.append("{}");
        return buf.toString();
    }

    @Override
    public Persistent getParent() {
        return getTransfer();
    }
}
