package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * <p>
 * A <tt>SwingWorker</tt> that creates a report in the background and shows it
 * in the report viewer when done.
 * </p>
 */
public abstract class ViewReportWorker extends SwingWorker<JasperPrint, JasperPrint> {
	private static final Logger log = 
		Logger.getLogger(ViewReportWorker.class.getName());
	
	/**
	 * Used as the viewer title and in the log messages.
	 */
	private String title;

	/**
	 * Constructs the worker instance.
	 * 
	 * @param title report's title.
	 */
	protected ViewReportWorker(String title) {
		this.title = title;
	}
	
	/**
	 * Shows the created report, or reports the failure when it could not be created.
	 */
	@Override
	protected void done() {
		try {
			// SwingWorker calls done on the event dispatch thread after doInBackground ends, so
			// get returns at once and the viewer opens on the UI thread.
			ReportViewer.viewReport(title, get());
		} catch (InterruptedException e) {
			log.log(Level.FINE, "Report creation of " + title + " was interrupted.", e);
			JOptionPane.showMessageDialog(null, "Pekerjaan diinterupsi");
		} catch (ExecutionException e) {
			log.log(Level.SEVERE, "Report creation of " + title + " failed.", e);
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
