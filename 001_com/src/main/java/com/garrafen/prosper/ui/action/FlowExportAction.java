/*
 * Swing action that exports all transactions to a CSV file the user chooses. Once a destination is
 * picked, FlowExportWorkshop from SpringSingleton runs in a SwingWorker's doInBackground and
 * reports through a ProgressMonitorProgress wrapped around a ProgressMonitor. done() then shows
 * success or failure and closes the monitor.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.exporter.FlowExportWorkshop;
import com.garrafen.prosper.presentation.FileChooserUtil;
import com.garrafen.prosper.presentation.ProgressMonitorProgress;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class FlowExportAction extends AbstractAction {

	private static final Logger log = Logger
			.getLogger(FlowExportAction.class.getName());
	
	public FlowExportAction() {
		super("Ekspor semua transaksi");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final File file = FileChooserUtil.chooseSaveDest(FlowExportAction.class,
				null, "csv");
		// A null file means no destination was chosen, so nothing is exported.
		if (file != null) {
			final FlowExportWorkshop workshop = SpringSingleton
					.getBean(FlowExportWorkshop.class);
			final ProgressMonitor progressMonitor = new ProgressMonitor(null,
					"Mengekspor...", "", 0, Integer.MAX_VALUE);
			// Cuts the wait before the monitor decides to pop up from the default 500 ms to 100
			// ms, so short exports still show it.
			progressMonitor.setMillisToDecideToPopup(100);
			final ProgressMonitorProgress progress = new ProgressMonitorProgress(
					progressMonitor);
			new SwingWorker<Void, Void>() {

				@Override
				protected void done() {
					try {
						get();
						JOptionPane.showMessageDialog(null,
								"Ekspor berhasil: " + file);
					} catch (InterruptedException e1) {
						log.log(Level.INFO, "interrupted", e1);
						JOptionPane.showMessageDialog(null, "Proses dihentikan");
					} catch (ExecutionException e1) {
						log.log(Level.SEVERE, "exception while exporting", e1);
						JOptionPane.showMessageDialog(null,
								"Ekspor ke " + file + " gagal: "
										+ e1.getCause().getMessage());
					}
					// Runs after the dialog is dismissed, because showMessageDialog blocks until
					// then.
					progressMonitor.close();
				}

				@Override
				protected Void doInBackground() throws InterruptedException,
						ExecutionException, IOException {
					workshop.start(progress, file);
					return null;
				}
			}.execute();
		}
	}

}
