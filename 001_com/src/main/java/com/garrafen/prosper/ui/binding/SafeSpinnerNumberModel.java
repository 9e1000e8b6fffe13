/*
 * Spinner number model whose setValue accepts null by substituting its minimum instead of
 * rejecting the value.
 */
package com.garrafen.prosper.ui.binding;

import javax.swing.SpinnerNumberModel;

public class SafeSpinnerNumberModel extends SpinnerNumberModel {
	
	 
	public SafeSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
		super(value, minimum, maximum, stepSize);
	}

	public SafeSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
		super(value, minimum, maximum, stepSize);
	}

	public SafeSpinnerNumberModel(double value, double minimum, double maximum, double stepSize) {
		super(value, minimum, maximum, stepSize);
	}

	public SafeSpinnerNumberModel() {
	}

	@Override
	public void setValue(Object value) {
		// With no minimum set, as after the no-argument constructor, null still reaches the
		// superclass and is rejected there.
		super.setValue(value == null ? getMinimum() : value);
	}

}
