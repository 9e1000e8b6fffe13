/*
 * Shows the salesman activity chart. The charter comes from the service locator and a fresh
 * configurator is created, then both go to a ViewerDialog, which is made visible. The parent's
 * wait cursor stays on from the start until setVisible returns.
 */
package com.garrafen.prosper.ui.action.chart;

import com.garrafen.prosper.chart.impl.SalesmanPerformanceCharter;
import com.garrafen.prosper.ui.action.AbstractFacadeAction;
import com.garrafen.prosper.ui.chart.SalesmanPerformanceConfigurator;
import com.garrafen.prosper.ui.chart.ViewerDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Shows Salesman Performance Chart to the user
 * 
 */
public final class ViewSalesmanPerformanceChartAction extends AbstractFacadeAction {

	/**
	 * May be null, in which case both cursor changes are skipped.
	 */
	private Frame parent;

	public ViewSalesmanPerformanceChartAction(Frame parent) {
		this.parent = parent;

		this.putValue(NAME, "Aktivitas Salesman");
		this.putValue(SHORT_DESCRIPTION, "Melihat bagan aktivitas salesman");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		ViewerDialog dialog = new ViewerDialog(parent, "Bagan Aktivitas Salesman", false);
		// The locator is keyed by the charter class, so the returned object is assigned as that
		// type without a cast.
		SalesmanPerformanceCharter charter = getServiceLocator().locateCharter(
				SalesmanPerformanceCharter.class);
		SalesmanPerformanceConfigurator configurator =
				new SalesmanPerformanceConfigurator();

		dialog.setCharter(charter);
		dialog.setConfigurator(configurator);
		dialog.setVisible(true);

		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

}
