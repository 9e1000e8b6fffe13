package com.garrafen.prosper.chart;

import org.jfree.chart.JFreeChart;

/**
 * Interface untuk obyek yang mempunyai fungsi untuk membuat {@linkplain JFreeChart}
 * berdasarkan konfigurasi yang diinginkan.
 *
 * @param <C>   - konfigurasi chart
 */
public interface Charter<C> {

  /**
   * Creates a new chart for the given configuration.
   */
  JFreeChart build(C config);

  /**
   * Updates an existing chart in place for a new configuration.
   */
  void modify(JFreeChart chart, C config);
}
