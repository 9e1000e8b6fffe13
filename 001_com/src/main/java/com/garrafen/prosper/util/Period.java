/*
 * Holds a beginning date and an ending date; the constructor stores both references as given, with
 * no null check, copy or ordering check.
 */
package com.garrafen.prosper.util;

import java.util.Date;

public final class Period {
	private Date beginning;
	private Date ending;

	public Period(Date beginning, Date ending) {
		this.beginning = beginning;
		this.ending = ending;
	}

	public Date getBeginning() {
		return beginning;
	}

	public Date getEnding() {
		return ending;
	}
}
