/*
 * Declares the two accounting reports, balance for one date and income for a date range, each
 * returned as a filled JasperPrint.
 */
package com.garrafen.prosper.report;

import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public interface AccountingReport {
	public JasperPrint createBalance(Date date) throws JRException;

	public JasperPrint createIncome(Date date, Date date2)
			throws JRException;
}
