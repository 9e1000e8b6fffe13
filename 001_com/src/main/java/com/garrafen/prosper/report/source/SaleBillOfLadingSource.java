/*
 * Feeds a bill-of-lading report for one sale: fill turns the sale's flows into detail rows through
 * FlowWrapper, and the getters supply the buyer and date for the header. setSale must be called
 * first.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.model.momentum.Sale;

import java.sql.Timestamp;
import java.util.Collection;

public class SaleBillOfLadingSource implements ReportSourcePojo {
	
	private Sale sale;
	
	public void setSale(Sale sale) {
		this.sale = sale;
	}

	public Collection fill() {
		return FlowWrapper.build(sale.getFlows());
	}

	public String getBuyerName() {
		return sale.getBuyer().getName();
	}
	
	public String getBuyerAddress() {
		return sale.getBuyer().getAddress();
	}
	
	public String getBuyerCity() {
		return sale.getBuyer().getCity();
	}
	
	public Timestamp getDate() {
		return sale.getDate();
	}

}
