/*
 * Holds the buyers drawn as series and the year charted by BuyerPerformanceCharter; the buyer set
 * is stored as passed, without a copy.
 */
package com.garrafen.prosper.chart.impl;

import com.garrafen.prosper.model.Buyer;

import java.util.Set;

/**
 * Object yang mengandung konfigurasi untuk {@linkplain BuyerPerformanceCharter}.
 *
 */
public class BuyerPerformanceConfig {

  private Set<Buyer> buyers;
  private int year;

  public BuyerPerformanceConfig(Set<Buyer> buyers, int year) {
    this.buyers = buyers;
    this.year = year;
  }

  public Set<Buyer> getBuyers() {
    return buyers;
  }

  public int getYear() {
    return year;
  }
}
