/*
 * Opens the sale-by-buyer dialog: each call gives a fresh SaleByBuyerDialogBuilder the sale report
 * and the facade's buyer list, and shows the dialog it builds.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.SaleByBuyerDialogBuilder;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

public final class ViewSaleByBuyerAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = 1L;

	public ViewSaleByBuyerAction() {
		putValue(NAME, "Penjualan per pembeli");
		putValue(SHORT_DESCRIPTION, "Melihat laporan penjualan per pembeli");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SaleByBuyerDialogBuilder builder = new SaleByBuyerDialogBuilder();
		builder.setSaleReport(getSaleReport());
		// The buyer list is read from the facade again on every call.
		builder.setBuyers(getFacade().getBuyers());
		
		JDialog dialog = builder.toDialog();
		// pack sizes the dialog to its contents' preferred sizes before it is shown.
		dialog.pack();
		dialog.setVisible(true);
	}
	
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}
}
