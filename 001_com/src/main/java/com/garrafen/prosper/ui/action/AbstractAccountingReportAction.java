/*
 * Gives Swing actions lazy access to an accounting report. The first getAccountingReport call with
 * nothing set fetches the Spring bean named "accountingReport" and caches it, unless
 * setAccountingReport supplied one earlier.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.report.AccountingReport;
import com.garrafen.prosper.util.SpringSingleton;

import javax.swing.AbstractAction;

public abstract class AbstractAccountingReportAction extends AbstractAction {

	private static final long serialVersionUID = 5352599445416251519L;
	private AccountingReport accountingReport;

	public AccountingReport getAccountingReport() {
		if (accountingReport==null) {
			accountingReport = (AccountingReport) SpringSingleton.getBeanFactory().getBean("accountingReport");
		}
		return accountingReport;
	}
	public void setAccountingReport(AccountingReport accountingReport) {
		this.accountingReport = accountingReport;
	}
	/**
	 * The copy is shallow, so a clone shares whatever report is cached at cloning time.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
