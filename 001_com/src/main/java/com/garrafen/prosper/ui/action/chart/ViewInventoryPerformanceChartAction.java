/*
 * Shows the inventory performance chart. The charter comes from the service locator, and a new
 * configurator is created with no data set on it. Both are attached to a ViewerDialog before it is
 * shown, and the parent frame's wait cursor lasts until setVisible returns.
 */
package com.garrafen.prosper.ui.action.chart;

import com.garrafen.prosper.chart.impl.InventoryPerformanceCharter;
import com.garrafen.prosper.ui.action.AbstractServiceAction;
import com.garrafen.prosper.ui.chart.InventoryPerformanceConfigurator;
import com.garrafen.prosper.ui.chart.ViewerDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Shows Inventory Performance Chart to the user
 *
 */
public class ViewInventoryPerformanceChartAction extends AbstractServiceAction {

	/**
	 * Marked nullable in the constructor. A null parent skips both cursor changes.
	 */
	private Frame parent;

	public ViewInventoryPerformanceChartAction(@Nullable Frame parent) {
		this.parent = parent;

		this.putValue(NAME, "Aktivitas Sediaan");
		this.putValue(SHORT_DESCRIPTION, "Melihat bagan aktivitas sediaan");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		ViewerDialog dialog = new ViewerDialog(parent, "Bagan Aktivitas Sediaan", false);
		InventoryPerformanceCharter charter = getServiceLocator().locateCharter(InventoryPerformanceCharter.class);
		InventoryPerformanceConfigurator configurator = new InventoryPerformanceConfigurator();

		// Both are set before setVisible so the dialog has them when it appears.
		dialog.setCharter(charter);
		dialog.setConfigurator(configurator);
		dialog.setVisible(true);

		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

}
