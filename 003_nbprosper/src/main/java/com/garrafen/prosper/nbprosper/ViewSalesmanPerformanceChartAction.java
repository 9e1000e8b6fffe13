/*
 * Delegates to a new ui.action.chart ViewSalesmanPerformanceChartAction, constructed with a null
 * argument and then run with a null event on every call.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ViewSalesmanPerformanceChartAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        new com.garrafen.prosper.ui.action.chart.ViewSalesmanPerformanceChartAction(null).actionPerformed(null);
    }
}
