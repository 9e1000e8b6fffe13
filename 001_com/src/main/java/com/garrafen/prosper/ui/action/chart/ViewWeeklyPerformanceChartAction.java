/*
 * Shows the weekly sales and purchase performance chart. It uses the same
 * PeriodPerformanceConfigurator type as the monthly chart, but the weekly charter from the service
 * locator. The dialog gets the charter and configurator before it is shown, and the parent's wait
 * cursor lasts until setVisible returns.
 */
package com.garrafen.prosper.ui.action.chart;

import com.garrafen.prosper.chart.impl.PeriodPerformanceConfig;
import com.garrafen.prosper.chart.impl.WeeklyPerformanceCharter;
import com.garrafen.prosper.ui.action.AbstractFacadeAction;
import com.garrafen.prosper.ui.chart.PeriodPerformanceConfigurator;
import com.garrafen.prosper.ui.chart.ViewerDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Shows Weekly Performance Chart to the user
 * 
 */
public final class ViewWeeklyPerformanceChartAction extends AbstractFacadeAction {

	/**
	 * May be null, in which case both cursor changes are skipped.
	 */
	private Frame parent;

	public ViewWeeklyPerformanceChartAction(Frame parent) {
		this.parent = parent;

		this.putValue(NAME, "Kinerja Mingguan");
		this
				.putValue(SHORT_DESCRIPTION,
						"Melihat bagan kinerja penjualan dan pembelian mingguan");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		ViewerDialog<PeriodPerformanceConfig> dialog =
				new ViewerDialog<PeriodPerformanceConfig>(parent,
						"Bagan Kinerja Mingguan", false);
		WeeklyPerformanceCharter charter =
				getServiceLocator().locateCharter(WeeklyPerformanceCharter.class);
		// Each action creates a new configurator, so no settings from an earlier weekly chart
		// carry over.
		PeriodPerformanceConfigurator configurator = new PeriodPerformanceConfigurator();

		dialog.setCharter(charter);
		dialog.setConfigurator(configurator);
		dialog.setVisible(true);

		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

}
