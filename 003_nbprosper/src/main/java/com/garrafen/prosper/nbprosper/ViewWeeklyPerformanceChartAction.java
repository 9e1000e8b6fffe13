/*
 * Runs a new ui.action.chart ViewWeeklyPerformanceChartAction per event, passing null to its
 * constructor and null as the event it handles.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ViewWeeklyPerformanceChartAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        new com.garrafen.prosper.ui.action.chart.ViewWeeklyPerformanceChartAction(null).actionPerformed(null);
    }
}
