/*
 * Fills the expense template from an injected ExpenseSource after setting its beginning and ending
 * dates; the filler and source must both be set through the setters before createExpense runs.
 */
package com.garrafen.prosper.report.impl;

import com.garrafen.commons.jr.ReportFiller;
import com.garrafen.prosper.report.ExpenseReport;
import com.garrafen.prosper.report.source.ExpenseSource;

import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class ExpenseReportImpl implements ExpenseReport {

	private ReportFiller reportFiller;
	private ExpenseSource expenseSource;

	protected ExpenseSource getExpenseSource() {
		return expenseSource;
	}

	public void setExpenseSource(ExpenseSource expenseSource) {
		this.expenseSource = expenseSource;
	}

	public void setReportFiller(ReportFiller reportFiller) {
		this.reportFiller = reportFiller;
	}

	/**
	 * Dates go to the source exactly as given, with no day adjustment, and a JRException
	 * propagates without being logged, unlike AccountingReportImpl. The source object is shared,
	 * so overlapping calls would overwrite each other's dates.
	 */
	@Override
	public JasperPrint createExpense(final Date beginning, final Date ending) throws JRException {
		final ExpenseSource source = getExpenseSource();
		source.setBeginning(beginning);
		source.setEnding(ending);

		JasperPrint jasperReport;

		jasperReport = reportFiller.fill("report/ExpenseReport.jasper", source);

		return jasperReport;
	}

}
