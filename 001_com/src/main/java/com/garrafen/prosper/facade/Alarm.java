/*
 * Pairs a description text with the Maturable it concerns.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.momentum.Maturable;

public interface Alarm {
	String getDescription();
	Maturable getMaturable();
}
