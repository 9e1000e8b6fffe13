/*
 * Gives facade-backed actions a lazily obtained expense report, looked up once by the bean name
 * "expenseReport" and cached until setExpenseReport replaces it.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.report.ExpenseReport;
import com.garrafen.prosper.util.SpringSingleton;

public abstract class AbstractExpenseReportAction extends AbstractFacadeAction {
	
	private ExpenseReport expenseReport;
	
	private static final long serialVersionUID = -5423416151112070100L;
	
	public ExpenseReport getExpenseReport() {
		if (expenseReport==null) {
			expenseReport = (ExpenseReport) SpringSingleton.getBeanFactory().getBean("expenseReport");
			// Checked only when assertions are enabled (-ea); otherwise nothing verifies the
			// lookup result.
			assert (this.expenseReport!=null) : "It must always succeed";
		}
		return this.expenseReport;
	}	
	
	public void setExpenseReport(ExpenseReport expenseReport) {
		this.expenseReport = expenseReport;
	}	
	
}
