/*
 * Opens a chart viewer for buyer performance. It fetches the charter from the service locator,
 * fills a configurator with the facade's buyers, and hands both to a ViewerDialog before showing
 * it. The parent frame keeps a wait cursor from the start until setVisible returns.
 */
package com.garrafen.prosper.ui.action.chart;

import com.garrafen.prosper.chart.impl.BuyerPerformanceCharter;
import com.garrafen.prosper.chart.impl.BuyerPerformanceConfig;
import com.garrafen.prosper.ui.action.AbstractFacadeAction;
import com.garrafen.prosper.ui.chart.BuyerPerformanceConfigurator;
import com.garrafen.prosper.ui.chart.ViewerDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Shows Buyer Performance Chart to the user
 * 
 */
public class ViewBuyerPerformanceChartAction extends AbstractFacadeAction {
	private static final long serialVersionUID = 8018896577701419326L;
	/**
	 * Owner of the dialog and target of the cursor changes. It may be null, which skips the cursor
	 * changes.
	 */
	private Frame parent;

	public ViewBuyerPerformanceChartAction(Frame parent) {
		this.parent = parent;

		this.putValue(NAME, "Aktivitas Pembeli");
		this.putValue(SHORT_DESCRIPTION, "Melihat bagan aktivitas pembeli");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		ViewerDialog<BuyerPerformanceConfig> dialog =
				new ViewerDialog<BuyerPerformanceConfig>(parent,
						"Bagan Aktivitas Pembeli", false);
		BuyerPerformanceCharter charter =
				getServiceLocator().locateCharter(BuyerPerformanceCharter.class);
		BuyerPerformanceConfigurator configurator = new BuyerPerformanceConfigurator();
		// The buyer list is loaded before the dialog is shown, so the configurator already holds
		// it when the dialog first appears.
		configurator.setBuyers(getFacade().getBuyers());

		dialog.setCharter(charter);
		dialog.setConfigurator(configurator);
		dialog.setVisible(true);

		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

}
