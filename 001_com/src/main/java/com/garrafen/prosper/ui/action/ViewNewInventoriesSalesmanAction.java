/*
 * Lets the user pick a period in a PeriodDialog, then builds the salesman's new-inventories report
 * for that range and opens it in a report viewer. Cancelling ends the action with nothing shown,
 * and a report build failure is handed to the application exception handler.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewNewInventoriesSalesmanAction extends
		AbstractInventoryReportAction {

	public ViewNewInventoriesSalesmanAction() {
		putValue(NAME, "Barang Baru (Salesman)");
		putValue(SHORT_DESCRIPTION,
				"Melihat laporan barang baru untuk salesman");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		if (dialog.isOk()) {
			try {
				JasperPrint print = getInventoryReport()
						.createNewInventoriesSalesman(dialog.getBeginning(),
								dialog.getEnding());
				ReportViewer.viewReport("Barang Baru (Salesman)", print);

			} catch (JRException e1) {
				new ExceptionHandler().uncaughtException(Thread
						.currentThread(), e1);
			}
		}
	}

	/**
	 * Delegates to the superclass clone; the checked CloneNotSupportedException is wrapped in
	 * ProsperInternalException, which must be unchecked since this signature declares no
	 * exceptions.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
