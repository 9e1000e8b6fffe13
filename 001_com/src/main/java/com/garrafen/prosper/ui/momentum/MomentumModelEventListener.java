/*
 * Callbacks that AbstractMomentumModel calls in registration order; modelDestroyed comes from
 * destroy, before the listeners are cleared.
 */
package com.garrafen.prosper.ui.momentum;

import java.util.EventListener;

public interface MomentumModelEventListener extends EventListener {
    void momentumCommitted(MomentumModelEvent evt);
    void momentumReverted(MomentumModelEvent evt);
    void momentumAdded(MomentumModelEvent evt);
    void momentumRemoved(MomentumModelEvent evt);
    void modelDestroyed();
}
