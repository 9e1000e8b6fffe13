/*
 * A bar renderer that takes its bar width from another renderer on the same category plot, so bars
 * drawn from a second dataset match the width of the first. initialise sets up its own state, runs
 * the other renderer's setup and copies that width. calculateBarW0 puts each bar at the left edge
 * of its category and handles only a single series.
 */
package com.garrafen.prosper.chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;

/**
 * Mereplikasi lebar bar {@linkplain BarRenderer} renderer sesuai ukuran di
 * renderer lain.
 * <p/>
 * Untuk digunakan di dataset berbeda tetapi menghendaki lebar bar sama
 */
public class ImitateBarRenderer extends BarRenderer {

  /**
   * Index in the plot of the renderer whose bar width is copied; the plot must hold a renderer at
   * that index.
   */
  private int imitatedRendererIndex;

  public ImitateBarRenderer(int imitatedRendererIndex) {
    this.imitatedRendererIndex = imitatedRendererIndex;
  }

  @Override
  public CategoryItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea, CategoryPlot plot, int rendererIndex, PlotRenderingInfo info) {
    CategoryItemRenderer renderer = plot.getRenderer(imitatedRendererIndex);
    CategoryItemRendererState ownState = super.initialise(g2, dataArea, plot, rendererIndex, info);
    // The other renderer's state is computed here only to read its bar width.
    CategoryItemRendererState otherState = renderer.initialise(g2, dataArea, plot, imitatedRendererIndex, info);
    ownState.setBarWidth(otherState.getBarWidth());
    return ownState;
  }

  /**
   * Gives no per-series offset: with two or more series it throws UnsupportedOperationException
   * rather than overlapping the bars.
   */
  protected double calculateBarW0(CategoryPlot plot, PlotOrientation orientation, Rectangle2D dataArea, CategoryAxis domainAxis, CategoryItemRendererState state, int row, int column) {
    double barW0 = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
    int seriesCount = getRowCount();
    if (seriesCount > 1) throw new UnsupportedOperationException();
    return barW0;
  }
}
