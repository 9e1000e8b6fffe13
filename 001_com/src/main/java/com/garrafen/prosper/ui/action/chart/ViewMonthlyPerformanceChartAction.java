/*
 * Shows the monthly sales and purchase performance chart in a ViewerDialog typed to
 * PeriodPerformanceConfig. It pairs the monthly charter from the service locator with a new period
 * configurator. The parent frame's wait cursor is set before the dialog is built and restored only
 * after setVisible returns.
 */
package com.garrafen.prosper.ui.action.chart;

import com.garrafen.prosper.chart.impl.MonthlyPerformanceCharter;
import com.garrafen.prosper.chart.impl.PeriodPerformanceConfig;
import com.garrafen.prosper.ui.action.AbstractFacadeAction;
import com.garrafen.prosper.ui.chart.PeriodPerformanceConfigurator;
import com.garrafen.prosper.ui.chart.ViewerDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Shows Monthly Performance Chart to the user
 * 
 */
public final class ViewMonthlyPerformanceChartAction extends AbstractFacadeAction {

	/**
	 * May be null. The dialog is then created with a null owner and both cursor changes are
	 * skipped.
	 */
	private Frame parent;

	private static final long serialVersionUID = -3278769574625373036L;

	public ViewMonthlyPerformanceChartAction(Frame parent) {
		this.parent = parent;

		this.putValue(NAME, "Kinerja Bulanan");
		this.putValue(SHORT_DESCRIPTION, "Melihat bagan kinerja penjualan dan pembelian bulanan");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		ViewerDialog<PeriodPerformanceConfig> dialog =
				new ViewerDialog<PeriodPerformanceConfig>(parent,
						"Bagan Kinerja Bulanan", false);
		MonthlyPerformanceCharter charter =
				getServiceLocator().locateCharter(MonthlyPerformanceCharter.class);
		// A new configurator is made on each action, so configurator state does not carry over
		// between invocations.
		PeriodPerformanceConfigurator configurator =
				new PeriodPerformanceConfigurator();

		dialog.setCharter(charter);
		dialog.setConfigurator(configurator);
		dialog.setVisible(true);

		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

}
