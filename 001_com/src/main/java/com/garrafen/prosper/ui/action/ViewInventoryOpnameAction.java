/*
 * Shows a modal OK/Cancel dialog holding a report form, then builds the stock opname report for
 * the chosen period from the inherited inventory report source and opens it in a report viewer.
 * Everything runs on the thread that fires the action, so the handler returns only after the
 * dialog closes and the report has been built. A report build failure goes to the application
 * exception handler and is then logged at SEVERE.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewInventoryOpnameAction extends
		AbstractInventoryReportAction {

	private static final Logger log = Logger
			.getLogger(ViewInventoryOpnameAction.class.getPackage().getName());
	private static final long serialVersionUID = 1L;
	
	/**
	 * Owner of the dialog; when it is null, JOptionPane falls back to its default frame.
	 */
	private Frame parent;

	public ViewInventoryOpnameAction(Frame parent) {
		putValue(NAME, "Stock Opname");
		putValue(SHORT_DESCRIPTION, "Melihat laporan stock opname");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {

		InventoryOpnameForm form = new InventoryOpnameForm();
		int result = JOptionPane.showConfirmDialog(parent, form.getMainPanel(),
				"Silakan atur laporan opname", JOptionPane.OK_CANCEL_OPTION);

		// Cancel, or closing the dialog, ends the action here with nothing built.
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		Date beginning = form.getPeriodSelector().getBeginning();
		Date ending = form.getPeriodSelector().getEnding();

		try {

			// The zero-exclusion flag is read from the check box after the dialog has closed, so
			// the report uses the state the user left it in.
			JasperPrint print = getInventoryReport().createOpname(beginning,
					ending, form.getExcludeZeroCheckBox().isSelected());
			ReportViewer.viewReport("Stock Opname", print);

		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(),
					e1);
			log.log(Level.SEVERE, "Tidak dapat melihat laporan", e1);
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
