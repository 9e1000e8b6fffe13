/*
 * Category dataset that also records the widest time span covered by the values put into it, for
 * callers that need the overall period of a chart.
 */
package com.garrafen.prosper.chart.impl;

import org.jfree.data.category.DefaultCategoryDataset;

class PeriodCategoryDataset extends DefaultCategoryDataset {

	/**
	 * Starts at the extreme sentinels so the first setPeriodIfWider call replaces both. Until then
	 * the beginning is later than the ending.
	 */
	private long beginingMillis = Long.MAX_VALUE;
	private long endingMillis = Long.MIN_VALUE;

	private static final long serialVersionUID = 6783998065187822137L;
	
	public long getBeginingMillis() {
		return beginingMillis;
	}
	public void setBeginingMillis(long beginingMillis) {
		this.beginingMillis = beginingMillis;
	}
	public long getEndingMillis() {
		return endingMillis;
	}
	public void setEndingMillis(long endingMillis) {
		this.endingMillis = endingMillis;
	}

	public void setEndingMillisIfGt(long millis) {
		endingMillis = Math.max(millis, endingMillis);
	}
	public void setBeginningMillisIfLt(long millis) {
		beginingMillis = Math.min(millis, beginingMillis);
	}
	
	public void setPeriodIfWider(long beginning, long ending) {
		setBeginningMillisIfLt(beginning);
		setEndingMillisIfGt(ending);
	}

}
