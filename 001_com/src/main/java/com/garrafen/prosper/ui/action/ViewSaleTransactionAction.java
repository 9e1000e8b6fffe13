/*
 * Shows the sale transaction report for a chosen period, first running inventory costing through
 * the facade. A JRException is reported to the user in an error message box and logged, rather
 * than passed to ExceptionHandler.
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

public final class ViewSaleTransactionAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = 85473556547L;
	private static final Logger log =
		Logger.getLogger(ViewSaleTransactionAction.class.getPackage().getName());
	
	public ViewSaleTransactionAction() {
		putValue(NAME, "Transaksi Penjualan");
		putValue(SHORT_DESCRIPTION, "Melihat laporan transaksi penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		
		if (dialog.isOk()) {
			try {
				// Costing runs on each confirmed request, before the report is built, and is
				// skipped when the dialog is cancelled; an exception from it other than
				// JRException is not caught here.
				getFacade().performInventoryCosting();
				
				JasperPrint print = getSaleReport().createTransaction(dialog.getBeginning(), dialog.getEnding());
				ReportViewer.viewReport("Transaksi Penjualan", print);
			} catch (JRException e1) {
				JOptionPane.showMessageDialog(null, "Tidak dapat melihat transaksi.",
						"Maaf", JOptionPane.ERROR_MESSAGE);
				log.log(Level.SEVERE, "Cannot view sale transaction report.", e1);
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
