/*
 * Shows the packing list for a period chosen in a PeriodDialog; a cancelled dialog ends the
 * action, and a JRException from createPacking is passed to ExceptionHandler without being logged.
 * clone is public and wraps CloneNotSupportedException in ProsperInternalException.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewSalePackingAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = 6775606750678134274L;
	
	public ViewSalePackingAction() {
		putValue(NAME, "Daftar Pengambilan Barang");
		putValue(SHORT_DESCRIPTION, "Melihat daftar pengambilan barang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		// isOk is read right after setVisible, which relies on the dialog blocking until it
		// closes.
		dialog.setVisible(true);
		
		if (dialog.isOk()) {
			try {
				JasperPrint print = getSaleReport().createPacking(dialog.getBeginning(), dialog.getEnding());
				ReportViewer.viewReport("Daftar Pengambilan Barang", print);
			} catch (JRException e1) {
				new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			}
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
