/*
 * Asks for a period in a PeriodDialog and, only when the user confirms, builds the owner's
 * new-inventories report from the inherited inventory report source and opens it in a report
 * viewer; a build failure goes to the application exception handler instead.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewNewInventoriesOwnerAction extends
		AbstractInventoryReportAction {

	public ViewNewInventoriesOwnerAction() {
		putValue(NAME, "Barang Baru (Pemilik)");
		putValue(SHORT_DESCRIPTION, "Melihat laporan barang baru untuk pemilik");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		// isOk is read right after setVisible returns, so the dialog must already hold the user's
		// choice by then.
		if (dialog.isOk()) {
			try {
				JasperPrint print = getInventoryReport()
						.createNewInventoriesOwner(dialog.getBeginning(),
								dialog.getEnding());
				ReportViewer.viewReport("Barang Baru (Pemilik)", print);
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
