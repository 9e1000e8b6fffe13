package com.garrafen.prosper.model.momentum;

import java.util.Set;

/**
 * Interface to be implemented by those {@link Momentum} which owns {@link #getDeletedFlowIds()} set property.
 */
public interface DeleteFlowsIdAware {

    public Set<String> getDeletedFlowIds();

    public void setDeletedFlowIds(Set<String> deletedFlowIds);

    /**
     * Class of the flows whose ids are collected in getDeletedFlowIds.
     */
    public Class getDeletedFlowClass();
}
