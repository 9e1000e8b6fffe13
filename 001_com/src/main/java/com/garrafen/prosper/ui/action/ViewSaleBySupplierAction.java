/*
 * Shows the sale-by-supplier report for a period the user picks. Once the PeriodDialog is
 * confirmed, the dates and a title naming the period are captured in final locals and passed to an
 * anonymous SetterWorker. Its doInBackground builds the report, and its setObjects opens a report
 * under that title.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.CalendarPeriod;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.event.ActionEvent;
import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewSaleBySupplierAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = 1L;
	
	public ViewSaleBySupplierAction() {
		putValue(NAME, "Penjualan Berdasarkan Pemasok");
		putValue(SHORT_DESCRIPTION, "Melihat laporan penjualan berdasarkan pemasok");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PeriodDialog periodDialog = new PeriodDialog();
		periodDialog.setVisible(true);
		
		if (periodDialog.isOk()) {
			final Date beginning = periodDialog.getBeginning();
			final Date ending = periodDialog.getEnding();
			// The same title is given to the worker and to the viewer.
			final String title = "Laporan Penjualan Berdasarkan Pemasok " + 
				CalendarPeriod.period(beginning, ending);

			new SetterWorker<JasperPrint>(true, title) {
				@Override
				protected void setObjects(JasperPrint print) {
					ReportViewer.viewReport(title, print);
				}

				@Override
				protected JasperPrint doInBackground() throws JRException {
					// JRException is declared, not caught here, so how it is handled is up to
					// SetterWorker.
					return getSaleReport().createSaleBySupplier(beginning, ending);
				}
			}.execute();
		}
	}
}
