package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.model.momentum.Purchase;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Provides report source to payable report.
 */

public class PayableSource implements ReportSourcePojo {

  private PurchaseDAO purchaseDAO;
  private PurchaseReturnDAO purchaseReturnDAO;
  private Date beginning;
  private Date ending;
  private Integer[] areas;

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param areas The array of area codes.
   */
  public void setAreas(final Integer[] areas) {
    this.areas = areas;
  }

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param beginning The beginning of the date range.
   */
  public void setBeginning(final Date beginning) {
    this.beginning = beginning;
  }

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param ending The ending of the date range.
   */
  public void setEnding(final Date ending) {
    this.ending = ending;
  }

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param purchaseDAO The purchase DAO.
   */
  public void setPurchaseDAO(final PurchaseDAO purchaseDAO) {
    this.purchaseDAO = purchaseDAO;
  }

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param purchaseReturnDAO The purchase return DAO.
   */
  public void setPurchaseReturnDAO(final PurchaseReturnDAO purchaseReturnDAO) {
    this.purchaseReturnDAO = purchaseReturnDAO;
  }

  /** @see ReportSourcePojo#fill() */
  public Collection fill() {
    // These checks run only with assertions enabled.
    assert beginning != null;
    assert ending != null;

    // First thing to do, connect purchase returns to purchases.
    purchaseReturnDAO.connectPurchaseReturnsToPurchases();

    // Determine whether we retrieve it by areas or only by region.
    List<Purchase> purchases;
    // A null area array and an empty one both mean no area filter.
    if (areas != null && areas.length > 0) {
      // Get purchases by region with areas.
      purchases = purchaseDAO.getPurchasesWithDateAndAreasByRegion(
          beginning, ending, areas);
    } else {
      // Just get the purchases by region.
      purchases = purchaseDAO.getPurchasesByRegion(beginning, ending);
    }

    // Build results from unpaid purchases only, without any paid amount.
    List<Result> results = new LinkedList<Result>();
    for (Purchase purchase : purchases) {
      // Paid purchases are skipped, so only open payables appear, and every row has a null paid
      // amount.
      if (purchase.isPaid()) continue;
      results.add(new Result(null, purchase));
    }

    // Sort final result.
    Collections.sort(results, new Comparator<Result>() {
      public int compare(final Result o1, final Result o2) {
        // Rows sort by supplier area, city and name, then paid date, maturity and date.
        // CompareToBuilder puts null before any non-null value, so rows missing a key sort first
        // within their group.
        return new CompareToBuilder()
            .append(o1.getSupplierArea(), o2.getSupplierArea())
            .append(o1.getSupplierCity(), o2.getSupplierCity())
            .append(o1.getSupplierName(), o2.getSupplierName())
            .append(o1.getPaidDate(), o2.getPaidDate())
            .append(o1.getMaturityDate(), o2.getMaturityDate())
            .append(o1.getDate(), o2.getDate())
            .toComparison();
      }
    });

    return results;
  }

  /**
   * Encapsulate the results of this report.  Each instance of this represents a row in
   * the report.
   */
  public static class Result {

    private Purchase purchase;
    private Integer paidAmount;

    /**
     * @param paidAmount The amount paid in this case.
     */
    Result(final Integer paidAmount, final Purchase purchase) {
      this.paidAmount = paidAmount;
      this.purchase = purchase;
    }

    /**
     * These getters always return null; rows from this source carry no payment or giro data.
     */
    public String getPaymentNumber() {
      return null;
    }

    public String getGiroBank() {
      return null;
    }

    public String getGiroNumber() {

      return null;
    }

    public Date getGiroDate() {
      return null;
    }

    public Date getGiroMaturity() {
      return null;
    }

    public Integer getSupplierArea() {
      return purchase.getSupplier().getArea();
    }

    public Timestamp getDate() {
      return purchase.getDate();
    }

    /**
     * The order number column shows the purchase invoice number, and the invoice number column
     * shows the purchase number.
     */
    public String getOrderNo() {
      return purchase.getInvoiceNo();
    }

    public String getInvoiceNo() {
      // The purchase number must be non-null, since toString is called on it.
      return purchase.getNumber().toString();
    }

    /**
     * The amount is rounded to a whole number, so 1234.5 becomes 1235. Values beyond the int range
     * wrap in the cast.
     */
    public int getPayableAmount() {
      return (int) Math.round(purchase.getPayableAmount().doubleValue());
    }

    public Integer getPaidAmount() {
      return paidAmount;
    }

    public String getSupplierCity() {
      return purchase.getSupplier().getCity();
    }

    public String getSupplierName() {
      return purchase.getSupplier().getName();
    }

    public Date getPaidDate() {
      // Cash purchases use the purchase date as the paid date, and others use the recorded paid
      // date. Payment info must be non-null.
      return (purchase.getPaymentInfo().isCash()) ? purchase.getDate() : purchase.getPaidDate();
    }

    public Date getMaturityDate() {
      return purchase.getMaturity();
    }

    public int getCreditPeriod() {
      Float creditPeriod = Float.valueOf(purchase.getPaymentInfo().getCreditPeriod());
      // intValue drops any fraction toward zero, so 30.9 becomes 30.
      return creditPeriod.intValue();
    }
  }
}
