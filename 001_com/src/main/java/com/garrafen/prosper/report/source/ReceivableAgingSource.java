/*
 * fill first calls connectSaleReturnsToSales, then builds nine back-to-back date buckets with
 * buildPeriods. For each bucket it runs three per-buyer queries and wraps their maps in an
 * Amounts. It then emits one Result per buyer from getBuyers, holding that buyer's balance for
 * every bucket. Bucket keys are the PERIOD_ constants 0 through 8; the same keys index the period
 * map and the amounts map. Both DAOs must be injected before fill, while origin may stay unset.
 */
package com.garrafen.prosper.report.source;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Buyer;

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
 * Splits each buyer's balance into age buckets counted back from origin, or from now when origin
 * is null. A bucket's balance is what the sales dated inside it leave owed (nothing for a cash
 * sale) minus the credit returns and the payments dated inside it.
 */
public class ReceivableAgingSource implements ReportSourcePojo {
    /**
     * The logger is named after the package, not the class.
     */
    private static final Logger log = Logger.getLogger(ReceivableAgingSource.class.getPackage().getName());
    /**
     * These keys are also the int bounds of the loop in buildPeriods, so the nine values must stay
     * consecutive from 0 to 8.
     */
    private static final Integer PERIOD_ONE_WEEK = 0;
    private static final Integer PERIOD_TWO_WEEK = 1;
    private static final Integer PERIOD_ONE_MONTH = 2;
    private static final Integer PERIOD_TWO_MONTH = 3;
    private static final Integer PERIOD_THREE_MONTH = 4;
    private static final Integer PERIOD_FOUR_MONTH = 5;
    private static final Integer PERIOD_FIVE_MONTH = 6;
    private static final Integer PERIOD_SIX_MONTH = 7;
    private static final Integer PERIOD_ABOVE_SIX_MONTH = 8;

    private SaleDAO saleDAO;
    private SaleReturnDAO saleReturnDAO;
    /**
     * When null, buildPeriods counts back from the current time on each call.
     */
    private Date origin;

    public void setOrigin(Date origin) {
        this.origin = origin;
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }

    public java.util.Collection fill() {
        saleReturnDAO.connectSaleReturnsToSales();
        List<Buyer> buyers = saleDAO.getBuyers();
        Map<Integer, Period> periods = buildPeriods();
        // Each bucket costs three DAO queries, so a fill issues 27 amount queries.
        Map<Integer, Amounts> amountsMap = new HashMap<Integer, Amounts>(periods.size());
        for (Map.Entry<Integer, Period> entry : periods.entrySet()) {
            Period period = entry.getValue();
            Integer periodInt = entry.getKey();
            final Amounts amounts = new Amounts(
                    saleDAO.getReceivableAmountsByBuyerWithDate(period.beginning, period.ending),
                    saleReturnDAO.getReceivableReturnAmountsByBuyerWithDate(period.beginning, period.ending),
                    saleDAO.getPaymentAmountsByBuyerWithDate(period.beginning, period.ending)
            );
            amountsMap.put(periodInt, amounts);
        }
        // buildPeriods puts every key, so none of these lookups returns null.
        Amounts amountOneWeek = amountsMap.get(PERIOD_ONE_WEEK);
        Amounts amountTwoWeek = amountsMap.get(PERIOD_TWO_WEEK);
        Amounts amountOneMonth = amountsMap.get(PERIOD_ONE_MONTH);
        Amounts amountTwoMonth = amountsMap.get(PERIOD_TWO_MONTH);
        Amounts amountThreeMonth = amountsMap.get(PERIOD_THREE_MONTH);
        Amounts amountFourMonth = amountsMap.get(PERIOD_FOUR_MONTH);
        Amounts amountFiveMonth = amountsMap.get(PERIOD_FIVE_MONTH);
        Amounts amountSixMonth = amountsMap.get(PERIOD_SIX_MONTH);
        Amounts amountAboveSixMonth = amountsMap.get(PERIOD_ABOVE_SIX_MONTH);
        List<Result> results = new LinkedList<Result>();
        // Every buyer gets a row, even one with all buckets zero; a buyer missing from a query's
        // map counts as 0 there.
        for (Buyer buyer : buyers) {
            Result result = new Result();
            results.add(result);
            result.name = buyer.getName();
            result.city = buyer.getCity();
            result.oneWeek = amountOneWeek.findBalance(buyer);
            result.twoWeek = amountTwoWeek.findBalance(buyer);
            result.oneMonth = amountOneMonth.findBalance(buyer);
            result.twoMonth = amountTwoMonth.findBalance(buyer);
            result.threeMonth = amountThreeMonth.findBalance(buyer);
            result.fourMonth = amountFourMonth.findBalance(buyer);
            result.fiveMonth = amountFiveMonth.findBalance(buyer);
            result.sixMonth = amountSixMonth.findBalance(buyer);
            result.aboveSixMonth = amountAboveSixMonth.findBalance(buyer);
        }
        return results;
    }

    /**
     * Counting origin as day 0, the buckets cover: one week, days 0 to -6; two weeks, -7 to -13;
     * one month, -14 to -29; then 30-day blocks from -30 to -59 through -150 to -179; above six
     * months, everything through day -180. Each bucket's later bound comes from
     * DateUtil.getEndOfDay and its earlier bound from getStartOfDay. Each step back first
     * subtracts one day, so consecutive buckets do not share a day. The map is a LinkedHashMap, so
     * iteration follows this newest-first order.
     */
    Map<Integer, Period> buildPeriods() {
        Map<Integer, Period> periods = new LinkedHashMap<Integer, Period>();
        Calendar cal = Calendar.getInstance();
        if (origin != null)
            cal.setTime(origin);
        Date oneWeekEnd = DateUtil.getEndOfDay(cal.getTime());
        cal.add(Calendar.DATE, -6);
        Date oneWeekBegin = DateUtil.getStartOfDay(cal.getTime());
        periods.put(PERIOD_ONE_WEEK, new Period(oneWeekBegin, oneWeekEnd));
        cal.add(Calendar.DATE, -1);
        Date twoWeekEnd = DateUtil.getEndOfDay(cal.getTime());
        cal.add(Calendar.DATE, -6);
        Date twoWeekBegin = DateUtil.getStartOfDay(cal.getTime());
        periods.put(PERIOD_TWO_WEEK, new Period(twoWeekBegin, twoWeekEnd));
        cal.add(Calendar.DATE, -1);
        Date oneMonthEnd = DateUtil.getEndOfDay(cal.getTime());
        cal.add(Calendar.DATE, -15);
        Date oneMonthBegin = DateUtil.getStartOfDay(cal.getTime());
        periods.put(PERIOD_ONE_MONTH, new Period(oneMonthBegin, oneMonthEnd));
        // Here begin holds the bucket's later bound and end its earlier one, so Period(end, begin)
        // still gets them in date order: the first pass covers days -30 to -59.
        for (int i = PERIOD_TWO_MONTH; i <= PERIOD_SIX_MONTH; i++) {
            cal.add(Calendar.DATE, -1);
            Date begin = DateUtil.getEndOfDay(cal.getTime());
            cal.add(Calendar.DATE, -29);
            Date end = DateUtil.getStartOfDay(cal.getTime());
            periods.put(i, new Period(end, begin));
            if (log.isLoggable(Level.FINE)) {
                // Prints the later bound first, since begin holds the later bound.
                log.fine("Built period " + begin + " to " + end);
            }
        }
        cal.add(Calendar.DATE, -1);
        Date aboveSixMonthEnd = DateUtil.getEndOfDay(cal.getTime());
        cal.add(Calendar.DATE, -29);
        // 1 January of year 1, so every older record falls into the last bucket; it is still
        // within the database's timestamp range (new Date(Long.MIN_VALUE) is not).
        cal.set(1, Calendar.JANUARY, 1);
        // Only the year, month and day were reset, so this bound keeps the time of day the
        // calendar already had.
        Date aboveSixMonthBegin = cal.getTime();
        periods.put(PERIOD_ABOVE_SIX_MONTH, new Period(aboveSixMonthBegin, aboveSixMonthEnd));
        return periods;
    }

    /**
     * One row per buyer, one balance per bucket; a bucket's balance is negative when returns and
     * payments exceed sales there.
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
         * The extra plus before oneMonth is a unary plus, so this is the plain sum of all nine
         * buckets: 100 in one week and -20 in two weeks give 80.
         */
        public long getBalance() {
            return oneWeek
                    + twoWeek +
                    +oneMonth
                    + twoMonth
                    + threeMonth
                    + fourMonth
                    + fiveMonth
                    + sixMonth
                    + aboveSixMonth;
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
     * Date bounds of one bucket, passed unchanged to the DAO queries.
     */
    static class Period {
        Date beginning;
        Date ending;

        Period(Date beginning, Date ending) {
            this.beginning = beginning;
            this.ending = ending;
        }

        @SuppressWarnings({"SimplifiableIfStatement"})
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Period)) return false;

            Period period = (Period) obj;

            // Both bounds must match; two null bounds count as equal.
            if (beginning != null ? !beginning.equals(period.beginning) : period.beginning != null) return false;
            if (ending != null ? !ending.equals(period.ending) : period.ending != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            result = (beginning != null ? beginning.hashCode() : 0);
            // Folds both dates in with the factor 29, treating a null date as 0, so equal periods
            // hash alike.
            result = 29 * result + (ending != null ? ending.hashCode() : 0);
            return result;
        }
    }

    /**
     * Per-buyer sums from one bucket's three queries; lookups rely on Buyer's equals and hashCode
     * matching the DAO's keys.
     */
    private static class Amounts {

        Map<Buyer, Integer> saleAmounts;
        Map<Buyer, Integer> returnAmounts;
        Map<Buyer, Integer> paymentAmounts;

        Amounts(Map<Buyer, Integer> saleAmounts, Map<Buyer, Integer> returnAmounts, Map<Buyer, Integer> paymentAmounts) {
            this.paymentAmounts = paymentAmounts;
            this.returnAmounts = returnAmounts;
            this.saleAmounts = saleAmounts;
        }

        /**
         * Sale minus return minus payment, with a missing entry counting as 0: a sale of 500, a
         * return of 50 and a payment of 300 give 150. The sum is kept in a long, so adding three
         * int values cannot overflow.
         */
        long findBalance(Buyer buyer) {
            Integer saleAmount = saleAmounts.get(buyer);
            Integer returnAmount = returnAmounts.get(buyer);
            Integer paymentAmount = paymentAmounts.get(buyer);
            long balance = 0;
            if (saleAmount != null)
                balance += saleAmount.intValue();
            if (returnAmount != null)
                balance -= returnAmount.intValue();
            if (paymentAmount != null)
                balance -= paymentAmount.intValue();
            return balance;
        }
    }

}
