/*
 * Gives Swing actions lazy access to an inventory report. The first getInventoryReport call with
 * nothing set fetches the Spring bean named "inventoryReport" and caches it, unless
 * setInventoryReport supplied one earlier.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.report.InventoryReport;
import com.garrafen.prosper.util.SpringSingleton;

import javax.swing.AbstractAction;

public abstract class AbstractInventoryReportAction extends AbstractAction {

	private InventoryReport inventoryReport;
	private static final long serialVersionUID = 2159654812899288837L;
	
	public InventoryReport getInventoryReport() {
		if (inventoryReport==null) {
			inventoryReport = (InventoryReport) SpringSingleton.getBeanFactory().getBean("inventoryReport");
		}
		return inventoryReport;
	}
	public void setInventoryReport(InventoryReport inventoryReport) {
		this.inventoryReport = inventoryReport;
	}
	
	/**
	 * The copy is shallow, so a clone shares whatever report is cached at cloning time.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
  
	
}
