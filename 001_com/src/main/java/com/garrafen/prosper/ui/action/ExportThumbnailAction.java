/*
 * Swing action that exports thumbnails on a background executor and then shows where they went.
 * actionPerformed creates a ProgressMonitor and hands an ExportWorker to the executor. The worker
 * looks up ThumbnailInquiryService through SpringSingleton and passes it to
 * ThumbnailExportUtil.export, along with a MyProgress wrapped around the same monitor. MyProgress
 * forwards each report to setProgress, which applies it on the event dispatch thread. The
 * resulting folder is then opened or named in a dialog, and the monitor is closed.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.presentation.ThumbnailExportUtil;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.jetbrains.annotations.Nullable;

public class ExportThumbnailAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Cached pool by default; setExecutor replaces it, so only later calls to actionPerformed use
	 * the new executor.
	 */
	private Executor executor = Executors.newCachedThreadPool();

	public ExportThumbnailAction() {
		super("Ekspor Foto");
		putValue(MNEMONIC_KEY, 0x45);
		putValue(SHORT_DESCRIPTION, "Ekspor foto sediaan");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The 1000 maximum is only a starting value; every progress report overwrites it with the
		// exporter's own maximum.
		final ProgressMonitor monitor = new ProgressMonitor(null, "Mengekspor", "", 0, 1000);
		
		// Each invocation gets a fresh monitor and worker, so overlapping exports each have their
		// own dialog.
		executor.execute(new ExportWorker(monitor));
	}
	
	private class ExportWorker extends SetterWorker<File> {
		private final ProgressMonitor monitor;

		private ExportWorker(ProgressMonitor monitor) {
			super("Ekspor Foto");
			this.monitor = monitor;
		}

		@Override
		protected void setObjects(File obj) {
			// The monitor is closed first so it does not linger behind the result dialog; a null
			// folder means there was nothing to export.
			monitor.close();
			File saveDir = obj;
			if (saveDir == null) {
				JOptionPane
						.showMessageDialog(null, "Tidak ada foto");
			}
			else {
				// Without desktop support the folder path is shown in a dialog instead of being
				// opened.
				if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().open(saveDir);
					} catch (IOException e1) {
						// The IOException is rethrown unchecked because setObjects declares no
						// checked exceptions.
						throw new ProsperInternalException(e1);
					}
				}
				else
					JOptionPane.showMessageDialog(null,
							"Foto disimpan pada folder " + saveDir);
			}
		}

		@Nullable
		@Override
		public File doInBackground() throws IOException {
			ThumbnailInquiryService thumbnailInquiryService = SpringSingleton
					.getBean(ThumbnailInquiryService.class);
			// May return null, which setObjects reports as no thumbnails.
			return ThumbnailExportUtil.export(thumbnailInquiryService,
					new MyProgress(monitor));
		}

	}

	private void setProgress(final ProgressMonitor monitor, final int current,
			final int max) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The maximum is set before the progress because ProgressMonitor closes itself
				// once progress reaches its maximum; with the initial 1000, a report of 1500 of
				// 5000 would otherwise close it.
				monitor.setMaximum(max);
				monitor.setProgress(current);
			}
		};
		// Already on the EDT the update runs inline; any other thread queues it.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			EventQueue.invokeLater(runnable); // exporting does not need to be
												// synchronized, but setting UI
												// must
		}
	}

	private class MyProgress implements Progress {
		private ProgressMonitor progressMonitor;

		private MyProgress(ProgressMonitor monitor) {
			this.progressMonitor = monitor;
		}

		@Override
		public void progress(int current, int max) {
			setProgress(progressMonitor, current, max);
		}
	}
}
