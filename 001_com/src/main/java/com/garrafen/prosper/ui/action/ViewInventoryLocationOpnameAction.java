/*
 * Shows an InventoryOpnameForm in a confirm dialog and reads its period and exclude-zero flag. It
 * then builds the stock-opname-by-location report over all active locations from the session
 * facade and opens it in ReportViewer. A JRException goes to ExceptionHandler and is also logged
 * at SEVERE. The session facade is fetched by bean name on first use unless one was set
 * beforehand.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Report action listener
 */
public final class ViewInventoryLocationOpnameAction extends AbstractInventoryReportAction {

	private static final Logger log = Logger.getLogger(ViewInventoryLocationOpnameAction.class.getPackage().getName());

	private static final long serialVersionUID = 1;

	private Frame parent;

	private SessionFacade sessionFacade;

	public ViewInventoryLocationOpnameAction(Frame parent) {
		putValue(Action.NAME, "Stock Opname berdasarkan Lokasi");
		putValue(Action.SHORT_DESCRIPTION, "Melihat laporan stock opname berdasarkan lokasi");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());

		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		InventoryOpnameForm form = new InventoryOpnameForm();

		int result = JOptionPane.showConfirmDialog(parent, form.getMainPanel(), "Silakan atur laporan opname", JOptionPane.OK_CANCEL_OPTION);

		// Any result other than OK, including closing the window, ends the action without a
		// report.
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		Date beginning = form.getPeriodSelector().getBeginning();
		Date ending = form.getPeriodSelector().getEnding();

		try {
			// Active locations are fetched at report time, not when the form opened. They are
			// copied into a new HashSet, which gives createLocationOpname a Set and drops repeated
			// entries.
			JasperPrint report = getInventoryReport().createLocationOpname(beginning, ending, new HashSet<>(getSessionFacade().findActiveLocations()),
					form.getExcludeZeroCheckBox().isSelected());
			ReportViewer.viewReport("Stock Opname berdasarkan lokasi", report);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			log.log(Level.SEVERE, "Tidak dapat melihat laporan", e1);
		}
	}

	public SessionFacade getSessionFacade() {
		if (sessionFacade == null) {
			// The bean is looked up by its name and cast. It is cached, so later calls reuse it,
			// and a facade passed to the setter first is kept.
			sessionFacade = (SessionFacade) SpringSingleton.getBean("sessionFacade");
		}
		return sessionFacade;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
