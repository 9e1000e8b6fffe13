/*
 * Gives facade-backed actions a purchase report that is looked up by the bean name
 * "purchaseReport" on first use and then cached.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.report.PurchaseReport;
import com.garrafen.prosper.util.SpringSingleton;

public abstract class AbstractPurchaseReportAction extends AbstractFacadeAction {
	
	private static final long serialVersionUID = 543654764587L;
	
	/**
	 * Transient, so it is not serialized; after deserialization it is null and the getter looks
	 * the bean up again.
	 */
	private transient PurchaseReport purchaseReport;
	
	public PurchaseReport getPurchaseReport() {
		if (purchaseReport == null) {
			this.purchaseReport = (PurchaseReport) SpringSingleton.getBeanFactory().getBean("purchaseReport");
			assert(this.purchaseReport != null) : "It must always succeed";
		}
		return this.purchaseReport;
	}
	
	public void setPurchaseReport(PurchaseReport purchaseReport) {
		this.purchaseReport = purchaseReport;
	}	
}
