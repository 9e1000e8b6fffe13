/*
 * Shows the receivable report for a period, salesmen and buyer areas that the user chooses.
 * actionPerformed fills a ViewReceivableDialog with salesmen and buyer areas from the facade and
 * waits for it to close. It then turns the chosen dates into Timestamps and the chosen sets into
 * arrays for createReceivable, and hands the result to ReportViewer. The parent frame, when
 * present, owns the dialog and shows a wait cursor while the report is built.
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

public class ViewReceivableAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = -8611455788495783339L;
	private static final Logger log = Logger.getLogger(ViewReceivableAction.class.getPackage()
			.getName());
	/**
	 * Owner of the dialog and target of the cursor changes; it may be null, and every use checks
	 * for that.
	 */
	private Frame parent;

	public ViewReceivableAction(Frame parent) {
		this.parent = parent;

		putValue(NAME, "Piutang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan piutang");
		// The command key is the runtime class name, so a subclass of this non-final class gets
		// its own key.
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ViewReceivableDialog dialog = new ViewReceivableDialog(parent, true);
		dialog.setSalesmen(getFacade().getSalesmen());
		dialog.setAreas(getFacade().getBuyerAreas());
		dialog.setVisible(true);
		
		// Reading isOk right after setVisible relies on the dialog blocking until it closes; a
		// cancelled dialog returns before the cursor is changed, so nothing needs restoring.
		if (!dialog.isOk()) return;
		
		if (parent != null) parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Timestamp beginning = new Timestamp(dialog.getBeginning().getTime());
		Timestamp ending = new Timestamp(dialog.getEnding().getTime());

		Set<Salesman> includedSalesmen = dialog.getIncludedSalesmen();
		// An empty selection gives a zero-length array rather than null.
		Salesman[] salesmen = includedSalesmen.toArray(new Salesman[includedSalesmen.size()]);

		Set<Integer> includedAreas = dialog.getIncludedAreas();
		Integer[] areas = includedAreas.toArray(new Integer[includedAreas.size()]);

		try {
			JasperPrint print = getSaleReport().createReceivable(beginning, ending, salesmen, areas);
			ReportViewer.viewReport("Laporan Piutang", print);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			log.log(Level.SEVERE, "Cannot build payable report.", e1);
		} finally {
			// The cursor is restored however the report's build or display ends.
			if (parent != null) parent.setCursor(Cursor.getDefaultCursor());
		}
	}
}
