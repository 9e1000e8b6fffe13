/*
 * Builds the payable aging report straight away, with no dialog or parameters, and opens it in a
 * report viewer. The owning frame, when there is one, shows a wait cursor for the duration and the
 * finally block resets it even on failure; a build error is passed to the application exception
 * handler and logged at SEVERE.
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

public class ViewPayableAgingAction extends AbstractPurchaseReportAction {

	private static final long serialVersionUID = -9176630960479145884L;
	private static final Logger log = Logger.getLogger(
			ViewPayableAgingAction.class.getPackage().getName());
	
	/**
	 * Frame whose cursor is switched during the build; null means no cursor change.
	 */
	private Frame parent;
	
	public ViewPayableAgingAction(Frame parent) {
		this.parent = parent;
		putValue(NAME, "Umur Hutang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan umur hutang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		
		if (parent != null)
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			JasperPrint print = getPurchaseReport().createPayableAging();
			ReportViewer.viewReport("Laporan Umur Hutang", print);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(),
					e1);
			log.log(Level.SEVERE, "Cannot build payable aging report.", e1);
		} finally {
			// The cursor is restored however the report's build or display ends.
			if (parent != null)
				parent.setCursor(Cursor.getDefaultCursor());
		}
	}
}
