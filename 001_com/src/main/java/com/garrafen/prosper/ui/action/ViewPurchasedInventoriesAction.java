/*
 * Asks for a period in a PeriodDialog and, when confirmed, builds the purchased inventories report
 * for that range and opens it in a report viewer; a cancelled dialog shows nothing and a build
 * failure goes to the application exception handler.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewPurchasedInventoriesAction extends
		AbstractPurchaseReportAction {

	public ViewPurchasedInventoriesAction() {
		putValue(NAME, "Barang Masuk");
		putValue(SHORT_DESCRIPTION, "Melihat laporan barang masuk");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);

		if (dialog.isOk()) {
			try {
				// Both bounds are read from the dialog only after it reports OK.
				JasperPrint print = getPurchaseReport()
						.createPurchasedInventory(dialog.getBeginning(),
								dialog.getEnding());
				ReportViewer.viewReport("Barang Masuk", print);

			} catch (JRException e1) {
				new ExceptionHandler().uncaughtException(Thread
						.currentThread(), e1);
			}
		}
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
