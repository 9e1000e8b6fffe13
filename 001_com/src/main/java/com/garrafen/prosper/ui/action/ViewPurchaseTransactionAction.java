/*
 * Asks for a period in a PeriodDialog and, on confirmation, builds the purchase transaction report
 * and opens it in a report viewer. A build failure shows an error message box and is logged at
 * SEVERE rather than going to an exception handler.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewPurchaseTransactionAction extends
		AbstractPurchaseReportAction {

	private static final long serialVersionUID = 85473556547L;
	private static final Logger log = Logger.getLogger(ViewPurchaseTransactionAction.class.getPackage().getName());

	public ViewPurchaseTransactionAction() {
		putValue(NAME, "Transaksi Pembelian");
		putValue(SHORT_DESCRIPTION, "Melihat laporan transaksi pembelian");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		if (dialog.isOk()) {
			try {
				JasperPrint print = getPurchaseReport().createTransaction(
						dialog.getBeginning(), dialog.getEnding());
				ReportViewer.viewReport("Transaksi Pembelian", print);

			} catch (JRException e1) {
				// A null parent places the message box on JOptionPane's default frame rather than
				// on any application window.
				JOptionPane.showMessageDialog(null,
						"Tidak dapat melihat transaksi.", "Maaf",
						JOptionPane.ERROR_MESSAGE);
				log.log(Level.SEVERE, "Cannot view purchase transaction report.", e1);
			}
		}
	}

	/**
	 * Superclass clone, with CloneNotSupportedException rethrown as ProsperInternalException.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
