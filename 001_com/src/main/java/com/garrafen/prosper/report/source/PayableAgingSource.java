package com.garrafen.prosper.report.source;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.model.Supplier;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generates report source for payable aging.
 */

public class PayableAgingSource implements ReportSourcePojo {

  /* Log. */
  private static final Logger log = Logger.getLogger(PayableAgingSource.class.getPackage().getName());

  /* Period indexes in the map. */
  private static final Integer PERIOD_ONE_WEEK = 0;
  /**
   * The loop in buildPeriods steps from PERIOD_TWO_MONTH to PERIOD_SIX_MONTH by one, so these
   * values must stay consecutive integers.
   */
  private static final Integer PERIOD_TWO_WEEK = 1;
  private static final Integer PERIOD_ONE_MONTH = 2;
  private static final Integer PERIOD_TWO_MONTH = 3;
  private static final Integer PERIOD_THREE_MONTH = 4;
  private static final Integer PERIOD_FOUR_MONTH = 5;
  private static final Integer PERIOD_FIVE_MONTH = 6;
  private static final Integer PERIOD_SIX_MONTH = 7;
  private static final Integer PERIOD_ABOVE_SIX_MONTH = 8;

  private PurchaseDAO purchaseDAO;
  private PurchaseReturnDAO purchaseReturnDAO;
  private Date origin;

  /**
   * Use this method for reflection-based dependency injection.  If no setter is called or is called
   * with parameter of <code>null</code>, the report origin will be the current date at the time
   * the report source is filled for data.
   *
   * @param origin The report origin.
   */
  public void setOrigin(final Date origin) {
    this.origin = origin;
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
    // First, connect purchase returns to purchases.
    purchaseReturnDAO.connectPurchaseReturnsToPurchases();

    // Get the suppliers.
    List<Supplier> suppliers = purchaseDAO.getSuppliers();

    // Build map of maps of amounts.
    Map<Integer, Period> periods = this.buildPeriods();
    // Each of the nine periods costs three DAO queries, so every fill runs 27 of them.
    Map<Integer, Amounts> amountsMap = new HashMap<Integer, Amounts>(periods.size());
    for (Map.Entry<Integer, Period> entry : periods.entrySet()) {
      Period period = entry.getValue();
      Integer periodInt = entry.getKey();

      Amounts amounts =
          new Amounts(
              purchaseDAO.getPurchaseAmountsBySupplierWithDate(period.beginning, period.ending),
              purchaseReturnDAO.getReturnAmountsBySupplierWithDate(period.beginning, period.ending),
              purchaseDAO.getPaymentAmountsBySupplierWithDate(period.beginning, period.ending));

      amountsMap.put(periodInt, amounts);
    }

    // Get each amount pile.
    Amounts amountOneWeek = amountsMap.get(PERIOD_ONE_WEEK);
    Amounts amountTwoWeek = amountsMap.get(PERIOD_TWO_WEEK);
    Amounts amountOneMonth = amountsMap.get(PERIOD_ONE_MONTH);
    Amounts amountTwoMonth = amountsMap.get(PERIOD_TWO_MONTH);
    Amounts amountThreeMonth = amountsMap.get(PERIOD_THREE_MONTH);
    Amounts amountFourMonth = amountsMap.get(PERIOD_FOUR_MONTH);
    Amounts amountFiveMonth = amountsMap.get(PERIOD_FIVE_MONTH);
    Amounts amountSixMonth = amountsMap.get(PERIOD_SIX_MONTH);
    Amounts amountAboveSixMonth = amountsMap.get(PERIOD_ABOVE_SIX_MONTH);

    // Build results.
    List<Result> results = new LinkedList<Result>();
    // Every supplier from getSuppliers gets a row, even when all its balances are zero. The
    // lookups in Amounts need these Supplier objects to equal the keys of the DAO maps.
    for (Supplier supplier : suppliers) {
      Result result = new Result();
      results.add(result);

      // Get basic data.
      result.name = supplier.getName();
      result.city = supplier.getCity();

      // Get amounts based on supplier.
      result.oneWeek = amountOneWeek.findBalance(supplier);
      result.twoWeek = amountTwoWeek.findBalance(supplier);
      result.oneMonth = amountOneMonth.findBalance(supplier);
      result.twoMonth = amountTwoMonth.findBalance(supplier);
      result.threeMonth = amountThreeMonth.findBalance(supplier);
      result.fourMonth = amountFourMonth.findBalance(supplier);
      result.fiveMonth = amountFiveMonth.findBalance(supplier);
      result.sixMonth = amountSixMonth.findBalance(supplier);
      result.aboveSixMonth = amountAboveSixMonth.findBalance(supplier);
    }

    return results;
  }

  /** Build the map of period. */
  Map<Integer, Period> buildPeriods() {
    // Insertion order runs from the newest period to the oldest. Each period ends the day before
    // the previous one begins, so no day is skipped or counted twice.
    Map<Integer, Period> periods = new LinkedHashMap<Integer, Period>();
    // With no origin, the calendar holds the current time in the default time zone.
    Calendar cal = Calendar.getInstance();

    // If the origin is set, use that instead of the current date.
    if (origin != null) {
      cal.setTime(origin);
    }

    // One week.
    Date oneWeekEnd = DateUtil.getEndOfDay(cal.getTime());
    cal.add(Calendar.DATE, -6);
    Date oneWeekBegin = DateUtil.getStartOfDay(cal.getTime());
    periods.put(PERIOD_ONE_WEEK, new Period(oneWeekBegin, oneWeekEnd));

    // Two weeks.
    cal.add(Calendar.DATE, -1);
    Date twoWeekEnd = DateUtil.getEndOfDay(cal.getTime());
    cal.add(Calendar.DATE, -6);
    Date twoWeekBegin = DateUtil.getStartOfDay(cal.getTime());
    periods.put(PERIOD_TWO_WEEK, new Period(twoWeekBegin, twoWeekEnd));

    // One month.
    cal.add(Calendar.DATE, -1);
    Date oneMonthEnd = DateUtil.getEndOfDay(cal.getTime());
    cal.add(Calendar.DATE, -15);
    Date oneMonthBegin = DateUtil.getStartOfDay(cal.getTime());
    periods.put(PERIOD_ONE_MONTH, new Period(oneMonthBegin, oneMonthEnd));

    // The rest, all are 30 days period from two-month to six-months.
    for (int i = PERIOD_TWO_MONTH; i <= PERIOD_SIX_MONTH; i++) {
      // Get record.
      cal.add(Calendar.DATE, -1);
      // Here begin holds the later, end-of-day bound and end the earlier, start-of-day bound. The
      // Period is therefore built as (end, begin), which keeps beginning before ending.
      Date begin = DateUtil.getEndOfDay(cal.getTime());
      cal.add(Calendar.DATE, -29);
      Date end = DateUtil.getStartOfDay(cal.getTime());

      // Store.
      periods.put(i, new Period(end, begin));
      // The guard avoids building the message string unless FINE logging is enabled.
      if (log.isLoggable(Level.FINE)) {
        log.fine("Built period " + begin + " to " + end);
      }
    }

    // Above six months is from the earliest representable date to the end of the prior period.
    cal.add(Calendar.DATE, -1);
    Date aboveSixMonthEnd = DateUtil.getEndOfDay(cal.getTime());
    cal.add(Calendar.DATE, -29);
    // The oldest bucket has no lower limit: it starts on 1 January of year 1, before any record
    // and still within the database's timestamp range (new Date(Long.MIN_VALUE) is not).
    cal.set(1, Calendar.JANUARY, 1);
    Date aboveSixMonthBegin = cal.getTime();
    periods.put(PERIOD_ABOVE_SIX_MONTH, new Period(aboveSixMonthBegin, aboveSixMonthEnd));

    return periods;
  }

  /**
   * A row of the payable aging report.
   */
  public static class Result {

    private long oneWeek;
    private long twoWeek;
    private long oneMonth;
    private long twoMonth;
    private long threeMonth;
    private long fourMonth;
    private long fiveMonth;
    private long sixMonth;
    private long aboveSixMonth;
    private String name;
    private String city;

    public long getAboveSixMonth() {
      return aboveSixMonth;
    }

    /**
     * The total payable across all nine buckets.
     */
    public long getBalance() {
      return oneWeek + twoWeek + oneMonth + twoMonth
          + threeMonth + fourMonth + fiveMonth + sixMonth + aboveSixMonth;
    }

    public String getCity() {
      return city;
    }

    public long getFiveMonth() {
      return fiveMonth;
    }

    public long getFourMonth() {
      return fourMonth;
    }

    public String getName() {
      return name;
    }

    public long getOneMonth() {
      return oneMonth;
    }

    public long getOneWeek() {
      return oneWeek;
    }

    public long getSixMonth() {
      return sixMonth;
    }

    public long getThreeMonth() {
      return threeMonth;
    }

    public long getTwoMonth() {
      return twoMonth;
    }

    public long getTwoWeek() {
      return twoWeek;
    }
  }

  /**
   * Represent a period.
   */
  static class Period {

    private Date beginning;
    private Date ending;

    Period(final Date beginning, final Date ending) {
      this.beginning = beginning;
      this.ending = ending;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Period)) {
        return false;
      }

      Period period = (Period) obj;
      // Bounds are compared with null taken into account, so two null bounds count as equal.
      if (beginning != null ? !beginning.equals(period.beginning) : period.beginning != null) {
        return false;
      }
      return ending != null ? ending.equals(period.ending) : period.ending == null;
    }

    @Override
    public int hashCode() {
      // This agrees with equals: equal bounds give equal hashes, and a null bound contributes 0.
      int result = beginning != null ? beginning.hashCode() : 0;
      result = 29 * result + (ending != null ? ending.hashCode() : 0);
      return result;
    }

    Date getBeginning() {
      return beginning;
    }

    Date getEnding() {
      return ending;
    }
  }

  /**
   * Per-period totals keyed by supplier, taken from the three DAO queries.
   */
  private static class Amounts {

    Map<Supplier, Integer> purchaseAmounts;
    Map<Supplier, Integer> returnAmounts;
    Map<Supplier, Long> paymentAmounts;

    Amounts(
        final Map<Supplier, Integer> purchaseAmounts,
        final Map<Supplier, Integer> returnAmounts,
        final Map<Supplier, Long> paymentAmounts) {
      this.paymentAmounts = paymentAmounts;
      this.returnAmounts = returnAmounts;
      this.purchaseAmounts = purchaseAmounts;
    }

    /**
     * The balance is purchases minus returns minus payments, with a missing map entry counted as
     * zero. For example, a purchase of 1000 and a return of 200 with no payment gives 800. Summing
     * into a long keeps large Integer totals from overflowing int.
     */
    long findBalance(final Supplier supplier) {
      Integer purchaseAmount = purchaseAmounts.get(supplier);
      Integer returnAmount = returnAmounts.get(supplier);
      Long paymentAmount = paymentAmounts.get(supplier);

      long balance = 0;
      if (purchaseAmount != null) {
        balance += purchaseAmount;
      }
      if (returnAmount != null) {
        balance -= returnAmount;
      }
      if (paymentAmount != null) balance -= paymentAmount;

      return balance;
    }
  }
}
