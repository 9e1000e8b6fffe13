/*
 * Feeds an invoice report for one sale: fill turns the sale's flows into rows through FlowWrapper.
 * The getters read the invoice header straight from the sale, covering number, order number,
 * method, dates and the buyer's name, address and city. setSale must come before fill or any
 * getter.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.model.momentum.Sale;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

public class SaleInvoiceSource implements ReportSourcePojo {
	
	public void setSale(Sale sale) {
		this.sale = sale;
	}

	public Collection fill() {
		return FlowWrapper.build(sale.getFlows());
	}

	private Sale sale;

	public String getNumber() {
		return sale.getNumber().toString();
	}

	public String getOrderNo() {
		return sale.getOrderNo();
	}

	public String getMethod() {
		return sale.getMethod();
	}

	public Timestamp getDate() {
		return sale.getDate();
	}

	public Date getMaturity() {
		return sale.getMaturity();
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
}
