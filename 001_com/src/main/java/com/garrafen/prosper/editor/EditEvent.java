/*
 * Immutable value describing a request to edit a momentum, identified by its class and string id,
 * together with a flow's class and id.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;

public class EditEvent <T extends Momentum, F extends Flow>{
    /**
     * EditorManagerImpl uses this class as the lookup key, so it must equal a listener's
     * registered class exactly.
     */
    private final Class<? extends T> momentumClass;
    private final String momentumId;
    private final Class<? extends F> flowClass;
    private final String flowId;

    public EditEvent(Class<? extends T> momentumClass, String momentumId,
                     Class<? extends F> flowClass, String flowId) {
        this.momentumClass = momentumClass;
        this.momentumId = momentumId;
        this.flowClass = flowClass;
        this.flowId = flowId;
    }

    public Class<? extends T> getMomentumClass() {
        return momentumClass;
    }

    public String getMomentumId() {
        return momentumId;
    }

    public Class<? extends F> getFlowClass() {
        return flowClass;
    }

    public String getFlowId() {
        return flowId;
    }
}
