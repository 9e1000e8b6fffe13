/*
 * Opens the report made by createRetailPrice, with no input from the user; a JRException is passed
 * to ExceptionHandler and logged. clone is made public and rethrows CloneNotSupportedException as
 * the unchecked ProsperInternalException, so callers need no try block.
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

public final class ViewRetailPriceAction extends AbstractInventoryReportAction {
	private static final Logger log =
		Logger.getLogger(ViewRetailPriceAction.class.getPackage().getName());
	private static final long serialVersionUID = 1722050041237018198L;
	
	public ViewRetailPriceAction() {
		putValue(NAME, "Harga Petian dan Eceran");
		putValue(SHORT_DESCRIPTION, "Melihat laporan harga petian dan eceran");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The report is built on the calling thread and nothing marks the wait, so a slow
			// build holds the caller until the viewer opens.
			JasperPrint print = getInventoryReport().createRetailPrice();
			ReportViewer.viewReport("Laporan Harga Petian dan Eceran", print);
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
			throw new ProsperInternalException(e);
		}
	}
}
