/*
 * Declares the inventory reports, each returned as a filled JasperPrint or failing with
 * JRException. Several come in overloaded pairs: one form takes an extra filter such as a
 * supplier, or a month count in place of a since-date. Only the discount list marks arguments
 * Nullable, so only there may a filter be passed as null by contract. Thresholds for the
 * cost-filter family arrive as a long named gtAmount.
 */
package com.garrafen.prosper.report;

import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.jetbrains.annotations.Nullable;

public interface InventoryReport {
	
	/**
	 * Create bulk price list.
	 *
	 * @throws net.sf.jasperreports.engine.JRException
	 */
	public abstract JasperPrint createBulkPrice() throws JRException;

	/**
	 * Creates inventory costs report.
	 *
	 * @throws net.sf.jasperreports.engine.JRException
	 */
	public abstract JasperPrint createCosts(Date date) throws JRException;

	/**
	 * InventoryReportImpl's one-argument createCosts delegates here with a null supplier, so
	 * implementations must accept null for supplier.
	 */
	public abstract JasperPrint createCosts(Date date, Supplier supplier)
			throws JRException;

	/**
	 * Creates dormant inventory report.
	 */
	public abstract JasperPrint createDormantInventory(Date sinceDate)
			throws JRException;

	/**
	 * The implementation turns this month count into a since-date counted back that many calendar
	 * months from now and calls the Date form.
	 */
	public abstract JasperPrint createDormantInventory(int month)
			throws JRException;

	public abstract JasperPrint createCostAndBulk() throws JRException;

	public abstract JasperPrint createStockAndBulk() throws JRException;

	public abstract JasperPrint createCostFilter(long gtAmount)
			throws JRException;

	public abstract JasperPrint createSimpleCostFilter(long gtAmount)
			throws JRException;

	public abstract JasperPrint createBulkCostFilter(long gtAmount)
			throws JRException;

	public abstract JasperPrint createNewInventoriesOwner(Date beginning,
			Date ending) throws JRException;

	public abstract JasperPrint createNewInventoriesSalesman(Date beginning,
			Date ending) throws JRException;

	public abstract JasperPrint createRetailPrice() throws JRException;

	public abstract JasperPrint createStock() throws JRException;

	public abstract JasperPrint createStock(Supplier supplier)
			throws JRException;

	public abstract JasperPrint createOpname(Date beginning, Date ending,
			boolean excludeZero) throws JRException;

	public abstract JasperPrint createLocationOpname(Date beginning, Date ending,
			Set<Location> locations, boolean excludeZero) throws JRException;

	/**
	 * costTreshold, filterSuppliers and purchaseDateTreshold may each be null; in the
	 * implementation showCost also selects which of two templates is filled.
	 */
	public abstract JasperPrint createDiscountList(@Nullable Integer costTreshold, @Nullable Collection<Supplier> filterSuppliers,
			@Nullable Date purchaseDateTreshold, boolean showCost, boolean showDepleted)
			throws JRException;
}
