/*
 * Declares the sale reports, each returned as a filled JasperPrint. Most take a beginning and
 * ending date; others work from a single Sale, a Buyer, a String array of ids or a month count,
 * and several also accept Salesman and Integer transaction type arrays. The first two
 * createBillOfLading overloads declare no JRException, unlike every other method here, so callers
 * of those get no checked failure to handle.
 */
package com.garrafen.prosper.report;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;

import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.jetbrains.annotations.Nullable;

public interface SaleReport {

	public abstract JasperPrint createBillOfLading(Date beginning, Date ending);

	public abstract JasperPrint createBillOfLading(String[] ids);

	public abstract JasperPrint createBillOfLading(final Sale sale) throws JRException;

	public abstract JasperPrint createBuyerHabit(int month, Salesman[] salesmen, Integer[] txTypes) throws JRException;

	public abstract JasperPrint createCommission(Date beginning, Date ending) throws JRException;

	public abstract JasperPrint createInvoice(Sale sale) throws JRException;

	public abstract JasperPrint createPacking(Date beginning, Date ending) throws JRException;

	public abstract JasperPrint createPostponedSale() throws JRException;

	public abstract JasperPrint createReceivable(Date beginning, Date ending)
			throws JRException;

	/**
	 * Fuller form of createReceivable with salesman and transaction type arrays;
	 * createPaidReceivable takes the same four arguments.
	 */
	public abstract JasperPrint createReceivable(Date beginning, Date ending, Salesman[] salesmen, Integer[] txTypes) throws JRException;

	public abstract JasperPrint createPaidReceivable(Date beginning, Date ending, Salesman[] salesmen, Integer[] txTypes) throws JRException;

	public abstract JasperPrint createReceivableAging() throws JRException;

	public abstract JasperPrint createSalesmanActivity(Date beginning,
			Date ending) throws JRException;

	/**
	 * buyer is marked Nullable, so callers may pass null here.
	 */
	public abstract JasperPrint createSummary(final Date beginning,
			final Date ending, @Nullable Buyer buyer) throws JRException;

	/**
	 * Unlike createSummary, this takes a Buyer with no Nullable mark and no date range.
	 */
	public JasperPrint createSaleByBuyer(Buyer buyer) throws JRException;

	public abstract JasperPrint createTransaction(final Date beginning,
			final Date ending) throws JRException;

	public abstract JasperPrint createSaleBySupplier(Date beginning, Date ending)
			throws JRException;

}
