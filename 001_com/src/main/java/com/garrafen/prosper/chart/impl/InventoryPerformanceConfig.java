/*
 * Holds the ranking basis, the number of lowest and highest items to keep, and the year for
 * InventoryPerformanceCharter; the constructor takes them as base, limit, year.
 */
package com.garrafen.prosper.chart.impl;

/**
 * Object yang mengandung konfigurasi untuk {@linkplain InventoryPerformanceCharter}.
 *
 */
public class InventoryPerformanceConfig {

  private int year;
  private int limit;
  private Base base;

  public InventoryPerformanceConfig(Base base, int limit, int year) {
    this.base = base;
    this.limit = limit;
    this.year = year;
  }

  public Base getBase() {
    return base;
  }

  public int getLimit() {
    return limit;
  }

  public int getYear() {
    return year;
  }

  public static enum Base {

    TURN_OVER("Tingkat Perputaran"), SALE("Penjualan"), PROFIT("Laba");

    private String description;

    Base(String d) {
      description = d;
    }

    /**
     * The Indonesian description becomes the dataset row key in the charter, and so the bar series
     * label.
     */
    public String toString() {
      return description;
    }
  }
}
