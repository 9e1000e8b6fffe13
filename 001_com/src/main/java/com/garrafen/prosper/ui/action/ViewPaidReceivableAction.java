/*
 * Gathers a period, a set of salesmen and a set of buyer areas from a modal ViewReceivableDialog,
 * then builds the paid receivable report and opens it in a report viewer. Salesman and area lists
 * are loaded from the facade on each invocation. The owning frame carries a wait cursor from just
 * after the dialog is confirmed until the finally block restores the default. Build failures go to
 * the application exception handler and are logged.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.ui.report.ViewReceivableDialog;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class ViewPaidReceivableAction extends AbstractSaleReportAction {

	private static final long serialVersionUID = -8611455788495783339L;
	private static final Logger log = Logger
			.getLogger(ViewPaidReceivableAction.class.getPackage().getName());

	private Frame parent;

	public ViewPaidReceivableAction(Frame parent) {
		this.parent = parent;
		putValue(NAME, "Piutang Terbayar");
		putValue(SHORT_DESCRIPTION, "Melihat laporan piutang terbayar");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {

		ViewReceivableDialog dialog = new ViewReceivableDialog(parent, true);
		dialog.setTitle("Pengaturan Laporan Piutang Terbayar");
		dialog.setSalesmen(getFacade().getSalesmen());
		dialog.setAreas(getFacade().getBuyerAreas());
		dialog.setVisible(true);

		if (!dialog.isOk()) {
			return;
		}

		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		// Each bound is rewrapped from its millisecond value, so the same instant is passed on as
		// a java.sql.Timestamp.
		Timestamp beginning = new Timestamp(dialog.getBeginning().getTime());
		Timestamp ending = new Timestamp(dialog.getEnding().getTime());

		Set<Salesman> includedSalesmen = dialog.getIncludedSalesmen();
		// Both selections are copied into exactly sized arrays; an empty set yields a zero-length
		// array, and the set's iteration order decides the array order.
		Salesman[] salesmen = includedSalesmen
				.toArray(new Salesman[includedSalesmen.size()]);

		Set<Integer> includedAreas = dialog.getIncludedAreas();
		Integer[] areas = includedAreas
				.toArray(new Integer[includedAreas.size()]);

		try {
			JasperPrint print = getSaleReport().createPaidReceivable(
					beginning, ending, salesmen, areas);
			ReportViewer.viewReport("Laporan Piutang Terbayar", print);

		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(),
					e1);
			log.log(Level.SEVERE, "Cannot build paid receivable report.", e1);
		} finally {
			// The cursor is restored however the report's build or display ends.
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
}
