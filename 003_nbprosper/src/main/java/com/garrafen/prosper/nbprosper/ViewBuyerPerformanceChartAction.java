/*
 * Menu entry that creates the chart ViewBuyerPerformanceChartAction with a null argument and runs
 * it with a null event.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ViewBuyerPerformanceChartAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.chart.ViewBuyerPerformanceChartAction(null).actionPerformed(null);
	}
}
