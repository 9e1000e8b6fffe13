package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.model.momentum.Purchase;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Report source for purchases already paid within a date range and set of areas. Each purchase
 * becomes one row.
 */
public class PaidPayableSource implements ReportSourcePojo {

  private PurchaseDAO purchaseDAO;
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
   * Use this method for reflection-based dependency injection. The value is ignored.
   *
   * @param purchaseReturnDAO The purchase return DAO.
   */
  public void setPurchaseReturnDAO(final PurchaseReturnDAO purchaseReturnDAO) {
  }

  /** @see ReportSourcePojo#fill() */
  public Collection fill() {
    // These checks run only when assertions are enabled. Otherwise a null bound or area array
    // reaches the DAO query unchecked.
    assert beginning != null;
    assert ending != null;
    assert areas != null : "Areas should not be null";

    // First, try to get all paid purchases between the beginning and ending dates.
    List<Purchase> purchases =
        purchaseDAO.getPurchasesWithDateAreasAndPaidByRegion(beginning, ending, areas, true);

    // Build the list of results.
    List<Result> results = new LinkedList<Result>();
    for (Purchase purchase : purchases) {
      // The paid amount is the transaction amount rounded to a whole number, so 1234.5 becomes
      // 1235. Math.round yields a long, and the int cast wraps any value outside the int range.
      results.add(new Result((int) Math.round(purchase.getTransactionAmount().doubleValue()), purchase));
    }

    return results;
  }

  /**
   * The result of this payable source's <code>fill</code> call. Each instance of this class
   * represents a row in the report.
   */
  public static class Result {

    private Purchase purchase;
    private Integer paidAmount;

    /**
     * @param paidAmount The amount paid. This reflects the purchase transaction amount.
     */
    public Result(final Integer paidAmount, final Purchase purchase) {
      this.paidAmount = paidAmount;
      this.purchase = purchase;
    }

    public Timestamp getDate() {
      return purchase.getDate();
    }

    public Date getInvoiceDate() {
      return purchase.getInvoiceDate();
    }

    public String getInvoiceNo() {
      return purchase.getInvoiceNo();
    }

    public int getPayableAmount() {
      // There is no "payable amount" here.
      return 0;
    }

    public Integer getPaidAmount() {
      return paidAmount;
    }

    /**
     * The supplier getters require every purchase to have a supplier; a null one throws here.
     */
    public String getSupplierCity() {
      return purchase.getSupplier().getCity();
    }

    public String getSupplierName() {
      return purchase.getSupplier().getName();
    }

    public Integer getSupplierArea() {
      return purchase.getSupplier().getArea();
    }
  }
}
