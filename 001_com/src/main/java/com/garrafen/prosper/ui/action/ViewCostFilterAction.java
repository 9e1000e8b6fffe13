/*
 * Shows a modal dialog holding a CostFilterForm with a minimum-amount spinner. On OK it builds the
 * inventory report filtered by that amount and opens it in ReportViewer. The wait cursor is set on
 * the parent before the dialog opens. It is reset on each exit path: cancel, success or
 * JRException.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SpinnerNumberModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewCostFilterAction extends AbstractInventoryReportAction {

	private Frame parent;

	public ViewCostFilterAction(Frame parent) {
		putValue(Action.NAME, "Sediaan dengan Harga Pokok Tertentu");
		putValue(Action.SHORT_DESCRIPTION, "Melihat laporan Sediaan dengan Harga Pokok Tertentu");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());

		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		// OK records the choice before disposing the dialog; closing the window cancels the report.
		final JDialog dialog = new JDialog(parent);

		final CostFilterForm form = new CostFilterForm();
		// A one-element array lets the anonymous OK listener pass a result back, because a
		// captured local must be final.
		final boolean[] confirmed = { false };
		// Long minimum 0, no maximum (null), step 1,000,000, starting at 0. One up-click gives
		// 1,000,000. The values stay Long, so the cast after the dialog holds.
		form.getGtAmountSpinner().setModel(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), null, Long.valueOf(1000000)));

		form.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed[0] = true;
				dialog.dispose();
			}
		});

		dialog.setContentPane(form.getMainPanel());
		// Because the dialog is modal, setVisible blocks until dispose, so the confirmed check
		// runs only after the dialog has closed.
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setVisible(true);

		// This path returns before the try/finally, so it must reset the cursor itself.
		if (!confirmed[0]) {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
			return;
		}

		long gtAmount = (Long) form.getGtAmountSpinner().getValue();

		try {
			JasperPrint report = getInventoryReport().createCostFilter(gtAmount);
			ReportViewer.viewReport("Sediaan dengan Harga Pokok Tertentu", report);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
		} finally {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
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
