/*
 * Declares one expense report over a beginning and ending date, returned as a filled JasperPrint.
 */
package com.garrafen.prosper.report;

import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public interface ExpenseReport {

	public abstract JasperPrint createExpense(Date beginning, Date ending)
			throws JRException;
}
