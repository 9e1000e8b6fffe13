/*
 * Shows the receivable aging report, which needs no input from the user. actionPerformed sets a
 * wait cursor on the parent frame, asks the sale report for the aging print and opens it in
 * ReportViewer. A JRException is shown through ExceptionHandler and logged.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class ViewReceivableAgingAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = -6514082956446172298L;
	private static final Logger log = Logger.getLogger(ViewReceivableAgingAction.class
			.getPackage().getName());
	/**
	 * May be null; it is used only for the cursor, and each use checks for null.
	 */
	private Frame parent;

	public ViewReceivableAgingAction(Frame parent) {
		this.parent = parent;

		putValue(NAME, "Umur Piutang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan umur piutang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			JasperPrint print = getSaleReport().createReceivableAging();
			ReportViewer.viewReport("Laporan Umur Piutang", print);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			log.log(Level.SEVERE, "Cannot build receivable aging report.", e1);
		} finally {
			// The cursor is restored however the report's build or display ends.
			if (parent != null) parent.setCursor(Cursor.getDefaultCursor());
		}
	}
}
