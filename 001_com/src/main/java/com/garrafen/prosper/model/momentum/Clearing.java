/*
 * An accountable Momentum that refers to one Giro. Equality and hashing add the giro to the
 * parent's, and toString appends the giro to the parent's text. Visitors are dispatched to visit
 * with this instance, and there are no child properties.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.visitor.PersistentVisitor;

public class Clearing extends Momentum implements Accountable {

    private static final long serialVersionUID = -7474486074481444237L;
    private Giro giro;

    public Giro getGiro() {
        return giro;
    }

    public void setGiro(Giro giro) {
        this.giro = giro;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Clearing)) return false;
        if (!super.equals(o)) return false;

        Clearing clearing = (Clearing) o;

        // True when both giros are null or giro.equals holds for them.
        return !(giro != null ? !giro.equals(clearing.giro) : clearing.giro != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The multiplier 29 combines the parent hash with the giro's, and a null giro adds 0.
        result = 29 * result + (giro != null ? giro.hashCode() : 0);
        return result;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Builds text of the form "<parent text> ::: Clearing{giro=<giro>}".
        final StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("Clearing");
        buf.append("{giro=").append(giro);
        buf.append('}');
        return buf.toString();
    }

    @Override
    public String[] getChildrenPropertyNames() {
        return EMPTY_CHILDREN;
    }
}
