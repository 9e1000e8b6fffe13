/*
 * Builds the outstanding payable report: a modal ViewPayableDialog supplies a period and the
 * included supplier areas, the purchase report source turns them into a print, and a report viewer
 * displays it. No title is set on the dialog here, so it keeps whatever the dialog class gives it.
 * While the report is built, the owning frame shows a wait cursor that the finally block always
 * resets; failures go to the exception handler and the log.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.ui.report.ViewPayableDialog;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class ViewPayableAction extends AbstractPurchaseReportAction {

	private static final Logger log = Logger
			.getLogger(ViewPayableAction.class.getPackage().getName());
	private static final long serialVersionUID = 4540229269201593969L;
	
	private Frame parent;
	
	public ViewPayableAction(Frame parent) {
		this.parent = parent;
		putValue(NAME, "Hutang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan hutang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {

		ViewPayableDialog dialog = new ViewPayableDialog(parent, true);
		dialog.setAreas(getFacade().getSupplierAreas());
		dialog.setVisible(true);

		// Returns before any cursor change when the dialog is not confirmed.
		if (!dialog.isOk())
			return;

		Date beginning = dialog.getBeginning();
		Date ending = dialog.getEnding();

		Set<Integer> includedAreas = dialog.getIncludedAreas();
		Integer[] areas = includedAreas
				.toArray(new Integer[includedAreas.size()]);

		if (parent != null)
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			JasperPrint print = getPurchaseReport().createPayable(beginning,
					ending, areas);
			ReportViewer.viewReport("Laporan Hutang", print);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			log.log(Level.SEVERE, "Cannot build payable report.", e1);
		} finally {
			// The cursor is restored however the report's build or display ends.
			if (parent != null)
				parent.setCursor(Cursor.getDefaultCursor());
		}

	}

	
}
