/*
 * Menu action that asks for an amount in a modal dialog and then builds and shows the bulk cost
 * filter inventory report for that amount. The parent's wait cursor stays on from the click until
 * the report is handled or the dialog is closed without OK.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewBulkCostFilterAction extends
		AbstractInventoryReportAction {

	private Frame parent;

	public ViewBulkCostFilterAction(Frame parent) {
		putValue(NAME, "Sediaan dengan Harga Pokok Tertentu dengan Harga Grosir");
		putValue(SHORT_DESCRIPTION, "Melihat laporan Sediaan dengan Harga Pokok dengan Harga Grosir");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.parent = parent;
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		final JDialog dialog = new JDialog(parent);
		CostFilterForm form = new CostFilterForm();
		
		// The spinner starts at 0, has no upper bound and steps by 10 * 100000 = 1,000,000; the
		// minimum of 0 rules out negative amounts.
		SpinnerNumberModel model = new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), null, Long.valueOf(10L * 100000));
		form.getGtAmountSpinner().setModel(model);
		// A one-element array lets the anonymous listener set the flag, because captured locals
		// cannot be reassigned.
		final boolean[] confirmed = { false };
		
		form.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK records the choice and disposes the dialog; because it is modal, setVisible
				// below blocks until this or a window close.
				confirmed[0] = true;
				dialog.dispose();
			}
		});
		dialog.setContentPane(form.getMainPanel());
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setVisible(true);
		
		// Closing the window without OK cancels the report.
		if (!confirmed[0]) {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
			return;
		}
		// The cast holds because the model was seeded with Long values.
		long gtAmount = (Long) form.getGtAmountSpinner().getValue();
		try {
			JasperPrint print = getInventoryReport().createBulkCostFilter(gtAmount);
			ReportViewer.viewReport("Sediaan dengan Harga Pokok Tertentu dengan Harga Grosir", print);
		} catch (JRException e1) {
			// A report error goes to the shared exception handler, and the finally block still
			// resets the cursor.
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
 		} finally {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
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
