/*
 * Builds the monthly version of the performance charts by overriding the plot factory and the
 * dataset factories inherited from WeeklyPerformanceCharter. Each dataset factory queries the
 * report facade and turns every PeriodAmountDto into one value in a PeriodCategoryDataset, keyed
 * by a series name and a Month or Year category. It also widens the dataset's recorded period to
 * cover that DTO. Amounts are divided by 1000 and rounded, so the charts show thousands. The plot
 * it creates lists only Month categories on its axis.
 */
package com.garrafen.prosper.chart.impl;

import com.garrafen.prosper.facade.PeriodAmountDto;
import com.garrafen.prosper.model.Salesman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.time.Month;
import org.jfree.data.time.Year;

public class MonthlyPerformanceCharter extends WeeklyPerformanceCharter {

	@Override
	protected CategoryPlot createCategoryPlot() {
		// Anonymous plot whose axis category list keeps only Month keys. Any other key type,
		// including the Year keys made by createMonthlyDataset, is left off the axis, and the
		// order of the superclass list is kept.
		return new CategoryPlot() {
			
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			@Override
			public List getCategoriesForAxis(CategoryAxis axis) {
				List categories = super.getCategoriesForAxis(axis);
				List<Month> months = new ArrayList<Month>(categories.size());
				for (Object o : categories) {
					if (o instanceof Month) {
						months.add((Month) o);
					}
				}
				return months;
			}
			
		};
	}
	
	@Override
	protected String createChartTitle() {
		return "Kinerja Bulanan";
	}

	@Override
	protected PeriodCategoryDataset createSalePurchaseExpenseDataset(Date beginning, Date ending, Salesman salesman) {
		PeriodCategoryDataset dataset = new PeriodCategoryDataset();
		Collection<PeriodAmountDto> saleDtos;
		// A null salesman selects the totals over all salesmen; otherwise sales are restricted to
		// that salesman.
		if (salesman == null) {
			saleDtos = getReportFacade().getMonthlySales(beginning, ending);
		} else {
			saleDtos = getReportFacade().getMonthlySales(beginning, ending, salesman);
		}

		// One Date is reused for every DTO. This works because Month and Year copy their month and
		// year out of it when constructed.
		Date time = new Date();
		for (PeriodAmountDto dto : saleDtos) {
			time.setTime(dto.getBeginningMillis());
			
			// Rounding to thousands turns an amount of 1,234,567 into 1235. A second DTO for the
			// same series and month replaces the earlier value rather than adding to it.
			dataset.addValue(Math.round(dto.getAmount() / 1000.), "Penjualan", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		// Purchases are queried by date range alone, so the salesman argument does not affect this
		// series.
		Collection<PeriodAmountDto> purchaseDtos = getReportFacade().getMonthlyPurchases(beginning, ending);
		for (PeriodAmountDto dto : purchaseDtos) {
			time.setTime(dto.getBeginningMillis());
			
			dataset.addValue(Math.round(dto.getAmount() / 1000.), "Pembelian", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		return dataset;
	}

	@Override
	protected PeriodCategoryDataset createProfitDataset(Date beginning, Date ending, boolean includeExpense, Salesman salesman) {
		PeriodCategoryDataset dataset = new PeriodCategoryDataset();
		Collection<PeriodAmountDto> dtos;
		if (salesman == null) {
			dtos = getReportFacade().getMonthlyProfits(beginning, ending, includeExpense);
		} else {
			dtos = getReportFacade().getMonthlyProfits(beginning, ending, includeExpense, salesman);
		}
		Date time = new Date();
		for (PeriodAmountDto dto : dtos) {
			time.setTime(dto.getBeginningMillis());
			
			dataset.addValue(Math.round(dto.getAmount() / 1000.), "Laba", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		return dataset;
	}

	@Override
	protected PeriodCategoryDataset createMonthlyDataset(Date beginning, Date ending, boolean includeExpense, Salesman salesman) {
		PeriodCategoryDataset dataset = new PeriodCategoryDataset();
		Collection<PeriodAmountDto> saleDtos;
		if (salesman == null) {
			saleDtos = getReportFacade().getMonthlySalesMonthSum(beginning, ending);
		} else {
			saleDtos = getReportFacade().getMonthlySalesMonthSum(beginning, ending, salesman);
		}

		Date time = new Date();
		for (PeriodAmountDto dto : saleDtos) {
			// The Year category comes from the DTO's ending instant, so a sum that starts in one
			// year and ends in the next is filed under the later year.
			time.setTime(dto.getEndingMillis());
			
			dataset.addValue(Math.round(dto.getAmount() / 1000.), "Penjualan Tahunan", new Year(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}
		
		Collection<PeriodAmountDto> purchaseDtos = getReportFacade().getMonthlyPurchasesMonthSum(beginning, ending);
		for (PeriodAmountDto dto : purchaseDtos) {
			time.setTime(dto.getEndingMillis());

			dataset.addValue(Math.round(dto.getAmount() / 1000.), "Pembelian Tahunan", new Year(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}
		
		Collection<PeriodAmountDto> profitDtos;
		if (salesman == null) {
			profitDtos = getReportFacade().getMonthlyProfitsMonthSum(beginning, ending, includeExpense);
		} else {
			profitDtos = getReportFacade().getMonthlyProfitsMonthSum(beginning, ending, includeExpense, salesman);
		}
		for (PeriodAmountDto dto : profitDtos) {
			time.setTime(dto.getEndingMillis());

			dataset.addValue(Math.round(dto.getAmount() / 1000.), "Laba Tahunan", new Year(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		return dataset;
	}
	
}
