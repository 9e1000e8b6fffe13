/*
 * Event passed to MomentumModelEventListener, holding one of five type codes and the momentum it
 * concerns, with no setters. AbstractMomentumModel creates ADD, COMMIT, REMOVE and REVERT events;
 * selection changes go out as property changes instead.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.model.momentum.Momentum;

public class MomentumModelEvent {
    public static final int COMMIT = 0;
    public static final int REVERT = 1;
    public static final int SELECT = 2;
    public static final int ADD = 3;
    public static final int REMOVE = 4;

    private int type;
    private Momentum momentum;

    public MomentumModelEvent(int type, Momentum momentum) {
        // The check runs only when assertions are enabled.
        assert (type == COMMIT || 
                type == REVERT || 
                type == SELECT ||
                type == ADD
                || type == REMOVE
                ) : "Invalid argument:" + type;

        this.type = type;
        this.momentum = momentum;
    }

    public int getType() {
        return type;
    }

    public Momentum getMomentum() {
        return momentum;
    }
}
