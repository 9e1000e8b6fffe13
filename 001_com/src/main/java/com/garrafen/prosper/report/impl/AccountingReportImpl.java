/*
 * Produces the balance and income reports by setting dates on an injected data source and filling
 * a compiled template through the injected ReportFiller. Each call writes its dates onto the one
 * stored source object before filling, so that object is shared between calls on the same
 * instance. Both methods log a JRException at SEVERE and rethrow the same exception, so callers
 * still receive the failure. The filler and both sources must be set through the setters before
 * either method runs, otherwise the first method call on the null field throws
 * NullPointerException.
 */
package com.garrafen.prosper.report.impl;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportFiller;
import com.garrafen.prosper.report.AccountingReport;
import com.garrafen.prosper.report.source.AccountingBalanceSource;
import com.garrafen.prosper.report.source.AccountingIncomeSource;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class AccountingReportImpl implements AccountingReport {
	private static final Logger LOGGER = Logger.getLogger(AccountingReportImpl.class.getName());
	private ReportFiller reportFiller;
	private AccountingBalanceSource accountingBalanceSource;
	private AccountingIncomeSource accountingIncomeSource;

	/**
	 * Passes the date to the source unchanged, with no start-of-day or end-of-day adjustment, then
	 * fills balance.jasper.
	 */
	@Override
	public JasperPrint createBalance(final Date ending) throws JRException {
		try {
			final AccountingBalanceSource source = getAccountingBalanceSource();
			source.setDate(ending);
			final JasperPrint jasperReport = reportFiller.fill("report/balance.jasper", source);
			return jasperReport;
		} catch (JRException e) {
			LOGGER.log(Level.SEVERE, "Cannot create report", e);
			throw e;
		}
	}

	/**
	 * Both create methods reach their source through these protected getters, so a subclass can
	 * override them to supply a different source; the filler is read straight from its field.
	 */
	protected AccountingBalanceSource getAccountingBalanceSource() {
		return accountingBalanceSource;
	}

	protected AccountingIncomeSource getAccountingIncomeSource() {
		return accountingIncomeSource;
	}

	public void setAccountingBalanceSource(final AccountingBalanceSource accountingBalanceSource) {
		this.accountingBalanceSource = accountingBalanceSource;
	}

	/**
	 * Before the source sees them, the beginning goes through DateUtil.getStartOfDay and the
	 * ending through DateUtil.getEndOfDay. Only JRException is caught and logged; a
	 * NullPointerException from an unset source or filler passes through unlogged.
	 */
	@Override
	public JasperPrint createIncome(final Date beginning, final Date ending) throws JRException {
		try {
			final AccountingIncomeSource delegate = getAccountingIncomeSource();
			delegate.setBeginning(DateUtil.getStartOfDay(beginning));
			delegate.setEnding(DateUtil.getEndOfDay(ending));
			final JasperPrint jasperReport = reportFiller.fill("report/profit.jasper", delegate);
			return jasperReport;
		} catch (JRException e) {
			LOGGER.log(Level.SEVERE, "Cannot create report", e);
			throw e;
		}
	}

	public void setAccountingIncomeSource(final AccountingIncomeSource accountingIncomeSource) {
		this.accountingIncomeSource = accountingIncomeSource;
	}

	public void setReportFiller(ReportFiller reportFiller) {
		this.reportFiller = reportFiller;
	}

}
