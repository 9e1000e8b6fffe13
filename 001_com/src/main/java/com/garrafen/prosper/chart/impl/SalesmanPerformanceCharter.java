/*
 * Produces a bar chart of weekly sales and weekly profit per salesman over a configured date
 * range. build refreshes inventory costing through the session facade, sets up a plot with a sales
 * bar renderer at index 0 and a profit bar renderer at index 1, and then hands the chart to
 * modify. modify replaces the subtitles with a bottom legend and a period caption and loads both
 * datasets from the report facade. Because of that, modify can be called again on the same chart
 * to show a new range. Both facades must be injected through the setters before build is called.
 */
package com.garrafen.prosper.chart.impl;

import com.garrafen.prosper.chart.Charter;
import com.garrafen.prosper.facade.ReportFacade;
import com.garrafen.prosper.facade.SalesmanPeriodAmountDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.CalendarPeriod;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardCategorySeriesLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Week;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class SalesmanPerformanceCharter implements Charter<SalesmanPerformanceConfig> {

	private ReportFacade reportFacade;
	private SessionFacade sessionFacade;
	
	/**
	 * @param reportFacade the reportFacade to set
	 */
	public void setReportFacade(ReportFacade reportFacade) {
		this.reportFacade = reportFacade;
	}
	
	/**
	 * @param sessionFacade the sessionFacade to set
	 */
	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}
	
	@Override
	public JFreeChart build(SalesmanPerformanceConfig config) {
		// Runs before the report queries in modify, so those queries see the results of inventory
		// costing.
		sessionFacade.performInventoryCosting();
		
		CategoryPlot plot = new CategoryPlot();
		
		BarRenderer saleRenderer = new BarRenderer();
		// In the tooltip pattern, {0} is the series (salesman name), {1} the category (week) and
		// {2} the value, formatted as currency in the default locale.
		saleRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("Penjualan ({0}, {1}) = {2}", NumberFormat.getCurrencyInstance()));
		saleRenderer.setLegendItemLabelGenerator(new StandardCategorySeriesLabelGenerator("Penjualan {0}"));
		plot.setRenderer(0, saleRenderer);

		BarRenderer profitRenderer = new BarRenderer();
		profitRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("Laba ({0}, {1}) = {2}", NumberFormat.getCurrencyInstance()));
		profitRenderer.setLegendItemLabelGenerator(new StandardCategorySeriesLabelGenerator("Laba {0}"));
		plot.setRenderer(1, profitRenderer);

		plot.setRangeAxis(new NumberAxis());
		CategoryAxis categoryAxis = new CategoryAxis();
		categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
		plot.setDomainAxis(categoryAxis);
		// FORWARD draws dataset 0 first, so profit bars are painted over sales bars where they
		// overlap.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		
		// The legend created by this constructor is discarded when modify replaces all subtitles.
		JFreeChart jfreechart = new JFreeChart("Kinerja Salesman", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		modify(jfreechart, config);
		return jfreechart;
	}
	
	@Override
	public void modify(JFreeChart chart, SalesmanPerformanceConfig config) {
		CategoryPlot plot = (CategoryPlot) chart.getPlot();

		// modify legend 
		List<Object> subtitles = new ArrayList<Object>(2);
		
		LegendTitle legend = new LegendTitle(plot);
		legend.setMargin(new RectangleInsets(1.0, 1.0, 1.0, 1.0));
		legend.setFrame(new BlockBorder());
		legend.setBackgroundPaint(Color.white);
		legend.setPosition(RectangleEdge.BOTTOM);
		subtitles.add(legend);
		
		subtitles.add(new TextTitle(CalendarPeriod.period(config.getBeginning(), config.getEnding())));

		// Replaces every subtitle, including the default legend, so repeated modify calls do not
		// stack titles.
		chart.setSubtitles(subtitles);
		
		DefaultCategoryDataset saleDataset = createSaleDataset(config.getBeginning(), config.getEnding());
		
		DefaultCategoryDataset profitDataset = createProfitDataset(config.getBeginning(), config.getEnding());

		plot.setDataset(0, saleDataset);
		plot.setDataset(1, profitDataset);
	}

	private DefaultCategoryDataset createSaleDataset(Date beginning, Date ending) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		
		Collection<SalesmanPeriodAmountDto> dtos = reportFacade.getSalesmanWeeklySales(beginning, ending);
		
		Date time = new Date();
		for (SalesmanPeriodAmountDto dto : dtos) {
			time.setTime(dto.getBeginningMillis());

			// Rows are keyed by salesman name, so two salesmen sharing a name fall into one row,
			// and a later value for the same week overwrites the earlier one. Amounts are not
			// scaled.
			dataset.addValue(dto.getAmount(), dto.getSalesman().getName(), new Week(time));
		}
		
		return dataset;
	}

	private DefaultCategoryDataset createProfitDataset(Date beginning, Date ending) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		
		Collection<SalesmanPeriodAmountDto> dtos = reportFacade.getSalesmanWeeklyProfits(beginning, ending);
		
		Date time = new Date();
		for (SalesmanPeriodAmountDto dto : dtos) {
			time.setTime(dto.getBeginningMillis());
			
			// Uses the same keying as the sales dataset, so profit rows line up with sales rows by
			// salesman name and week.
			dataset.addValue(dto.getAmount(), dto.getSalesman().getName(), new Week(time));
		}
		
		return dataset;
	}
	
}
