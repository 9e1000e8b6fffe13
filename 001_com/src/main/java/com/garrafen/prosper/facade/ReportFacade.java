/*
 * Reports that total sales, profits, purchases and expenses over a date range, bucketed by week or
 * month, as PeriodAmountDto rows.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Salesman;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ReportFacade {

    /**
     * Per-salesman weekly series, returned as SalesmanPeriodAmountDto rows rather than plain
     * period amounts.
     */
    List<SalesmanPeriodAmountDto> getSalesmanWeeklySales(Date start, Date end);

    List<SalesmanPeriodAmountDto> getSalesmanWeeklyProfits(Date start, Date end);

    List<PeriodAmountDto> getWeeklySales(Date start, Date end);

    /**
     * The overloads that take a Salesman add that salesman as an extra argument to the same
     * report.
     */
    List<PeriodAmountDto> getWeeklySales(Date start, Date end, Salesman salesman);

    /**
     * The profit reports take a flag for leaving third-party sales out.
     */
    List<PeriodAmountDto> getWeeklyProfits(Date start, Date end, boolean ignoreThirdPartySale);

    List<PeriodAmountDto> getWeeklyProfits(Date start, Date end, boolean ignoreThirdPartySale, Salesman salesman);

    List<PeriodAmountDto> getWeeklyPurchases(Date start, Date end);

    /**
     * The MonthSum variants use the same weekly or monthly buckets as their plain counterparts but
     * carry a month-level sum.
     */
    List<PeriodAmountDto> getWeeklySalesMonthSum(Date start, Date end);

    List<PeriodAmountDto> getWeeklySalesMonthSum(Date start, Date end, Salesman salesman);

    List<PeriodAmountDto> getWeeklyProfitsMonthSum(Date start, Date end, boolean ignoreThirdPartySale);

    List<PeriodAmountDto> getWeeklyProfitsMonthSum(Date start, Date end, boolean ignoreThirdPartySale, Salesman salesman);

    List<PeriodAmountDto> getWeeklyPurchasesMonthSum(Date start, Date end);

    /**
     * The monthly reports return a Collection, not a List, so callers should not rely on index
     * access.
     */
    Collection<PeriodAmountDto> getMonthlyPurchases(Date start, Date end);

    Collection<PeriodAmountDto> getMonthlySales(Date start, Date end);

    Collection<PeriodAmountDto> getMonthlySales(Date start, Date end, Salesman salesman);

    Collection<PeriodAmountDto> getMonthlyProfits(Date start, Date end, boolean ignoreThirdPartySale);

    Collection<PeriodAmountDto> getMonthlyProfits(Date start, Date end, boolean ignoreThirdPartySale, Salesman salesman);

    Collection<PeriodAmountDto> getMonthlySalesMonthSum(Date start, Date end);

    Collection<PeriodAmountDto> getMonthlySalesMonthSum(Date start, Date end, Salesman salesman);

    Collection<PeriodAmountDto> getMonthlyPurchasesMonthSum(Date start, Date end);

    Collection<PeriodAmountDto> getMonthlyProfitsMonthSum(Date start, Date end, boolean ignoreThirdPartySale);

    Collection<PeriodAmountDto> getMonthlyProfitsMonthSum(Date start, Date end, boolean ignoreThirdPartySale, Salesman salesman);

    Collection<PeriodAmountDto> getWeeklyExpenses(Date start, Date end);

    Collection<PeriodAmountDto> getWeeklyExpensesMonthSum(Date start, Date end);
}
