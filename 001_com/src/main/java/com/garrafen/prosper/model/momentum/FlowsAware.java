/*
 * Lets a document expose and replace its list of line items.
 */
package com.garrafen.prosper.model.momentum;

import java.util.List;

public interface FlowsAware<T> {

    public List<T> getFlows();

    public void setFlows(List<T> flows);
}
