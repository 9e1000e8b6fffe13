package com.garrafen.prosper.chart;

import java.awt.Component;

/**
 * Interface untuk obyek yang mendapatkan parameter dari user atau dari database
 * untuk membuat chart.
 *
 * <p>Implementor harus mengembalikan component yang berisi informasi
 * untuk konfigurasi
 *
 * @param <C>   - konfigurasi chart
 */
public interface Configurator<C> {

  /**
   * Returns the configuration that currently reflects the UI.
   */
  public C fetchConfig();

  public Component buildUI();

  /**
   * Listeners receive configChanged() after the configuration changes.
   */
  public void addConfigurationListener(ConfigurationListener cl);

  public void removeConfigurationListener(ConfigurationListener cl);
}
