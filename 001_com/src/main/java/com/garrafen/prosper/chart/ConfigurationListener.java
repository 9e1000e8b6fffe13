/*
 * Callback for when a chart configuration changes; it receives no arguments.
 */
package com.garrafen.prosper.chart;

public interface ConfigurationListener {

  void configChanged();
}
