/*
 * Asks the user for an amount in a modal dialog, then builds and shows the simple cost filter
 * inventory report for that amount on the calling thread. The parent frame's wait cursor is set
 * first. It is restored on every exit path: cancel, success, or a JRException handed to
 * ExceptionHandler.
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

/**
 * Creates a {@link JasperPrint} of Simple Cost Filter inventory report and
 * shows it to the user
 * 
 */
public final class ViewSimpleCostFilterAction extends AbstractInventoryReportAction {

	/**
	 * May be null. The dialog is then created with a null frame and each cursor change is skipped.
	 */
	private Frame parent;

	public ViewSimpleCostFilterAction(Frame parent) {
		this.putValue(NAME, "Sediaan dengan Harga Pokok Tertentu Dengan Harga Pokok");
		this.putValue(SHORT_DESCRIPTION, "Melihat laporan Sediaan dengan Harga Pokok Tertentu dengan Harga Pokok");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());

		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		JDialog dialog = new JDialog(parent);
		final CostFilterForm form = new CostFilterForm();
		// A one-element array lets the anonymous listener record the OK press, since a local
		// boolean cannot be assigned from inside it. Closing the window leaves it false.
		final boolean[] okPressed = new boolean[1];

		// Starts at 0, refuses negatives, has no upper bound and steps by 1,000,000, so two clicks
		// up give 2,000,000.
		form.getGtAmountSpinner().setModel(
				new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), null,
						Long.valueOf(1000000)));

		// OK marks the choice and disposes the dialog. The chosen value is read after setVisible returns.
		form.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed[0] = true;
				dialog.dispose();
			}
		});

		dialog.setContentPane(form.getMainPanel());
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		// Because the dialog is modal, this blocks until OK or closing the window disposes it.
		dialog.setVisible(true);

		if (!okPressed[0]) {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
			return;
		}

		// The model was built from Long values, so the unboxing cast holds here.
		long gtAmount = (Long) form.getGtAmountSpinner().getValue();

		try {
			JasperPrint print = getInventoryReport().createSimpleCostFilter(gtAmount);
			ReportViewer.viewReport(
					"Sediaan dengan Harga Pokok Tertentu dengan Harga Pokok", print);
		} catch (JRException jre) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), jre);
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
