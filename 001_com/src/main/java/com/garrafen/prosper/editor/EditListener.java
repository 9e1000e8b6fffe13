/*
 * Handles edit requests for one Momentum class; getMomentumClass gives the key under which a
 * manager registers the listener.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;

public interface EditListener<T extends Momentum> {
    public Class<T> getMomentumClass();
    public void edit(EditEvent<? extends Momentum, ? extends Flow> event);
}
