/*
 * Builds purchase-side JasperReports prints by handing an injected data source and a compiled
 * template path under report/ to a shared ReportFiller. Each source and the filler arrive through
 * setters and must be set before the matching create method runs, or that call dereferences null.
 * A create method reads its source through the getter, writes the caller's filters (date range,
 * supplier, ids or area codes) onto that one source instance, then asks the filler to fill the
 * template from it. The same source object serves every call, and a method leaves untouched any
 * filter it does not set.
 */
package com.garrafen.prosper.report.impl;

import com.garrafen.commons.jr.ReportFiller;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.report.PurchaseReport;
import com.garrafen.prosper.report.source.PaidPayableSource;
import com.garrafen.prosper.report.source.PayableAgingSource;
import com.garrafen.prosper.report.source.PayableSource;
import com.garrafen.prosper.report.source.PurchaseSummarySource;
import com.garrafen.prosper.report.source.PurchaseTransactionSource;
import com.garrafen.prosper.report.source.PurchasedInventorySource;
import com.garrafen.prosper.report.source.ReorderSource;

import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class PurchaseReportImpl implements PurchaseReport {

  private PurchaseSummarySource summarySource;

  private PurchaseTransactionSource transactionSource;

  private PayableSource payableSource;

  private PaidPayableSource paidPayableSource;

  /**
   * Shared by every create method: it turns a template path plus a source into the returned
   * JasperPrint, and its JRException passes straight through to the caller.
   */
  private ReportFiller reportFiller;

  private PayableAgingSource payableAgingSource;

  private ReorderSource reorderSource;

  private PurchasedInventorySource purchasedInventorySource;

  public PurchasedInventorySource getPurchasedInventorySource() {
    return purchasedInventorySource;
  }

  public void setPurchasedInventorySource(PurchasedInventorySource purchasedInventorySource) {
    this.purchasedInventorySource = purchasedInventorySource;
  }

  /**
   * The create methods reach their sources only through these getters, so a subclass can override
   * a protected getter to supply a different source without changing the create logic.
   */
  protected PayableSource getPayableSource() {
    return payableSource;
  }

  public void setPayableSource(PayableSource payableSource) {
    this.payableSource = payableSource;
  }

  protected PurchaseSummarySource getSummarySource() {
    return summarySource;
  }

  public void setSummarySource(PurchaseSummarySource summarySource) {
    this.summarySource = summarySource;
  }

  protected PurchaseTransactionSource getTransactionSource() {
    return transactionSource;
  }

  public void setTransactionSource(PurchaseTransactionSource transactionSource) {
    this.transactionSource = transactionSource;
  }

  public void setReportFiller(ReportFiller reportFiller) {
    this.reportFiller = reportFiller;
  }

  protected PayableAgingSource getPayableAgingSource() {
    return payableAgingSource;
  }

  public void setPayableAgingSource(PayableAgingSource payableAgingSource) {
    this.payableAgingSource = payableAgingSource;
  }

  protected ReorderSource getReorderSource() {
    return reorderSource;
  }

  public void setReorderSource(ReorderSource reorderSource) {
    this.reorderSource = reorderSource;
  }

  protected PaidPayableSource getPaidPayableSource() {
    return paidPayableSource;
  }

  public void setPaidPayableSource(PaidPayableSource paidPayableSource) {
    this.paidPayableSource = paidPayableSource;
  }

  /**
   * All three filters are written before filling, so the supplier argument, null included,
   * replaces whatever supplier the shared source held.
   */
  @Override
  public JasperPrint createSummary(Date beginning, Date ending, Supplier supplier) throws JRException {
    PurchaseSummarySource delegate = getSummarySource();
    delegate.setBeginning(beginning);
    delegate.setEnding(ending);
    delegate.setSupplier(supplier);
    return reportFiller.fill("report/purchaseSummary.jasper", delegate);
  }

  @Override
  public JasperPrint createTransaction(Date beginning, Date ending) throws JRException {
    PurchaseTransactionSource delegate = getTransactionSource();
    delegate.setBeginning(beginning);
    delegate.setEnding(ending);
    return reportFiller.fill("report/purchaseTransaction.jasper", delegate);
  }

  /**
   * Selects transactions by id rather than by date range and fills the same template as the range
   * overload. Only the ids are set here; beginning and ending on the shared source are not
   * touched.
   */
  @Override
  public JasperPrint createTransaction(String[] ids) throws JRException {
    PurchaseTransactionSource delegate = getTransactionSource();
    delegate.setIds(ids);
    return reportFiller.fill("report/purchaseTransaction.jasper", delegate);
  }

  @Override
  public JasperPrint createPayable(Date beginning, Date ending, Integer[] areas) throws JRException {
    PayableSource source = getPayableSource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    source.setAreas(areas);
    return reportFiller.fill("report/payable.jasper", source);
  }

  /**
   * Fills the same payable.jasper template as createPayable with the same three filters. Only the
   * source differs, so both reports share one layout while their rows come from different sources.
   */
  @Override
  public JasperPrint createPaidPayable(Date beginning, Date ending, Integer[] areas) throws JRException {
    PaidPayableSource source = getPaidPayableSource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    source.setAreas(areas);
    return reportFiller.fill("report/payable.jasper", source);
  }

  /**
   * No filters are set, so the content depends only on what the aging source produces itself.
   */
  @Override
  public JasperPrint createPayableAging() throws JRException {
    PayableAgingSource source = getPayableAgingSource();
    return reportFiller.fill("report/payableAging.jasper", source);
  }

  /**
   * Like the aging report, this takes no arguments and fills Reorder.jasper from the reorder
   * source as it stands.
   */
  @Override
  public JasperPrint createReorder() throws JRException {
    ReorderSource source = getReorderSource();
    return reportFiller.fill("report/Reorder.jasper", source);
  }

  /**
   * The date range is the only filter passed to the purchased-inventory source.
   */
  @Override
  public JasperPrint createPurchasedInventory(Date beginning, Date ending) throws JRException {
    PurchasedInventorySource source = getPurchasedInventorySource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    return reportFiller.fill("report/purchasedInventory.jasper", source);
  }
}
