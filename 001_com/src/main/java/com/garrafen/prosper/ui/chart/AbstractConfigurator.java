/*
 * Keeps the registered configuration listeners and calls each of them, in the order they were
 * added, whenever a subclass calls fireConfigChanged.
 */
package com.garrafen.prosper.ui.chart;

import com.garrafen.prosper.chart.ConfigurationListener;
import com.garrafen.prosper.chart.Configurator;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AbstractConfigurator<C> implements Configurator<C> {
    /**
     * Stays null until the first listener is added, so removing or firing before then does
     * nothing; a listener added twice is held once.
     */
    private Set<ConfigurationListener> listeners;

    public void addConfigurationListener(final ConfigurationListener listener) {
        if (listeners == null) {
            this.listeners = new LinkedHashSet<ConfigurationListener>();
        }

        listeners.add(listener);
    }

    public void removeConfigurationListener(final ConfigurationListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    protected void fireConfigChanged() {
        if (listeners != null) {
            for (ConfigurationListener listener : listeners) {
                listener.configChanged();
            }
        }
    }
}
