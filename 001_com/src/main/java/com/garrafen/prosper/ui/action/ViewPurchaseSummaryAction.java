/*
 * Asks for a period, then for an optional supplier, builds the purchase summary report for them
 * and shows it in a report viewer. The supplier prompt appears only after the period dialog is
 * confirmed, and a build failure goes to the application exception handler with no viewer opened.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.SupplierSelectorUtil;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;
import com.garrafen.prosper.util.StringJoinUtil;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewPurchaseSummaryAction extends
		AbstractPurchaseReportAction {

	private static final long serialVersionUID = 43256547458L;

	public ViewPurchaseSummaryAction() {
		putValue(NAME, "Rekapitulasi Pembelian");
		putValue(SHORT_DESCRIPTION, "Melihat laporan rekapitulasi pembelian");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		if (dialog.isOk()) {
			// A null supplier is passed to createSummary as is and leaves the viewer title in its
			// plain form.
			Supplier supplier = SupplierSelectorUtil.selectSupplier();
			try {
				JasperPrint print = getPurchaseReport().createSummary(dialog.getBeginning(),
						dialog.getEnding(), supplier);
				String title = "Rekapitulasi Pembelian";
				if (supplier != null) {
					// With supplier name X and city Y, the title becomes the plain title, X and Y
					// joined by single spaces.
					title = StringJoinUtil.join(
							Character.valueOf(' '),
							"Rekapitulasi Pembelian",
							supplier.getName(), supplier.getCity());
				}
				ReportViewer.viewReport(title, print);
			} catch (JRException e1) {
				new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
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
