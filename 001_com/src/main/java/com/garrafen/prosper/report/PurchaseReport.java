/*
 * Declares the purchase reports, each returned as a filled JasperPrint. Most take a beginning and
 * ending date, some with a supplier or an Integer array of transaction types; one overload takes a
 * String array of ids, and the aging and reorder reports take nothing.
 */
package com.garrafen.prosper.report;

import com.garrafen.prosper.model.Supplier;

import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public interface PurchaseReport {

	public abstract JasperPrint createSummary(Date beginning, Date ending,
			Supplier supplier) throws JRException;

	public abstract JasperPrint createTransaction(Date beginning, Date ending)
			throws JRException;

	public JasperPrint createTransaction(String[] ids) throws JRException;

	/**
	 * createPayable and createPaidPayable take the same three arguments.
	 */
	public JasperPrint createPayable(Date beginning, Date ending, Integer[] txTypes)
			throws JRException;

	public JasperPrint createPaidPayable(Date beginning, Date ending, Integer[] txTypes)
			throws JRException;

	public abstract JasperPrint createPayableAging() throws JRException;

	public abstract JasperPrint createReorder() throws JRException;

	public abstract JasperPrint createPurchasedInventory(Date beginning,
			Date ending) throws JRException;

}
