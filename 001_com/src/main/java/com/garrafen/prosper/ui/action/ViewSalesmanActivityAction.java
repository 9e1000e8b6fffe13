/*
 * Shows the salesman activity report for a period picked in a PeriodDialog; a JRException is
 * passed to ExceptionHandler and logged with the chosen beginning and ending dates.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.jetbrains.annotations.Nullable;

public class ViewSalesmanActivityAction extends AbstractSaleReportAction {
	private static final Logger log =
		Logger.getLogger(ViewSalesmanActivityAction.class.getPackage().getName());
	private static final long serialVersionUID = -3340508862769963330L;
	
	public ViewSalesmanActivityAction() {
		putValue(NAME, "Aktivitas Salesman");
		putValue(SHORT_DESCRIPTION, "Melihat laporan aktivitas salesman");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(@Nullable ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		
		// A cancelled dialog ends the action without building anything.
		if (dialog.isOk()) {
			try {
				JasperPrint print = getSaleReport().createSalesmanActivity(dialog.getBeginning(), 
						dialog.getEnding());
				ReportViewer.viewReport("Laporan Aktivitas Salesman", print);
			} catch (JRException e1) {
				new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
				// The dates are read again from the dialog for the message, and it still holds the
				// user's choice.
				log.log(Level.SEVERE, "Cannot create salesman activity report with beginning=" + 
						dialog.getBeginning() + " and ending=" + dialog.getEnding(), e1);
			}
		}
	}
}
