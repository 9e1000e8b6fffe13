/*
 * Builds the postponed sale report with no user input and opens it in a report viewer; a build
 * failure goes to the application exception handler and nothing is shown.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewPostponedSaleAction extends AbstractSaleReportAction {

	public ViewPostponedSaleAction() {
		putValue(NAME, "Barang Tunggu");
		putValue(SHORT_DESCRIPTION, "Melihat laporan barang tunggu");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// No parameters are passed, so what the report contains is decided entirely by the
			// sale report source.
			JasperPrint print = getSaleReport().createPostponedSale();
			ReportViewer.viewReport("Barang Tunggu", print);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(),
					e1);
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
