package com.garrafen.prosper.chart.impl;

import java.util.Date;

/**
 * Settings for {@link SalesmanPerformanceCharter}: the period of the chart. Dates are held as given.
 */
public class SalesmanPerformanceConfig {

	private final Date beginning;
	private final Date ending;

	public SalesmanPerformanceConfig(Date beginning, Date ending) {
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
