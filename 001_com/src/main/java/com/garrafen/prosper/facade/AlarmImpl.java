/*
 * Mutable bean form of Alarm holding a description and a Maturable; both can be given to the
 * constructor or set later, with no checks.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.momentum.Maturable;

public class AlarmImpl implements Alarm {
	private String description;
	private Maturable maturable;
	
	/**
	 * No-argument constructor leaves both fields null until the setters are called.
	 */
	public AlarmImpl() {
	}
	
	public AlarmImpl(String description, Maturable maturable) {
		this.description = description;
		this.maturable = maturable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Maturable getMaturable() {
		return maturable;
	}

	public void setMaturable(Maturable maturable) {
		this.maturable = maturable;
	}
	
	
}
