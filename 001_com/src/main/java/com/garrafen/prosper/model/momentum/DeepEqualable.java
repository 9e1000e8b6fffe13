package com.garrafen.prosper.model.momentum;

/**
 * Structural equality beyond equals. DeepEqualsUtil compares list elements through this method.
 */
public interface DeepEqualable {

    /**
     * Deepequals performs deep equality check to supplied object. In most situations,
     * this method should recursively call deepEquals method of its child namely
     * deep-equable objects.
     *
     * @param object Object to be checked.
     * @return true if equals, else false.
     */
    public boolean deepEquals(Object object);


}
