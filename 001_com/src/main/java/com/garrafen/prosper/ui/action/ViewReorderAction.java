/*
 * Shows the reorder report from the purchase report with no input from the user; a JRException is
 * passed to ExceptionHandler and logged. clone widens Object.clone to public and turns the checked
 * CloneNotSupportedException into the unchecked ProsperInternalException.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * <p>
 * An action implementation to allow user shows reorder report.
 * </p>
 */
public final class ViewReorderAction extends AbstractPurchaseReportAction {
	private static final Logger log =
			Logger.getLogger(ViewReorderAction.class.getPackage().getName());
	
	private static final long serialVersionUID = -4198315895828152531L;

	/**
	 * Construct the action instance.
	 */
	public ViewReorderAction() {
		putValue(NAME, "Pemesanan Kembali");
		putValue(SHORT_DESCRIPTION, "Melihat laporan pemesanan kembali");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// No wait cursor or worker is used, so the report is built on the calling thread
			// before the viewer opens.
			JasperPrint print = getPurchaseReport().createReorder();
			ReportViewer.viewReport("Laporan Pemesanan Kembali", print);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			log.log(Level.SEVERE, "Tidak dapat melihat laporan", e1);
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Reached only if a superclass refuses cloning; callers need not catch a checked
			// exception.
			throw new ProsperInternalException(e);
		}
	}
}
