/*
 * Base class that keeps one Swing component, replaceable through the protected setter, for
 * subclasses to use when they implement store and restore; it holds no other state.
 */
package com.garrafen.prosper.util;

import javax.swing.JComponent;

public abstract class AbstractExpansionState {

    private JComponent associatedComponent;

    protected AbstractExpansionState(JComponent aComponent) {
        associatedComponent = aComponent;
    }

    public abstract void store();

    public abstract void restore();

    protected JComponent getAssociatedComponent() {
        return associatedComponent;
    }

    protected void setAssociatedComponent(JComponent associatedObject) {
        this.associatedComponent = associatedObject;
    }
}
