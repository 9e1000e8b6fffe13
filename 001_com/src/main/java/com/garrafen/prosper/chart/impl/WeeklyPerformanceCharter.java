/*
 * Builds a weekly performance chart: either one category plot per salesman or a single plot for
 * everyone, stacked in a combined plot that shares one value axis. build runs inventory costing,
 * creates the combined plot and hands over to modify. modify re-creates and adds the subplots
 * whenever their count no longer fits the split setting, then reloads every subplot's data. Each
 * subplot draws three datasets by index: monthly sums as areas at 0, weekly sales, purchases and
 * expenses as bars at 1, and weekly profit at 2. Amounts are shown in thousands, and the date
 * range covered by all loaded data becomes a subtitle under the legend.
 */
package com.garrafen.prosper.chart.impl;

import com.garrafen.prosper.chart.Charter;
import com.garrafen.prosper.chart.ImitateBarRenderer;
import com.garrafen.prosper.facade.PeriodAmountDto;
import com.garrafen.prosper.facade.ReportFacade;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.util.CalendarPeriod;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.renderer.AreaRendererEndType;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Month;
import org.jfree.data.time.Week;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class WeeklyPerformanceCharter implements Charter<PeriodPerformanceConfig> {
	private ReportFacade reportFacade;
	private SessionFacade sessionFacade;
	/**
	 * Keyed by salesman in insertion order, so subplots follow the order returned by getSalesmen.
	 * The single unsplit plot is stored under a null key, which modify checks to tell the two
	 * modes apart.
	 */
	private Map<Salesman, CategoryPlot> plotMap = new LinkedHashMap<Salesman, CategoryPlot>();
	/**
	 * Replaced on every build; modify compares its subplot count with the split setting to decide
	 * whether to rebuild.
	 */
	private CombinedRangeCategoryPlot combinedRangeCategoryPlot;

	protected ReportFacade getReportFacade() {
		return reportFacade;
	}

	public void setReportFacade(ReportFacade reportFacade) {
		this.reportFacade = reportFacade;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	@Override
	public JFreeChart build(PeriodPerformanceConfig config) {
		// Called first, before modify reads any report data for this chart.
		sessionFacade.performInventoryCosting();
		combinedRangeCategoryPlot = new CombinedRangeCategoryPlot();
		// Fills plotMap but adds nothing to the fresh combined plot, so its subplot count is zero
		// and the modify call below always rebuilds and adds the subplots.
		buildCombinedPlot(config);
		JFreeChart jfreechart = new JFreeChart(createChartTitle(),
				JFreeChart.DEFAULT_TITLE_FONT, combinedRangeCategoryPlot, true);
		modify(jfreechart, config);
		return jfreechart;
	}

	protected String createChartTitle() {
		return "Kinerja Mingguan";
	}

	/**
	 * Creates and decorates one plot per salesman, or one under the null key, and stores them in
	 * plotMap only; adding them to the combined plot is left to the caller.
	 */
	protected void buildCombinedPlot(PeriodPerformanceConfig config) {
		if (config.isSplitSalesman()) {
			List<Salesman> salesmans = sessionFacade.getSalesmen();
			for (Salesman salesman : salesmans) {
				CategoryPlot plot = createCategoryPlot();
				decoratePlot(plot, salesman.getName());
				plotMap.put(salesman, plot);
			}
		} else {
			CategoryPlot plot = createCategoryPlot();
			decoratePlot(plot, null);
			plotMap.put(null, plot);
		}
	}

	protected CategoryPlot createCategoryPlot() {
		return new PerformanceCategoryPlot();
	}

	/**
	 * Renderer, dataset and domain-axis indices line up with modifyPlot: 0 draws the monthly
	 * areas, 1 the weekly bars, 2 the profit series. All three renderers share one label generator
	 * instance.
	 */
	protected void decoratePlot(CategoryPlot plot, String salesmanName) {
		BarRenderer barRenderer = new BarRenderer();
		StandardCategoryItemLabelGenerator labelGenerator = new StandardCategoryItemLabelGenerator();
		barRenderer.setBaseItemLabelGenerator(labelGenerator);
		barRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		barRenderer.setItemMargin(0);
		plot.setRenderer(1, barRenderer);

		ImitateBarRenderer imitateBarRenderer = new ImitateBarRenderer(1);
		imitateBarRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		imitateBarRenderer.setBaseItemLabelGenerator(labelGenerator);
		imitateBarRenderer.setItemMargin(0);
		plot.setRenderer(2, imitateBarRenderer);

		AreaRenderer areaRenderer = new AreaRenderer();
		areaRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		areaRenderer.setBaseItemLabelGenerator(labelGenerator);
		areaRenderer.setEndType(AreaRendererEndType.LEVEL);
		plot.setRenderer(0, areaRenderer);

		// The label matches the division of every amount by 1000 in the dataset builders.
		plot.setRangeAxis(new NumberAxis("Ribuan Rupiah"));
		// In the unsplit mode the salesman name is null, which leaves this axis without a label.
		CategoryAxis salesmanAxis = new CategoryAxis(salesmanName);
		salesmanAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
		salesmanAxis.setCategoryMargin(0);
		plot.setDomainAxis(0, salesmanAxis);
		// One invisible axis instance serves indices 1 and 2; its 0.2 margin differs from the 0
		// margin of the visible axis.
		CategoryAxis hiddenAxis = new CategoryAxis();
		hiddenAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
		hiddenAxis.setCategoryMargin(0.2);
		hiddenAxis.setVisible(false);
		plot.setDomainAxis(1, hiddenAxis);
		plot.setDomainAxis(2, hiddenAxis);

		plot.setDomainGridlinesVisible(true);
		plot.setRangeCrosshairVisible(true);
		plot.setRangeGridlinesVisible(true);
		// FORWARD draws dataset 0 first, so the monthly areas lie beneath the bars, and the 0.8
		// alpha keeps them partly visible.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		plot.setForegroundAlpha(0.8F);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void modify(JFreeChart chart, PeriodPerformanceConfig config) {
		List<Object> subtitles = new ArrayList<Object>(2);
		boolean rebuildPlot = false;
		if (config.isSplitSalesman()) {
			// A split chart with one subplot or none is rebuilt; with exactly one salesman this
			// holds on every call.
			if (combinedRangeCategoryPlot.getSubplots().size() <= 1) {
				rebuildPlot = true;
			}
		} else {
			// Rebuilds unless there is exactly one subplot and a plot is stored under the null
			// key.
			if (combinedRangeCategoryPlot.getSubplots().size() != 1 || !plotMap.containsKey(null)) {
				rebuildPlot = true;
			}
		}
		if (rebuildPlot) {
			// Old subplots are removed from the combined plot while the map still holds them,
			// before the map is cleared.
			for (CategoryPlot plot : plotMap.values()) {
				combinedRangeCategoryPlot.remove(plot);
			}
			plotMap.clear();
			buildCombinedPlot(config);
			for (CategoryPlot plot : plotMap.values()) {
				combinedRangeCategoryPlot.add(plot);
			}
		}

		// One period object is shared across all subplots, so the subtitle spans the widest range
		// that any of them loaded.
		MutablePeriod period = new MutablePeriod();
		for (Map.Entry<Salesman, CategoryPlot> entry : plotMap.entrySet()) {
			modifyPlot(config, period, entry.getValue(), entry.getKey());
		}

		// setSubtitles below replaces every existing subtitle, including the legend added by the
		// JFreeChart constructor, so repeated calls don't pile up legends.
		LegendTitle legend = new LegendTitle(chart.getPlot());
		legend.setMargin(new RectangleInsets(1, 1, 1, 1));
		legend.setFrame(new BlockBorder());
		legend.setBackgroundPaint(Color.white);
		legend.setPosition(RectangleEdge.BOTTOM);
		subtitles.add(legend);
		subtitles.add(new TextTitle(CalendarPeriod.period(new Date(period.getBeginning()), new Date(period
		    .getEnding()))));
		chart.setSubtitles(subtitles);
	}

	/**
	 * Turns item labels on or off per config, loads the three datasets for one subplot and widens
	 * period to cover them.
	 */
	protected void modifyPlot(PeriodPerformanceConfig config, MutablePeriod period, CategoryPlot plot, Salesman salesman) {

		plot.getRenderer(0).setBaseItemLabelsVisible(config.isShowLabel());
		plot.getRenderer(1).setBaseItemLabelsVisible(config.isShowLabel());
		plot.getRenderer(2).setBaseItemLabelsVisible(config.isShowLabel());

		PeriodCategoryDataset saleDataset = createSalePurchaseExpenseDataset(config.getBeginning(),
		    config.getEnding(), salesman);
		PeriodCategoryDataset profitDataset = createProfitDataset(config.getBeginning(),
		    config.getEnding(), config.isIncludeExpense(), salesman);
		PeriodCategoryDataset monthlyDataset = createMonthlyDataset(config.getBeginning(),
		    config.getEnding(), config.isIncludeExpense(), salesman);

		plot.setDataset(1, saleDataset);
		plot.setDataset(2, profitDataset);
		plot.setDataset(0, monthlyDataset);

		// A zero field means not yet set, and seeding it from the sales dataset keeps Math.min
		// from holding onto 0. Example: sales start 1000, profit 800, monthly 500 gives 500; a
		// later subplot starting at 700 leaves it at 500.
		if (period.getBeginning() == 0l) period.setBeginning(saleDataset.getBeginingMillis());
		long beginning = Math.min(period.getBeginning(), saleDataset.getBeginingMillis());
		beginning = Math.min(profitDataset.getBeginingMillis(), beginning);
		beginning = Math.min(monthlyDataset.getBeginingMillis(), beginning);
		period.setBeginning(beginning);

		// The end works the same way with Math.max: ends of 2000, 2100 and 1900 give 2100.
		if (period.getEnding() == 0l) period.setEnding(saleDataset.getEndingMillis());
		long ending = Math.max(period.getEnding(), saleDataset.getEndingMillis());
		ending = Math.max(profitDataset.getEndingMillis(), ending);
		ending = Math.max(monthlyDataset.getEndingMillis(), ending);
		period.setEnding(ending);
	}

	/**
	 * Sales use the salesman filter when one is given, but purchases and expenses are read
	 * unfiltered, so they are the same in each salesman's subplot. Each amount becomes a value in
	 * its series, keyed by the Week that holds the entry's start.
	 */
	protected PeriodCategoryDataset createSalePurchaseExpenseDataset(Date beginning, Date ending,
	    Salesman salesman) {
		PeriodCategoryDataset dataset = new PeriodCategoryDataset();
		Collection<PeriodAmountDto> saleDtos;
		if (salesman == null) {
			saleDtos = reportFacade.getWeeklySales(beginning, ending);
		} else {
			saleDtos = reportFacade.getWeeklySales(beginning, ending, salesman);
		}
		// One Date is reused for every entry; each Week is built from its value at that moment.
		Date time = new Date();
		for (PeriodAmountDto dto : saleDtos) {
			time.setTime(dto.getBeginningMillis());
			// Rounded thousands: 1,499,500 gives 1499.5, which Math.round turns into 1500.
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Penjualan", new Week(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		Collection<PeriodAmountDto> purchaseDtos = reportFacade.getWeeklyPurchases(beginning, ending);
		for (PeriodAmountDto dto : purchaseDtos) {
			time.setTime(dto.getBeginningMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Pembelian", new Week(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		Collection<PeriodAmountDto> expenseDtos = reportFacade.getWeeklyExpenses(beginning, ending);
		for (PeriodAmountDto dto : expenseDtos) {
			time.setTime(dto.getBeginningMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Biaya", new Week(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}
		return dataset;
	}

	/**
	 * Weekly profits, filtered by salesman when one is given; includeExpense is passed to the
	 * report facade unchanged.
	 */
	protected PeriodCategoryDataset createProfitDataset(Date beginning, Date ending,
	    boolean includeExpense, Salesman salesman) {
		PeriodCategoryDataset dataset = new PeriodCategoryDataset();
		Collection<PeriodAmountDto> dtos;
		if (salesman == null) {
			dtos = reportFacade.getWeeklyProfits(beginning, ending, includeExpense);
		} else {
			dtos = reportFacade.getWeeklyProfits(beginning, ending, includeExpense, salesman);
		}
		Date time = new Date();
		for (PeriodAmountDto dto : dtos) {
			time.setTime(dto.getBeginningMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Laba", new Week(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}
		return dataset;
	}

	/**
	 * Builds four monthly series for the area renderer: sales and profit follow the salesman
	 * filter, while purchases and expenses are read unfiltered.
	 */
	protected PeriodCategoryDataset createMonthlyDataset(Date beginning, Date ending,
	    boolean includeExpense, Salesman salesman) {
		PeriodCategoryDataset dataset = new PeriodCategoryDataset();
		Collection<PeriodAmountDto> saleDtos;
		if (salesman == null) {
			saleDtos = reportFacade.getWeeklySalesMonthSum(beginning, ending);
		} else {
			saleDtos = reportFacade.getWeeklySalesMonthSum(beginning, ending, salesman);
		}
		Date time = new Date();
		for (PeriodAmountDto dto : saleDtos) {
			// The month comes from the entry's end, so an entry beginning in one month and ending
			// in the next is filed under the later month.
			time.setTime(dto.getEndingMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Penjualan Bulanan", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		Collection<PeriodAmountDto> purchaseDtos = reportFacade.getWeeklyPurchasesMonthSum(beginning,
		    ending);
		for (PeriodAmountDto dto : purchaseDtos) {
			time.setTime(dto.getEndingMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Pembelian Bulanan", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		Collection<PeriodAmountDto> profitDtos;
		if (salesman == null) {
			profitDtos = reportFacade.getWeeklyProfitsMonthSum(beginning, ending, includeExpense);
		} else {
			profitDtos = reportFacade
			    .getWeeklyProfitsMonthSum(beginning, ending, includeExpense, salesman);
		}
		for (PeriodAmountDto dto : profitDtos) {
			time.setTime(dto.getEndingMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Laba Bulanan", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}

		Collection<PeriodAmountDto> expenseDtos = reportFacade.getWeeklyExpensesMonthSum(beginning,
		    ending);
		for (PeriodAmountDto dto : expenseDtos) {
			time.setTime(dto.getEndingMillis());
			dataset.addValue(Math.round(dto.getAmount() / 1000.0), "Biaya Bulanan", new Month(time));
			dataset.setPeriodIfWider(dto.getBeginningMillis(), dto.getEndingMillis());
		}
		return dataset;
	}

	// Limits the categories shown on an axis to weeks, hiding the monthly categories
	private static class PerformanceCategoryPlot extends CategoryPlot {
		private static final long serialVersionUID = 1L;

		@SuppressWarnings("unchecked")
		@Override
		public List getCategoriesForAxis(CategoryAxis axis) {
			// The inherited order is kept; anything that is not a Week, such as the Month keys
			// from dataset 0, is dropped.
			List categories = super.getCategoriesForAxis(axis);
			List<Week> weeks = new ArrayList<Week>(categories.size());
			for (Object o : categories) {
				if (o instanceof Week) {
					weeks.add((Week) o);
				}
			}
			return weeks;
		}
	}

	/**
	 * Holds a beginning and an ending in epoch milliseconds, with 0 meaning unset, for modifyPlot
	 * to widen across subplots.
	 */
	static class MutablePeriod {
		private long beginning;
		private long ending;

		public long getBeginning() {
			return beginning;
		}

		public void setBeginning(long beginning) {
			this.beginning = beginning;
		}

		public long getEnding() {
			return ending;
		}

		public void setEnding(long ending) {
			this.ending = ending;
		}
	}

}
