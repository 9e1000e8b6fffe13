/*
 * Builds and refreshes a time-series line chart of monthly net sales for each chosen buyer over
 * one calendar year. build and modify both pass createMonths into createDataset. createDataset
 * asks SaleDAO and SaleReturnDAO for the totals of each month, and Amounts subtracts returns from
 * sales for each buyer. Both DAOs must be set through the setters before build or modify is
 * called. modify changes only the subtitles and dataset of a chart made by build, so the styling
 * set in build stays.
 */
package com.garrafen.prosper.chart.impl;

import com.garrafen.prosper.chart.Charter;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Buyer;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Implementor {@linkplain Charter} untuk laporan "Kinerja Pembeli".
 *
 */
public class BuyerPerformanceCharter implements Charter<BuyerPerformanceConfig> {

  /**
   * Injected through a setter and read inside createDataset.
   */
  private SaleDAO saleDAO;
  private SaleReturnDAO saleReturnDAO;

  public void setSaleDAO(SaleDAO saleDAO) {
    this.saleDAO = saleDAO;
  }

  public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
    this.saleReturnDAO = saleReturnDAO;
  }

  public JFreeChart build(BuyerPerformanceConfig config) {

    XYDataset ds = createDataset(config.getBuyers(), createMonths(config.getYear()));

    JFreeChart chart = ChartFactory
                        .createTimeSeriesChart("Bagan Aktivitas Pembeli", "Bulan",
                        "Penjualan Bersih", ds, true, true, false);

    // setSubtitles replaces every subtitle, including the legend ChartFactory added, so exactly
    // one legend, at the bottom, appears under the year.
    List<Title> subtitles = new ArrayList<Title>();
    subtitles.add(new TextTitle(String.valueOf(config.getYear())));
    LegendTitle legend = new LegendTitle(chart.getPlot());
    legend.setMargin(new RectangleInsets(1.0, 1.0, 1.0, 1.0));
    legend.setFrame(new BlockBorder());
    legend.setBackgroundPaint(Color.white);
    legend.setPosition(RectangleEdge.BOTTOM);
    subtitles.add(legend);
    chart.setSubtitles(subtitles);

    chart.setBackgroundPaint(Color.white);

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.lightGray);
    plot.setDomainGridlinePaint(Color.white);
    plot.setRangeGridlinePaint(Color.white);
    plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
    plot.setDomainCrosshairVisible(true);
    plot.setRangeCrosshairVisible(true);

    // The cast is guarded because the renderer is typed as the interface; it turns on filled
    // markers at each monthly point.
    XYItemRenderer itemRenderer = plot.getRenderer();
    if (itemRenderer instanceof XYLineAndShapeRenderer) {
      XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) itemRenderer;
      lineRenderer.setBaseShapesVisible(true);
      lineRenderer.setBaseShapesFilled(true);
    }

    // The cast holds because createTimeSeriesChart gives the plot a DateAxis as its domain axis.
    DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
    dateAxis.setDateFormatOverride(new SimpleDateFormat("MMM yyyy"));

    return chart;
  }

  /**
   * Repeats build's subtitle setup, so the two must be kept alike, then swaps in a new dataset.
   * The chart must have an XYPlot, as one from build does.
   */
  public void modify(JFreeChart chart, BuyerPerformanceConfig config) {
    List<Title> subtitles = new ArrayList<Title>();
    subtitles.add(new TextTitle(String.valueOf(config.getYear())));
    LegendTitle legend = new LegendTitle(chart.getPlot());
    legend.setMargin(new RectangleInsets(1.0, 1.0, 1.0, 1.0));
    legend.setFrame(new BlockBorder());
    legend.setBackgroundPaint(Color.white);
    legend.setPosition(RectangleEdge.BOTTOM);
    subtitles.add(legend);
    chart.setSubtitles(subtitles);

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setDataset(createDataset(config.getBuyers(), createMonths(config.getYear())));
  }

  /**
   * The first loop makes two DAO queries for each month, 24 for a full year, whatever the number
   * of buyers. The second loop makes one series for each buyer from those cached maps.
   */
  XYDataset createDataset(Collection<Buyer> buyers, List<Month> months) {
    TimeSeries series;
    Calendar cal = Calendar.getInstance();
    Date beginning = new Date();
    Date ending = new Date();
    TimeSeriesCollection tsc = new TimeSeriesCollection();
    // Insertion order keeps the months chronological when the series points are added.
    Map<Month, Amounts> monthAmounts = new LinkedHashMap<Month, Amounts>(months.size());

    for (Month month : months) {
      // The two Date objects are reused and reset for each month, from its first to its last
      // millisecond in the Calendar's default time zone.
      beginning.setTime(month.getFirstMillisecond(cal));
      ending.setTime(month.getLastMillisecond(cal));

      Map<Buyer, Integer> saleAmounts = saleDAO.getSaleAmountsByBuyerWithDate(beginning, ending);
      Map<Buyer, Integer> returnAmounts = saleReturnDAO.getReturnAmountsByBuyerWithDate(beginning, ending);

      monthAmounts.put(month, new Amounts(saleAmounts, returnAmounts));
    }

    for (Buyer buyer : buyers) {
      // The series key is the buyer's name, followed by a space and the city when a city is set.
      StringBuilder sb = new StringBuilder(buyer.getName());
      if (buyer.getCity() != null) {
        sb.append(' ');
        sb.append(buyer.getCity());
      }
      series = new TimeSeries(sb.toString(), Month.class);

      for (Map.Entry<Month, Amounts> entry : monthAmounts.entrySet()) {
        Month month = entry.getKey();
        Amounts amounts = entry.getValue();
        // findBalance yields 0 for a month with no activity, so every series gets a point for
        // every month.
        series.add(month, amounts.findBalance(buyer));
      }

      tsc.addSeries(series);
    }
    return tsc;
  }

  /**
   * Calendar months start at 0 while Month starts at 1: i = 0 becomes Month(1, year), and i = 11
   * becomes Month(12, year).
   */
  List<Month> createMonths(int year) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, year);

    List<Month> months = new LinkedList<Month>();
    for (int i = cal.getActualMinimum(Calendar.MONTH);
            i <= cal.getActualMaximum(Calendar.MONTH); i++) {

      months.add(new Month(i + 1, year));
    }
    return months;
  }

  /**
   * Holds one month's sale and return totals; lookups rely on Buyer's equals and hashCode.
   */
  private static class Amounts {

    private Map<Buyer, Integer> saleAmounts;
    private Map<Buyer, Integer> returnAmounts;

    Amounts(Map<Buyer, Integer> saleAmounts, Map<Buyer, Integer> returnAmounts) {
      this.returnAmounts = returnAmounts;
      this.saleAmounts = saleAmounts;
    }

    /**
     * A buyer with sales 500 and returns 120 gives 380. One with only returns of 50 gives -50. One
     * absent from both maps gives 0.
     */
    int findBalance(Buyer buyer) {
      int balance = 0;
      Integer saleAmount = saleAmounts.get(buyer);
      Integer returnAmount = returnAmounts.get(buyer);

      if (saleAmount != null) {
        balance += saleAmount.intValue();
      }
      if (returnAmount != null) {
        balance -= returnAmount.intValue();
      }
      return balance;
    }
  }
}
