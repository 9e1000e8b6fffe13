package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SalePayment;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Report source for receivable payments in a date range. Each payment yields one row per sale it
 * covers, then one per giro, then one each for a non-zero cash, return and discount amount.
 */
public class PaidReceivableSource implements ReportSourcePojo {

  private SaleDAO saleDAO;
  private SaleReturnDAO saleReturnDAO;
  private Date beginning;
  private Date ending;
  private Salesman[] salesmen;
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
   * @param saleDAO The sale DAO.
   */
  public void setSaleDAO(final SaleDAO saleDAO) {
    this.saleDAO = saleDAO;
  }

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param saleReturnDAO The sale return DAO.
   */
  public void setSaleReturnDAO(final SaleReturnDAO saleReturnDAO) {
    this.saleReturnDAO = saleReturnDAO;
  }

  /**
   * Use this method for reflection-based dependency injection.
   *
   * @param salesmen The array of selected/included salesmen.
   */
  public void setSalesmen(final Salesman[] salesmen) {
    this.salesmen = salesmen;
  }

  /** @see ReportSourcePojo#fill() */
  public Collection fill() {
    assert beginning != null;
    assert ending != null;
    // This is checked only with assertions enabled. Otherwise, when just one of the two is set,
    // the condition below fails and the region-wide query runs.
    assert (salesmen == null && areas == null) || (salesmen != null && areas != null)
        : "Both of salesmen and areas must be either null or not null";

    // This runs on every fill, before any payment is read.
    saleReturnDAO.connectSaleReturnsToSales();

    // Check whether we should get it by salesmen and areas or only by region.
    List<SalePayment> payments;
    if (salesmen != null && areas != null) {

      // Get payments by salesmen and areas.
      payments =
          saleDAO.getPaymentsByRegionWithAreasAndSalesmen(beginning, ending, areas, salesmen);
    } else {

      // Just get the payment by region.
      payments = saleDAO.getPaymentByRegion(beginning, ending);
    }

    // Build-up results.
    List<Result> results = new LinkedList<Result>();
    // Row order follows the payment list and, within a payment, the iteration order of its sales
    // collection.
    for (SalePayment payment : payments) {

      // Memoize the payment number.
      String paymentNumber = payment.getId();

      // Buyer and salesman tracker.  Keep track of the buyer and salesman encountered so far.
      Buyer lastBuyer = null;
      // Rows that carry no sale take the buyer area, city and salesman from the last sale of this
      // payment. If the payment has no sales, those fields stay null.
      Salesman lastSalesman = null;

      // Iterate through sales.
      Collection<Sale> sales = payment.getSales();
      for (Sale sale : sales) {
        lastBuyer = sale.getBuyer();
        lastSalesman = sale.getSalesman();

        // Sale rows carry the negated transaction amount, rounded. Math.round rounds halves
        // upward, so 1234.5 becomes -1234.5 and then -1234.
        Result result = new Result((int) Math.round(-sale.getTransactionAmount().doubleValue()), sale);
        result.paymentNumber = paymentNumber;
        results.add(result);
      }

      // Store up each giro.
      Set<Giro> giroSet = payment.getUnmodifiableGiros();
      // A null giro set just means no giro rows; the cash, return and discount checks below still
      // run.
      if (giroSet != null) {
        for (Giro giro : giroSet) {
          Result result = new Result(giro.getAmount(), null);
          result.giroMaturity = giro.getMaturity();
          result.giroDate = giro.getIssueDate();
          result.giroNumber = giro.getNumber();
          result.giroBank = giro.getBank();
          result.paymentNumber = paymentNumber;

          // Indicate region.  Use area and city of the lastly encountered sale.
          if (lastBuyer != null) {
            result.buyerArea = lastBuyer.getArea();
            result.buyerCity = lastBuyer.getCity();
          }

          // Indicate salesman.  Use the lastly encountered sale salesman.
          if (lastSalesman != null) {
            result.salesman = lastSalesman.getName();
          }

          results.add(result);
        }
      }

      // If the payment contains any amount of cash, then store that up.
      if (payment.getCashAmount() != 0) {
        Result result = new Result(payment.getCashAmount(), null);
        // This label in the giro number column marks the row as cash rather than a real giro.
        // Return and discount rows are marked the same way below.
        result.giroNumber = "Kas";
        result.paymentNumber = paymentNumber;

        // Indicate region.  Use area and city of the lastly encountered sale.
        if (lastBuyer != null) {
          result.buyerArea = lastBuyer.getArea();
          result.buyerCity = lastBuyer.getCity();
        }

        // Indicate salesman.  Use the lastly encountered sale salesman.
        if (lastSalesman != null) {
          result.salesman = lastSalesman.getName();
        }

        results.add(result);
      }

      // If the payment contains any amount of return, then store that up.
      int pReturn = payment.getReturnAmount();
      if (pReturn != 0) {
        Result result = new Result(pReturn, null);
        result.giroNumber = "Retur";
        result.paymentNumber = paymentNumber;

        // Indicate region.  Use area and city of the lastly encountered sale.
        if (lastBuyer != null) {
          result.buyerArea = lastBuyer.getArea();
          result.buyerCity = lastBuyer.getCity();
        }

        // Indicate salesman.  Use the lastly encountered sale salesman.
        if (lastSalesman != null) {
          result.salesman = lastSalesman.getName();
        }

        results.add(result);
      }

      // If the payment contains any amount of discount, then store that up.
      int pDiscount = payment.getDiscount();
      if (pDiscount != 0) {
        Result result = new Result(pDiscount, null);
        result.giroNumber = "Diskon";
        result.paymentNumber = paymentNumber;

        // Indicate region.  Use area and city of the lastly encountered sale.
        if (lastBuyer != null) {
          result.buyerArea = lastBuyer.getArea();
          result.buyerCity = lastBuyer.getCity();
        }

        // Indicate salesman.  Use the lastly encountered sale salesman.
        if (lastSalesman != null) {
          result.salesman = lastSalesman.getName();
        }

        results.add(result);
      }
    }

    return results;
  }

  /**
   * Encapsulates the paid receivable source result. Each result is a single row of the paid
   * receivable report.
   */
  public static class Result {

    private Integer paidAmount;
    private String paymentNumber;
    private String giroNumber;
    private Date giroDate;
    private Date giroMaturity;
    private String giroBank;
    private String salesman;
    private Integer buyerArea;
    private Timestamp date;
    private String orderNo;
    private String invoiceNo;
    private String buyerCity;
    private String buyerName;

    /**
     * A non-null sale must have a salesman, a buyer and a number, since each is dereferenced here.
     * A null sale leaves every sale field null for the caller to fill.
     */
    Result(final Integer paidAmount, final Sale sale) {
      this.paidAmount = paidAmount;

      // With sale.
      if (sale != null) {
        salesman = sale.getSalesman().getName();
        buyerArea = sale.getBuyer().getArea();
        orderNo = sale.getOrderNo();
        invoiceNo = sale.getNumber().toString();
        buyerCity = sale.getBuyer().getCity();
        buyerName = sale.getBuyer().getName();
        date = sale.getDate();
      }
    }

    public String getPaymentNumber() {
      return paymentNumber;
    }

    public String getGiroBank() {
      return giroBank;
    }

    public Date getGiroDate() {
      return giroDate;
    }

    public Date getGiroMaturity() {
      return giroMaturity;
    }

    public String getGiroNumber() {
      return giroNumber;
    }

    public String getSalesman() {
      return salesman;
    }

    public Integer getBuyerArea() {
      return buyerArea;
    }

    public Timestamp getDate() {
      return date;
    }

    public String getOrderNo() {
      return orderNo;
    }

    public String getInvoiceNo() {
      return invoiceNo;
    }

    public int getReceivableAmount() {
      // There is no receivable amount that we need in this report.
      return 0;
    }

    public Integer getPaidAmount() {
      return paidAmount;
    }

    public String getBuyerCity() {
      return buyerCity;
    }

    public String getBuyerName() {
      return buyerName;
    }
  }
}
