package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.model.momentum.Momentum;

/**
 * Called on each commit of a new or changed momentum; false makes commit return false.
 */
public interface MomentumValidator<T extends Momentum> {
    /**
     * Validates the momentum before the momentum is committed to the database.
     *
     * @param momentum the momentum to make sure it can be committed to the database.
     * @return true if the momentum can be committed.
     */
    boolean validate(T momentum);
}
