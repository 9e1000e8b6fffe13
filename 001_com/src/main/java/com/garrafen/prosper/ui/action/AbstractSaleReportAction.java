/*
 * Gives facade-backed actions a sale report, fetched once by the bean name "saleReport" and cached
 * until setSaleReport replaces it.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.report.SaleReport;
import com.garrafen.prosper.util.SpringSingleton;

public abstract class AbstractSaleReportAction extends AbstractFacadeAction {
	
	private SaleReport saleReport;
	
	private static final long serialVersionUID = -5423416151112070100L;
	
	public SaleReport getSaleReport() {
		if (saleReport==null) {
			saleReport = (SaleReport) SpringSingleton.getBeanFactory().getBean("saleReport");
			// Checked only when assertions are enabled (-ea).
			assert (this.saleReport!=null) : "It must always succeed";
		}
		return this.saleReport;
	}	
	
	public void setSaleReport(SaleReport saleReport) {
		this.saleReport = saleReport;
	}	
	
}
