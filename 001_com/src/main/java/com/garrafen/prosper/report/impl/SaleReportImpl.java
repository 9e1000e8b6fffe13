/*
 * Produces sale-side JasperReports prints. Each create method fetches one injected source, writes
 * the caller's filters onto it, and passes it with a template path under report/ to the shared
 * ReportFiller, which returns the filled JasperPrint. The sources and the filler are set through
 * setters and must be present before the matching method is called. Most methods store date ranges
 * exactly as given, while createCommission passes its dates through DateUtil and createBuyerHabit
 * derives its start date from the current clock. Each source instance is reused across calls, and
 * a method writes only the filters it names.
 */
package com.garrafen.prosper.report.impl;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportFiller;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.report.SaleReport;
import com.garrafen.prosper.report.source.BuyerHabitSource;
import com.garrafen.prosper.report.source.CommissionSource;
import com.garrafen.prosper.report.source.PaidReceivableSource;
import com.garrafen.prosper.report.source.PostponedSaleSource;
import com.garrafen.prosper.report.source.ReceivableAgingSource;
import com.garrafen.prosper.report.source.ReceivableSource;
import com.garrafen.prosper.report.source.SaleBillOfLadingSource;
import com.garrafen.prosper.report.source.SaleByBuyerSource;
import com.garrafen.prosper.report.source.SaleBySupplierSource;
import com.garrafen.prosper.report.source.SaleInvoiceSource;
import com.garrafen.prosper.report.source.SalePackingSource;
import com.garrafen.prosper.report.source.SaleSummarySource;
import com.garrafen.prosper.report.source.SaleTransactionSource;
import com.garrafen.prosper.report.source.SalesmanActivitySource;

import java.util.Calendar;
import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.jetbrains.annotations.Nullable;

public class SaleReportImpl implements SaleReport {

  /**
   * Used by every filling create method. Its JRException propagates unchanged to the caller.
   */
  private ReportFiller reportFiller;

  private SaleInvoiceSource invoiceSource;

  private SaleSummarySource summarySource;

  private SaleBillOfLadingSource billOfLadingSource;

  private CommissionSource commissionSource;

  private SalePackingSource packingSource;

  private ReceivableSource receivableSource;

  private PaidReceivableSource paidReceivableSource;

  private SalesmanActivitySource salesmanActivitySource;

  private ReceivableAgingSource receivableAgingSource;

  private PostponedSaleSource postponedSaleSource;

  private BuyerHabitSource buyerHabitSource;

  private SaleByBuyerSource saleByBuyerSource;

  private SaleTransactionSource saleTransactionSource;

  private SaleBySupplierSource saleBySupplierSource;

  public void setReportFiller(ReportFiller reportFiller) {
    this.reportFiller = reportFiller;
  }

  /**
   * The create methods always read their sources through these getters rather than the fields, so
   * overriding a getter changes which source a report uses.
   */
  protected SaleByBuyerSource getSaleByBuyerSource() {
    return saleByBuyerSource;
  }

  public void setSaleByBuyerSource(SaleByBuyerSource saleByBuyerSource) {
    this.saleByBuyerSource = saleByBuyerSource;
  }

  protected SaleInvoiceSource getInvoiceSource() {
    return invoiceSource;
  }

  public void setInvoiceSource(SaleInvoiceSource invoiceSource) {
    this.invoiceSource = invoiceSource;
  }

  public SaleSummarySource getSummarySource() {
    return summarySource;
  }

  public void setSummarySource(SaleSummarySource summarySource) {
    this.summarySource = summarySource;
  }

  public SaleBillOfLadingSource getBillOfLadingSource() {
    return billOfLadingSource;
  }

  public void setBillOfLadingSource(SaleBillOfLadingSource billOfLadingSource) {
    this.billOfLadingSource = billOfLadingSource;
  }

  public CommissionSource getCommissionSource() {
    return commissionSource;
  }

  public void setCommissionSource(CommissionSource commissionSource) {
    this.commissionSource = commissionSource;
  }

  public SalePackingSource getPackingSource() {
    return packingSource;
  }

  public void setPackingSource(SalePackingSource packingSource) {
    this.packingSource = packingSource;
  }

  protected ReceivableSource getReceivableSource() {
    return receivableSource;
  }

  public void setReceivableSource(ReceivableSource receivableSource) {
    this.receivableSource = receivableSource;
  }

  protected SalesmanActivitySource getSalesmanActivitySource() {
    return salesmanActivitySource;
  }

  public void setSalesmanActivitySource(SalesmanActivitySource salesmanActivitySource) {
    this.salesmanActivitySource = salesmanActivitySource;
  }

  protected ReceivableAgingSource getReceivableAgingSource() {
    return receivableAgingSource;
  }

  public void setReceivableAgingSource(ReceivableAgingSource receivableAgingSource) {
    this.receivableAgingSource = receivableAgingSource;
  }

  protected PostponedSaleSource getPostponedSaleSource() {
    return postponedSaleSource;
  }

  public void setPostponedSaleSource(PostponedSaleSource postponedSaleSource) {
    this.postponedSaleSource = postponedSaleSource;
  }

  public BuyerHabitSource getBuyerHabitSource() {
    return buyerHabitSource;
  }

  public void setBuyerHabitSource(BuyerHabitSource buyerHabitSource) {
    this.buyerHabitSource = buyerHabitSource;
  }

  protected PaidReceivableSource getPaidReceivableSource() {
    return paidReceivableSource;
  }

  public void setPaidReceivableSource(PaidReceivableSource paidReceivableSource) {
    this.paidReceivableSource = paidReceivableSource;
  }

  protected SaleTransactionSource getSaleTransactionSource() {
    return saleTransactionSource;
  }

  public void setSaleTransactionSource(SaleTransactionSource saleTransactionSource) {
    this.saleTransactionSource = saleTransactionSource;
  }

  public SaleBySupplierSource getSaleBySupplierSource() {
    return saleBySupplierSource;
  }

  public void setSaleBySupplierSource(SaleBySupplierSource saleBySupplierSource) {
    this.saleBySupplierSource = saleBySupplierSource;
  }

  /**
   * Buyer is written on every call, so passing null replaces any buyer left on the shared source
   * by an earlier summary.
   */
  @Override
  public JasperPrint createSummary(Date beginning, Date ending, Buyer buyer) throws JRException {
    SaleSummarySource source = getSummarySource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    source.setBuyer(buyer);
    return reportFiller.fill("report/saleSummary.jasper", source);
  }

  /**
   * Filters by buyer only; no date range is written to this source.
   */
  @Override
  public JasperPrint createSaleByBuyer(Buyer buyer) throws JRException {
    SaleByBuyerSource source = getSaleByBuyerSource();
    source.setBuyer(buyer);
    return reportFiller.fill("report/saleByBuyer.jasper", source);
  }

  /**
   * Date-range variant only; unlike the purchase side, there is no id-based overload here.
   */
  @Override
  public JasperPrint createTransaction(Date beginning, Date ending) throws JRException {
    SaleTransactionSource delegate = getSaleTransactionSource();
    delegate.setBeginning(beginning);
    delegate.setEnding(ending);
    return reportFiller.fill("report/saleTransaction.jasper", delegate);
  }

  /**
   * The no-supplier flag is fixed to false on every call, so callers of this method cannot turn it
   * on; the flag is rewritten each time rather than left at whatever value the source held.
   */
  @Override
  public JasperPrint createSaleBySupplier(Date beginning, Date ending) throws JRException {
    SaleBySupplierSource source = getSaleBySupplierSource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    source.setShowNoSupplier(false);
    return reportFiller.fill("report/saleBySupplier.jasper", source);
  }

  @Nullable
  @Override
  public JasperPrint createBillOfLading(Date beginning, Date ending) {
    return null;
  }

  @Nullable
  @Override
  public JasperPrint createBillOfLading(String[] ids) {
    return null;
  }

  /**
   * Builds the bill of lading for a single sale object handed to the source.
   */
  @Override
  public JasperPrint createBillOfLading(Sale sale) throws JRException {
    SaleBillOfLadingSource source = getBillOfLadingSource();
    source.setSale(sale);
    return reportFiller.fill("report/billOfLading.jasper", source);
  }

  @Override
  public JasperPrint createBuyerHabit(
      int year,
      Salesman[] salesmen,
      Integer[] areas) throws JRException
  {

    // Areas and salesmen are copied as given, and no ending date is set, so the range runs from
    // the computed beginning onward as the source interprets it.
    BuyerHabitSource source = getBuyerHabitSource();
    source.setAreas(areas);
    Calendar cal = Calendar.getInstance();
    // year is the number of years subtracted from the current moment, not a calendar year. With
    // year = 3, the beginning becomes this instant three years ago, time of day included. A
    // negative value would move the beginning into the future.
    cal.add(Calendar.YEAR, -year); // based on today
    source.setBeginning(cal.getTime());
    source.setSalesmen(salesmen);

    return reportFiller.fill("report/buyerHabit.jasper", source);
  }

  /**
   * The invoice covers the one sale passed in, using the invoice source and saleInvoice.jasper.
   */
  @Override
  public JasperPrint createInvoice(Sale sale) throws JRException {
    SaleInvoiceSource source = getInvoiceSource();
    source.setSale(sale);
    return reportFiller.fill("report/saleInvoice.jasper", source);
  }

  /**
   * Unlike the other ranged reports, both ends go through DateUtil.getStartOfDay and getEndOfDay
   * before being stored. Changing these calls changes which records at the edges of the range are
   * counted.
   */
  @Override
  public JasperPrint createCommission(Date startDate, Date endDate) throws JRException {
    CommissionSource source = getCommissionSource();
    source.setBeginning(DateUtil.getStartOfDay(startDate));
    source.setEnding(DateUtil.getEndOfDay(endDate));
    return reportFiller.fill("report/commission.jasper", source);
  }

  @Override
  public JasperPrint createPacking(Date beginning, Date ending) throws JRException {
    SalePackingSource source = getPackingSource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    return reportFiller.fill("report/salePacking.jasper", source);
  }

  /**
   * Convenience overload that passes null for both salesmen and areas to the four-argument
   * version, which accepts them as nullable.
   */
  @Override
  public JasperPrint createReceivable(Date beginning, Date ending) throws JRException {
    return createReceivable(beginning, ending, null, null);
  }

  /**
   * All four filters are written on every call, so nulls here overwrite any salesmen or areas set
   * by an earlier receivable call on the shared source.
   */
  @Override
  public JasperPrint createReceivable(
      Date beginning,
      Date ending,
      @Nullable Salesman[] salesmen,
      @Nullable Integer[] areas) throws JRException
  {

    ReceivableSource source = getReceivableSource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    source.setSalesmen(salesmen);
    source.setAreas(areas);

    return reportFiller.fill("report/receivable.jasper", source);
  }

  /**
   * Writes the same four filters as createReceivable and fills the same receivable.jasper
   * template. Only the source differs, so both reports share one layout.
   */
  @Override
  public JasperPrint createPaidReceivable(
      Date beginning,
      Date ending,
      Salesman[] salesmen,
      Integer[] areas) throws JRException
  {

    PaidReceivableSource source = getPaidReceivableSource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    source.setSalesmen(salesmen);
    source.setAreas(areas);
    return reportFiller.fill("report/receivable.jasper", source);
  }

  /**
   * The date range is the only filter this report takes.
   */
  @Override
  public JasperPrint createSalesmanActivity(Date beginning, Date ending) throws JRException {
    SalesmanActivitySource source = getSalesmanActivitySource();
    source.setBeginning(beginning);
    source.setEnding(ending);
    return reportFiller.fill("report/salesmanActivity.jasper", source);
  }

  /**
   * No filters are set; the aging source alone determines the content.
   */
  @Override
  public JasperPrint createReceivableAging() throws JRException {
    ReceivableAgingSource source = getReceivableAgingSource();
    return reportFiller.fill("report/receivableAging.jasper", source);
  }

  /**
   * Takes no arguments and fills postponedSale.jasper directly from the postponed-sale source.
   */
  @Override
  public JasperPrint createPostponedSale() throws JRException {
    PostponedSaleSource source = getPostponedSaleSource();
    return reportFiller.fill("report/postponedSale.jasper", source);
  }
}
