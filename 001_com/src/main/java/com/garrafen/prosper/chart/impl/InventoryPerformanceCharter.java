/*
 * Builds a horizontal 3D bar chart that ranks inventory items for one year by turnover, sale
 * amount or profit. createDataset loads the inventory list and picks a worker by the config's
 * Base. The worker gets a map from inventory id to value for that year, matches it to the
 * inventories, sorts the result and keeps only the lowest and highest entries. The workers are
 * inner classes that read sessionFacade or saleDAO from this charter when called, so those setters
 * must run before build or modify.
 */
package com.garrafen.prosper.chart.impl;

import com.katalis.commons.util.DateUtil;
import com.garrafen.prosper.chart.Charter;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.CategoryLabelWidthType;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Implementor {@link Charter} untuk laporan "Kinerja Sediaan".
 *
 */
public class InventoryPerformanceCharter implements Charter<InventoryPerformanceConfig> {

  private InventoryDAO inventoryDAO;
  private SaleDAO saleDAO;
  private SessionFacade sessionFacade;

  /**
   * The constructor gives each of the three Base constants a worker, so any non-null Base finds
   * one.
   */
  private Map<InventoryPerformanceConfig.Base, InventoryPerformanceWorker>
          workers = new EnumMap<InventoryPerformanceConfig.Base, InventoryPerformanceWorker>(InventoryPerformanceConfig.Base.class);

  public InventoryPerformanceCharter() {
    workers.put(InventoryPerformanceConfig.Base.PROFIT,
                new ProfitInventoryPerformanceWorker());

    workers.put(InventoryPerformanceConfig.Base.SALE,
                new SaleInventoryPerformanceWorker());

    workers.put(InventoryPerformanceConfig.Base.TURN_OVER,
                new TurnoverInventoryPerformanceWorker());
  }

  public void setInventoryDAO(InventoryDAO inventoryDAO) {
    this.inventoryDAO = inventoryDAO;
  }

  public void setSaleDAO(SaleDAO saleDAO) {
    this.saleDAO = saleDAO;
  }

  public void setSessionFacade(SessionFacade sessionFacade) {
    this.sessionFacade = sessionFacade;
  }

  public JFreeChart build(InventoryPerformanceConfig config) {
    CategoryDataset dataset = createDataset(config.getYear(), config.getLimit(), config.getBase());
    return createChart(dataset);
  }

  /**
   * Sets the year as the only subtitle and replaces the dataset; the axis label layout from
   * createChart stays.
   */
  public void modify(JFreeChart chart, InventoryPerformanceConfig config) {
    chart.setSubtitles(Collections.singletonList(new TextTitle(String.valueOf(config.getYear()))));
    CategoryPlot plot = (CategoryPlot) chart.getPlot();
    plot.setDataset(createDataset(config.getYear(), config.getLimit(), config.getBase()));
  }

  /**
   * With horizontal orientation the category labels sit on the left edge. That position is
   * replaced so labels are left-aligned, unrotated and limited to 0.3 of the range extent in
   * width.
   */
  private JFreeChart createChart(CategoryDataset dataset) {

    JFreeChart chart = ChartFactory
            .createBarChart3D("Kinerja Sediaan", "Sediaan", null, dataset,
            PlotOrientation.HORIZONTAL, true, true, false);

    CategoryPlot plot = chart.getCategoryPlot();
    // An alpha of 1.0 draws the bars fully opaque.
    plot.setForegroundAlpha(1.0f);

    CategoryAxis domainAxis = plot.getDomainAxis();
    CategoryLabelPositions labelPositions = domainAxis.getCategoryLabelPositions();
    CategoryLabelPosition labelPosition =
        new CategoryLabelPosition(RectangleAnchor.LEFT,
                              TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT,
                              0.0, CategoryLabelWidthType.RANGE, 0.3f);
    domainAxis.setCategoryLabelPositions(
            CategoryLabelPositions.replaceLeftPosition(labelPositions, labelPosition));
    return chart;
  }

  /**
   * There is one row, keyed by Base's description, and one column per inventory name-and-type. Two
   * inventories sharing that text share a column, and the later addValue overwrites the earlier
   * one.
   */
  private CategoryDataset createDataset(int year, int limit, InventoryPerformanceConfig.Base base) {

    List<Inventory> inventories = inventoryDAO.getInventories(true);
    InventoryPerformanceWorker worker = workers.get(base);
    List<InventoryValue> values = worker.buildData(year, limit, inventories);

    DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    for (InventoryValue value : values) {
      dataset.addValue(value.getValue(), base.toString(), value.getInventory().getNameAndType());
    }
    return dataset;
  }

  abstract static class InventoryPerformanceWorker {

    /**
     * cal.clear() before setting the year gives midnight of the first day of that year with no
     * leftover time fields. The start and end of that year then bound the query.
     */
    List<InventoryValue> buildData(int year, int limit, List<Inventory> inventories) {

      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.set(Calendar.YEAR, year);
      Date dateYear = cal.getTime();

      Date beginning = DateUtil.getStartOfYear(dateYear);
      Date ending = DateUtil.getEndOfYear(dateYear);

      return limits(limit, transformToValues(inventories, buildMap(beginning, ending)));
    }

    abstract Map<String, Double> buildMap(Date beginning, Date ending);

    /**
     * Inventories with no entry in the map are dropped, and map ids that match no inventory are
     * ignored.
     */
    List<InventoryValue> transformToValues(List<Inventory> inventories, Map<String, Double> map) {

      List<InventoryValue> values = new ArrayList<InventoryValue>(map.size());

      for (Inventory inventory : inventories) {
        Double dValue = map.get(inventory.getId());

        if (dValue != null) {
          InventoryValue value = new InventoryValue(inventory, dValue);
          values.add(value);
        }
      }
      return values;
    }

    /**
     * With 7 sorted values v1..v7 and limit 2, the first loop removes v1 and v2. The second loop
     * starts at max(5 - 2, 0) = 3 and adds v6 and v7. With 3 values the first loop takes two, and
     * the second starts at 0 and adds the last, so no value appears twice. A limit of 0 yields an
     * empty list.
     */
    List<InventoryValue> limits(int limit, List<InventoryValue> values) {
      List<InventoryValue> temp = new ArrayList<InventoryValue>(values);
      // The capacity is twice the limit, the most the result can hold.
      List<InventoryValue> results = new ArrayList<InventoryValue>(limit << 1);

      Collections.sort(temp, new InventoryValueComparator());

      // takes the lowest values first, then the highest of what remains
      for (int i = 0; i < limit && i < temp.size(); i++) {
        // Removing the low values rather than copying them keeps the second loop from adding them
        // again.
        results.add(temp.remove(0));
      }
      for (int i = Math.max(temp.size() - limit, 0); i < temp.size(); i++) {
        results.add(temp.get(i));
      }
      return results;
    }
  }

  /**
   * The class is non-static so that it can reach the enclosing charter's sessionFacade.
   */
  class TurnoverInventoryPerformanceWorker extends InventoryPerformanceWorker {
    Map<String, Double> buildMap(Date beginning, Date ending) {
      return sessionFacade.getInventoryTurnoversByInventoryIdWithDate(beginning, ending);
    }
  }

  class ProfitInventoryPerformanceWorker extends InventoryPerformanceWorker {
    Map<String, Double> buildMap(Date beginning, Date ending) {
      return sessionFacade.getProfitsByInventoryIdWithDate(beginning, ending);
    }
  }

  class SaleInventoryPerformanceWorker extends InventoryPerformanceWorker {
    Map<String, Double> buildMap(Date beginning, Date ending) {
      return saleDAO.getSaleAmountsByInventoryIdWithDate(beginning, ending);
    }
  }

  /**
   * Sorts values in ascending order and uses InventoryComparator to order ties.
   */
  private static class InventoryValueComparator
          implements Comparator<InventoryValue>, Serializable {

    private transient Comparator<Inventory> inventoryComparator =
            new InventoryComparator();

    private static final long serialVersionUID = 3321951828291505452L;

    /**
     * Field initializers do not run on deserialization, so the transient comparator would be null
     * without this.
     */
    private void readObject(ObjectInputStream stream)
            throws ClassNotFoundException, IOException {

      stream.defaultReadObject();
      inventoryComparator = new InventoryComparator();
    }

    public int compare(InventoryValue o1, InventoryValue o2) {
      return new CompareToBuilder()
              .append(o1.getValue(), o2.getValue())
              .append(o1.getInventory(), o2.getInventory(), inventoryComparator)
              .toComparison();
    }
  }
}
