/*
 * Mutable holder for the options of a period performance chart: a date range and three on/off
 * flags, all false by default.
 */
package com.garrafen.prosper.chart.impl;

import java.util.Date;

public class PeriodPerformanceConfig {

	/**
	 * The setters keep the caller's Date objects, so changing one afterwards changes the stored
	 * range too. Both are null until set.
	 */
	private Date beginning;
	private Date ending;
	private boolean showLabel;
	private boolean includeExpense;
	private boolean splitSalesman;
	
	public Date getBeginning() {
		return beginning;
	}
	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}
	public Date getEnding() {
		return ending;
	}
	public void setEnding(Date ending) {
		this.ending = ending;
	}
	public boolean isShowLabel() {
		return showLabel;
	}
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}
	public boolean isIncludeExpense() {
		return includeExpense;
	}
	public void setIncludeExpense(boolean includeExpense) {
		this.includeExpense = includeExpense;
	}
	public boolean isSplitSalesman() {
		return splitSalesman;
	}
	public void setSplitSalesman(boolean splitSalesman) {
		this.splitSalesman = splitSalesman;
	}
	
}
