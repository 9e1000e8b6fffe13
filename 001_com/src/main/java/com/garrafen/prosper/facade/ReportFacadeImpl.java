/*
 * Builds time-bucketed report rows of sales, profits, purchases and expenses by walking a sequence
 * of Period objects and querying the injected DAOs once or twice per period. The public methods
 * only pick the sequence: a WeekIterator, a MonthIterator, a YearIterator, or week groups merged
 * by generateWeeklyMonth. Each then hands it to one of the private getPeriod* helpers, which net
 * returns against the base amount, round to a long and keep each period's bounds as epoch
 * milliseconds. The DAO setters must all have been called before any report method runs, because
 * no field is checked for null.
 */
package com.garrafen.prosper.facade;

import com.katalis.commons.util.MonthIterator;
import com.katalis.commons.util.Period;
import com.katalis.commons.util.WeekIterator;
import com.katalis.commons.util.YearIterator;
import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Salesman;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Facade for report related methods
 *
 */
public class ReportFacadeImpl implements ReportFacade {

    /**
     * Used only by generateWeeklyMonth to trace each merged period at FINE level.
     */
    private static final Logger log = Logger.getLogger(ReportFacadeImpl.class.getName());
    
    /**
     * Each DAO is supplied through its setter and read by the report methods with no null check,
     * so a report that needs an unset DAO throws NullPointerException.
     */
    private SaleDAO saleDAO;
    private FlowDAO flowDAO;
    private SaleReturnDAO saleReturnDAO;
    private PurchaseDAO purchaseDAO;
    private PurchaseReturnDAO purchaseReturnDAO;
    private ExpenseDAO expenseDAO;

    public void setExpenseDAO(ExpenseDAO expenseDAO) {
        this.expenseDAO = expenseDAO;
    }

    public void setFlowDAO(FlowDAO flowDAO) {
        this.flowDAO = flowDAO;
    }


    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }


    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }


    public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
        this.purchaseDAO = purchaseDAO;
    }


    public void setPurchaseReturnDAO(PurchaseReturnDAO purchaseReturnDAO) {
        this.purchaseReturnDAO = purchaseReturnDAO;
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<SalesmanPeriodAmountDto> getSalesmanWeeklySales(Date beginning, Date ending) {
        
        // The salesman list, not the keys of the per-week maps, decides which rows are produced,
        // so it is read once and reused for every week.
        List<Salesman> salesmen = saleDAO.getSalesmen();
        WeekIterator iterator = new WeekIterator(beginning, ending);
        List<SalesmanPeriodAmountDto> results = new ArrayList<SalesmanPeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();

            // Both maps are keyed by Salesman, so the lookups below depend on how Salesman defines
            // equality and hashing.
            Map<Salesman, Long> salesAmount = saleDAO.getSaleAmountsBySalesmanWithPeriod(weekBegin, weekEnd);
            Map<Salesman, Long> returnsAmount = saleReturnDAO.getAmountsBySalesmanWithPeriod(weekBegin, weekEnd);
            
            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();
            // Every salesman gets a row for every week, even when neither map holds an entry for
            // them; such rows carry an amount of 0.
            for (Salesman salesman : salesmen) { // Maybe should be based on salesPerson HashMap instead of all salesmen?
                
                Long lSaleAmount = salesAmount.get(salesman);
                Long lReturnAmount = returnsAmount.get(salesman);
                // A missing map entry counts as zero, so a salesman with 500 in sales and no
                // returns gets 500 - 0 = 500.
                long saleAmount = lSaleAmount != null ? lSaleAmount.longValue() : 0;
                long returnAmount = lReturnAmount != null ? lReturnAmount.longValue() : 0;
                
                    
                    // The amount is the net of sales minus returns and can be negative when
                    // returns exceed sales in that week.
                    results.add(new SalesmanPeriodAmountDto(salesman, beginTimeInMillis, endTimeInMillis, (saleAmount - returnAmount)));
            }
            
        }
        
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<SalesmanPeriodAmountDto> getSalesmanWeeklyProfits(Date beginning, Date ending) {

        List<Salesman> salesmen = saleDAO.getSalesmen();
        WeekIterator iterator = new WeekIterator(beginning, ending);
        List<SalesmanPeriodAmountDto> results = new ArrayList<SalesmanPeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();

            // SalesMan,  Double
            Map<Salesman, Double> saleProfitsAmount = flowDAO.getSaleProfitsBySalesmanWithPeriod(weekBegin, weekEnd);
            Map<Salesman, Double> saleReturnProfitsAmount = flowDAO.getSaleReturnProfitsBySalesmanWithPeriod(weekBegin, weekEnd);

            
            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();
            for (Salesman salesman : salesmen) { // Maybe should be based on salesPerson HashMap instead of all salesmen?
                Double dSaleProfitAmount = saleProfitsAmount.get(salesman);
                Double dSaleReturnProfitAmount = saleReturnProfitsAmount.get(salesman);
                // longValue truncates toward zero before subtracting, so profits of 10.9 and 0.2
                // give 10 - 0 = 10 rather than the rounded difference 11.
                long saleProfit = dSaleProfitAmount != null ? dSaleProfitAmount.longValue() : 0;
                long saleReturnProfit = dSaleReturnProfitAmount != null ? dSaleReturnProfitAmount.longValue() : 0;

                results.add(new SalesmanPeriodAmountDto(salesman, beginTimeInMillis, endTimeInMillis, (saleProfit - saleReturnProfit)));
            }

        }

        return results;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<PeriodAmountDto> getWeeklyProfits(Date beginning, Date ending, boolean includeExpense) {
        
        // Weekly buckets come straight from WeekIterator; the helper below does the querying and
        // netting.
        Iterator<Period> iterator = new WeekIterator(beginning, ending);
        return getPeriodProfits(iterator, includeExpense);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<PeriodAmountDto> getWeeklyProfits(Date beginning, Date ending, boolean includeExpense, Salesman salesman) {
        Iterator<Period> iterator = new WeekIterator(beginning, ending);
        return getPeriodProfits(iterator, includeExpense, salesman);
    }

    /**
     * For each period it computes sale profit minus sale-return profit, rounded, minus the
     * period's expense sum when includeExpense is set; the iterator is consumed fully.
     */
    private List<PeriodAmountDto> getPeriodProfits(Iterator<Period> iterator, boolean includeExpense) {
        List<PeriodAmountDto> results = new ArrayList<PeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();
            
            Double saleProfit = flowDAO.getSaleProfitWithPeriod(weekBegin, weekEnd);
            Double returnProfit = flowDAO.getSaleReturnProfitWithPeriod(weekBegin, weekEnd);
            
            Long expense;
            // With includeExpense false the expense DAO is never queried, so expenseDAO may stay
            // unset for those calls.
            if (includeExpense)
                expense = expenseDAO.sumWithPeriod(weekBegin, weekEnd);
            else
                expense = 0L;

            // A null sum, such as a period with no expenses, is treated as 0 so the subtraction
            // below cannot unbox null.
            if (expense == null)
                expense = 0L;
            
            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();
            
            double safeSaleAmount = saleProfit != null ? saleProfit.doubleValue() : 0;
            double safeReturnAmount = returnProfit != null ? returnProfit.doubleValue() : 0;
            
            // A period is skipped only when both profit queries return null; expenses alone never
            // produce a row, and a zero profit still does.
            if (saleProfit != null || returnProfit != null) {
                // Rounding applies to the profit difference before the expense is taken off:
                // 1200.6 - 200.2 = 1000.4 rounds to 1000, and an expense of 300 leaves 700.
                results.add(new PeriodAmountDto(Math.round(safeSaleAmount - safeReturnAmount) - expense, beginTimeInMillis, endTimeInMillis));
            }
        }
        
        return results;
    }
    
    /**
     * Same steps as the helper above, but the profit queries are filtered by salesman.
     */
    private List<PeriodAmountDto> getPeriodProfits(Iterator<Period> iterator, boolean includeExpense, Salesman salesman) {
        List<PeriodAmountDto> results = new ArrayList<PeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();
            
            Double saleProfit = flowDAO.getSaleProfitWithPeriod(weekBegin, weekEnd, salesman);
            Double returnProfit = flowDAO.getSaleReturnProfitWithPeriod(weekBegin, weekEnd, salesman);
            
            Long expense;
            // The expense query takes no salesman, so the whole period's expense is subtracted
            // from a single salesman's profit.
            if (includeExpense)
                expense = expenseDAO.sumWithPeriod(weekBegin, weekEnd);
            else
                expense = 0L;

            if (expense == null)
                expense = 0L;
            
            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();
            
            double safeSaleAmount = saleProfit != null ? saleProfit.doubleValue() : 0;
            double safeReturnAmount = returnProfit != null ? returnProfit.doubleValue() : 0;
            
            if (saleProfit != null || returnProfit != null) {
                results.add(new PeriodAmountDto(Math.round(safeSaleAmount - safeReturnAmount) - expense, beginTimeInMillis, endTimeInMillis));
            }
        }
        
        return results;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<PeriodAmountDto> getWeeklySales(Date beginning, Date ending) {

        Iterator<Period> iterator = new WeekIterator(beginning, ending);
        return getPeriodSales(iterator);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<PeriodAmountDto> getWeeklySales(Date beginning, Date ending, Salesman salesman) {

        Iterator<Period> iterator = new WeekIterator(beginning, ending);
        return getPeriodSales(iterator, salesman);
    }

    /**
     * Nets sale amounts against sale-return amounts per period and rounds half up to a long;
     * periods where both queries return null are left out.
     */
    private List<PeriodAmountDto> getPeriodSales(Iterator<Period> iterator) {
        List<PeriodAmountDto> results = new ArrayList<PeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();
            
            Double saleAmount = saleDAO.getSaleAmountWithPeriod(weekBegin, weekEnd);
            Double returnAmount = saleReturnDAO.getAmountWithPeriod(weekBegin, weekEnd);
            
            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();
            
            double safeSaleAmount = saleAmount != null ? saleAmount.doubleValue() : 0;
            double safeReturnAmount = returnAmount != null ? returnAmount.doubleValue() : 0;
            
            if (saleAmount != null || returnAmount != null) {
                // For example, sales of 750.5 and returns of 100.0 give Math.round(650.5) = 651.
                results.add(new PeriodAmountDto(Math.round(safeSaleAmount - safeReturnAmount), beginTimeInMillis, endTimeInMillis));
            }
        }
        
        return results;
    }
    
    /**
     * Each period's value comes from getExpenseAmountWithPeriod, a different query from the
     * sumWithPeriod used by the profit helpers.
     */
    private List<PeriodAmountDto> getPeriodExpenses(Iterator<Period> iterator) {
        List<PeriodAmountDto> results = new ArrayList<PeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();

            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();

            Long expenseAmount = expenseDAO.getExpenseAmountWithPeriod(weekBegin, weekEnd);

            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();

            long safeExpenseAmount = expenseAmount != null ? expenseAmount.longValue() : 0;

            // Only a null result drops the period; a returned zero still produces a row, so
            // safeExpenseAmount is never defaulted here.
            if (expenseAmount != null) {
                results.add(new PeriodAmountDto(safeExpenseAmount, beginTimeInMillis, endTimeInMillis));
            }
        }

        return results;
    }

    /**
     * Same netting and skipping rules as the unfiltered sales helper, with both queries restricted
     * to the given salesman.
     */
    private List<PeriodAmountDto> getPeriodSales(Iterator<Period> iterator, Salesman salesman) {
        List<PeriodAmountDto> results = new ArrayList<PeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date weekBegin = period.getBeginning();
            Date weekEnd = period.getEnding();
            
            Double saleAmount = saleDAO.getSaleAmountWithPeriod(weekBegin, weekEnd, salesman);
            Double returnAmount = saleReturnDAO.getAmountWithPeriod(weekBegin, weekEnd, salesman);
            
            long beginTimeInMillis = weekBegin.getTime();
            long endTimeInMillis = weekEnd.getTime();
            
            double safeSaleAmount = saleAmount != null ? saleAmount.doubleValue() : 0;
            double safeReturnAmount = returnAmount != null ? returnAmount.doubleValue() : 0;
            
            if (saleAmount != null || returnAmount != null) {
                results.add(new PeriodAmountDto(Math.round(safeSaleAmount - safeReturnAmount), beginTimeInMillis, endTimeInMillis));
            }
        }
        
        return results;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<PeriodAmountDto> getWeeklyPurchases(Date beginning, Date ending) {

        Iterator<Period> iterator = new WeekIterator(beginning, ending);
        return getPeriodPurchases(iterator);
    }

    /**
     * Nets purchases against purchase returns per period, using the same rounding and
     * skip-when-both-null rule as the sales helper.
     */
    private List<PeriodAmountDto> getPeriodPurchases(Iterator<Period> iterator) {
        List<PeriodAmountDto> results = new ArrayList<PeriodAmountDto>(100);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            
            Date begin = period.getBeginning();
            Date end = period.getEnding();
            
            Double purchaseAmount = purchaseDAO.getPurchaseAmountWithPeriod(begin, end);
            Double returnAmount = purchaseReturnDAO.getAmountWithPeriod(begin, end);
            
            long beginTimeInMillis = begin.getTime();
            long endTimeInMillis = end.getTime();
            
            double safePurchaseAmount = purchaseAmount != null ? purchaseAmount.doubleValue() : 0;
            double safeReturnAmount = returnAmount != null ? returnAmount.doubleValue() : 0;
            
            if (purchaseAmount != null || returnAmount != null) {
                // For example, purchases of 2000.4 and returns of 0.3 give Math.round(2000.1) =
                // 2000.
                results.add(new PeriodAmountDto(Math.round(safePurchaseAmount - safeReturnAmount), beginTimeInMillis, endTimeInMillis));
            }
        }
        
        return results;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<PeriodAmountDto> getWeeklySalesMonthSum(Date beginning, Date ending) {
        // The whole range is first collapsed into month-sized groups of weeks, so each row here
        // spans several weeks and is summed by the DAO in one query.
        Iterator<Period> iterator = generateWeeklyMonth(beginning, ending).iterator();
        return getPeriodSales(iterator);
    }

    @Override
    public List<PeriodAmountDto> getWeeklySalesMonthSum(Date beginning, Date ending, Salesman salesman) {
        Iterator<Period> iterator = generateWeeklyMonth(beginning, ending).iterator();
        return getPeriodSales(iterator, salesman);
    }

    @Override
    public List<PeriodAmountDto> getWeeklyProfitsMonthSum(Date beginning, Date ending, boolean includeExpense) {
        Iterator<Period> iterator = generateWeeklyMonth(beginning, ending).iterator();
        return getPeriodProfits(iterator, includeExpense);
    }

    @Override
    public List<PeriodAmountDto> getWeeklyProfitsMonthSum(Date beginning, Date ending, boolean includeExpense, Salesman salesman) {
        Iterator<Period> iterator = generateWeeklyMonth(beginning, ending).iterator();
        return getPeriodProfits(iterator, includeExpense, salesman);
    }

    @Override
    public List<PeriodAmountDto> getWeeklyPurchasesMonthSum(Date beginning, Date ending) {
        Iterator<Period> iterator = generateWeeklyMonth(beginning, ending).iterator();
        return getPeriodPurchases(iterator);
    }

    @Override
    public List<PeriodAmountDto> getMonthlyPurchases(Date beginning, Date ending) {
        // MonthIterator supplies the periods directly; no week grouping is involved.
        return getPeriodPurchases(new MonthIterator(beginning, ending));
    }

    @Override
    public List<PeriodAmountDto> getMonthlySales(Date beginning, Date ending) {
        return getPeriodSales(new MonthIterator(beginning, ending));
    }

    @Override
    public Collection<PeriodAmountDto> getMonthlySales(Date beginning, Date ending, Salesman salesman) {
        return getPeriodSales(new MonthIterator(beginning, ending), salesman);
    }

    @Override
    public List<PeriodAmountDto> getMonthlyProfits(Date beginning, Date ending, boolean includeExpense) {
        return getPeriodProfits(new MonthIterator(beginning, ending), includeExpense);
    }

    @Override
    public Collection<PeriodAmountDto> getMonthlyProfits(Date beginning, Date ending, boolean includeExpense, Salesman salesman) {
        return getPeriodProfits(new MonthIterator(beginning, ending), includeExpense, salesman);
    }

    @Override
    public List<PeriodAmountDto> getMonthlySalesMonthSum(Date beginning, Date ending) {
        // These *MonthSum variants pass YearIterator periods, so each row covers one period
        // produced by that iterator rather than a single month.
        return getPeriodSales(new YearIterator(beginning, ending));
    }
    
    @Override
    public Collection<PeriodAmountDto> getMonthlySalesMonthSum(Date beginning, Date ending, Salesman salesman) {
        return getPeriodSales(new YearIterator(beginning, ending), salesman);
    }
    
    @Override
    public List<PeriodAmountDto> getMonthlyPurchasesMonthSum(Date beginning, Date ending) {
        return getPeriodPurchases(new YearIterator(beginning, ending));
    }

    @Override
    public List<PeriodAmountDto> getMonthlyProfitsMonthSum(Date beginning, Date ending, boolean includeExpense) {
        return getPeriodProfits(new YearIterator(beginning, ending), includeExpense);
    }

    @Override
    public Collection<PeriodAmountDto> getMonthlyProfitsMonthSum(Date beginning, Date ending, boolean includeExpense, Salesman salesman) {
        return getPeriodProfits(new YearIterator(beginning, ending), includeExpense, salesman);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public Collection<PeriodAmountDto> getWeeklyExpenses(Date beginning, Date ending) {
        // Same weekly bucketing as the other weekly reports, feeding the expense helper.
        Iterator<Period> iterator = new WeekIterator(beginning, ending);
        return getPeriodExpenses(iterator);
    }

    @Override
    public Collection<PeriodAmountDto> getWeeklyExpensesMonthSum(Date beginning, Date ending) {
        Iterator<Period> iterator = generateWeeklyMonth(beginning, ending).iterator();
        return getPeriodExpenses(iterator);
    }

    /**
     * Merges consecutive weeks from a WeekIterator into one Period per month, which runs from the
     * first week's start to the end of the week that closes the month. Weeks after the last
     * closing week are never added, so a range that ends mid-month yields no entry for that
     * partial month.
     */
    List<Period> generateWeeklyMonth(Date beginning, Date ending) {
        List<Period> results = new ArrayList<Period>();
        
        // The Calendar uses the default time zone and locale, which set the first day of the week
        // and so the WEEK_OF_MONTH values read below.
        Calendar cal = Calendar.getInstance();
        
        Date monthBegin = null;
        WeekIterator iterator = new WeekIterator(beginning, ending);
        while (iterator.hasNext()) {
            Period period = iterator.next();
            // A null monthBegin marks the first week of a new group, whose start becomes the
            // merged period's start.
            if (monthBegin == null) {
                monthBegin = period.getBeginning();
            }
            Date monthEnd = period.getEnding();
            
            // Each week is judged by its end date, so a week crossing a month boundary belongs to
            // the month it ends in.
            cal.setTime(monthEnd);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentYear = cal.get(Calendar.YEAR);
            int currentWeek = cal.get(Calendar.WEEK_OF_MONTH);
            // getActualMaximum gives the number of week rows in this particular month, which
            // varies with the month's length and starting weekday.
            int maxWeek = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
            
            // Moving the calendar one week ahead lets the test below see whether the next week
            // would land in a new month.
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            // The group closes on the month's last week, or when a week later falls in a later
            // month or year; the year check is what closes December, since January's month index 0
            // is not greater than 11.
            if (currentWeek >= maxWeek || cal.get(Calendar.MONTH) > currentMonth || cal.get(Calendar.YEAR) > currentYear) {
                results.add(new Period(monthBegin, monthEnd));
                if (log.isLoggable(Level.FINE))
                    log.fine("Added period of " + monthBegin + " - " + monthEnd + " to results");
                // Clearing monthBegin makes the next week start a fresh group.
                monthBegin = null;
            }
        }
        
        return results;
    }
}
