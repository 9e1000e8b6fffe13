package com.garrafen.prosper.model.momentum;

/**
 * Lets callers enumerate child properties by name. Implementations return an empty array, never
 * null, when there are none.
 */
public interface ChildrenPropertyNameable {
    /**
     * Returns children property names, if any, as array. If none, just return
     * Momentum.EMPTY_CHILDREN.
     *
     * @return Names of children properties, as array.
     * @see Momentum#EMPTY_CHILDREN
     */
    String[] getChildrenPropertyNames();
}
