/*
 * Menu action that builds the bulk price inventory report and opens it in a report viewer, with no
 * input from the user.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewBulkPriceAction extends AbstractInventoryReportAction {
	/**
	 * Named after the package rather than the class, so it shares that package's logger.
	 */
	private static final Logger log = Logger.getLogger(ViewBulkPriceAction.class.getPackage().getName()); 
    private static final long serialVersionUID = 1722050041237018198L;

    public ViewBulkPriceAction() {
        putValue(NAME, "Harga Grosir");
        putValue(SHORT_DESCRIPTION, "Melihat laporan harga grosir");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
        
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			JasperPrint print = getInventoryReport().createBulkPrice();
			ReportViewer.viewReport("Laporan Harga Grosir", print);
		} catch (JRException e1) {
			// A report error is passed to the shared exception handler and also logged at SEVERE,
			// so the action itself never throws it.
			new ExceptionHandler().uncaughtException(
                    Thread.currentThread(), e1);
			log.log(Level.SEVERE, "Tidak dapat melihat laporan", e1);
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
