/*
 * Lets an object carry a MomentumNumber that can be read and replaced.
 */
package com.garrafen.prosper.model.momentum;

public interface Numerable {
    public MomentumNumber getNumber();

    public void setNumber(MomentumNumber momentumNumber);

}
