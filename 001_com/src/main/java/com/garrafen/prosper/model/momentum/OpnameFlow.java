/*
 * A line of an Opname whose normal quantity is the raw quantity itself, with no unit conversion,
 * and whose parent is the owning Opname.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

public class OpnameFlow extends Flow {

    private static final long serialVersionUID = 4990874768054054526L;

    // Constructors

    public OpnameFlow() {
    }

    public OpnameFlow(Opname opname) {
        super();
        this.opname = opname;
    }

    private Opname opname;

    public Opname getOpname() {
        return opname;
    }

    public void setOpname(Opname parent) {
        opname = parent;
    }

    @Override
    public final Object clone() {
        try {
            OpnameFlow instance = (OpnameFlow) super.clone();
            // The copy keeps pointing at the same Opname; Opname.clone reassigns it through
            // addFlow.
            instance.opname = opname;
            return instance;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public double getNormalQuantity() {
        // So setFractionQty and getAmount work directly on the quantity field, e.g. 1 1/2 stores
        // 1.5.
        return getQuantity();
    }

    @Override
    public void setNormalQuantity(double normalQuantity) {
        setQuantity(normalQuantity);
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString());
        buf.append(" ::: ");
        buf.append("OpnameFlow");
        buf.append("{");
        buf.append("}");
        return buf.toString();
    }

    @Override
    public Persistent getParent() {
        return getOpname();
    }
}
