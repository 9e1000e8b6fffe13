/*
 * Runs an upload to the URL in the system property "prospermobile.url" on a background thread,
 * reporting progress to a Swing ProgressMonitor. doUpload does nothing when the property is empty;
 * otherwise it submits a SwingWorker to a single-thread executor. The worker fetches the upload
 * facade from the Spring bean factory and opens a session. Progress callbacks pass through
 * MyProgress to setProgress, which updates the monitor on the event dispatch thread. When the
 * worker ends, done closes the monitor and reports success or failure in a dialog.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.api.ValidationException;
import com.garrafen.prosper.facade.UploadFacade;
import com.garrafen.prosper.facade.UploadSession;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public final class UploadUtil {
	private static final Logger log = Logger.getLogger(UploadUtil.class
			.getName());
	/**
	 * One worker thread, so uploads requested while another is running wait their turn in
	 * submission order.
	 */
	private final static Executor EXECUTOR = Executors
			.newSingleThreadExecutor();

	private UploadUtil() {
		throw new UnsupportedOperationException("constructor");
	}

	public static void doUpload() {
		String urlString = System.getProperty("prospermobile.url", "");
		if (!StringUtils.isEmpty(urlString)) {
			ProgressMonitor monitor = new ProgressMonitor(null, null, null, 0,
					1000);
			monitor.setNote("Mengunggah data ke Prosper Mobile...");
			// 3600000 ms is one hour, so the monitor waits that long before deciding to pop up,
			// and uploads finishing sooner show no progress dialog.
			monitor.setMillisToDecideToPopup(3600000);
			EXECUTOR.execute(new SyncWorker(monitor, urlString));
		}
	}

	private static class SyncWorker extends SwingWorker<Object, Object> {

		private final ProgressMonitor monitor;
		private final String urlString;

		private SyncWorker(ProgressMonitor monitor, String urlString) {
			this.monitor = monitor;
			this.urlString = urlString;
		}

		@Nullable
		@Override
		public Object doInBackground() throws InvocationTargetException,
				InterruptedException, ValidationException,
				MalformedURLException {
			UploadFacade uploadFacade = (UploadFacade) SpringSingleton
					.getBeanFactory().getBean("uploadFacade",
							UploadFacade.class);
			Progress progressHandler = new MyProgress(monitor);
			// A malformed property value throws here, before any session exists, and surfaces in
			// done as a failed upload.
			UploadSession session = uploadFacade.beginUpload(new URL(urlString));
			try {
				session.upload(progressHandler);
			} finally {
				// Closing in finally releases the session even when upload throws; that exception
				// still reaches get() in done.
				session.close();
			}
			return null;
		}

		/**
		 * get() rethrows a background failure as ExecutionException. That case is logged and
		 * shown in a dialog.
		 */
		public void done() {
			monitor.close();
			try {
				get();
				JOptionPane.showMessageDialog(null, "Pengunggahan berhasil");
			} catch (InterruptedException e) {
				log.log(Level.FINE, "interrupted", e);
				JOptionPane.showMessageDialog(null,
						"Pekerjaan diinterupsi oleh pengguna.");
			} catch (ExecutionException e) {
				log.log(Level.SEVERE, "cannot upload", e);
				JOptionPane.showMessageDialog(null, "Pengunggahan gagal.", "Kesalahan",
						JOptionPane.ERROR_MESSAGE);
			}
			super.done();
		}
	}

	private static void setProgress(final ProgressMonitor monitor,
			final int current, final int max) {
		Runnable runnable = new Runnable() {
			public void run() {
				monitor.setMaximum(max);
				monitor.setProgress(current);
			}
		};
		// Already on the dispatch thread, the update runs at once instead of being queued behind
		// other events.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			EventQueue.invokeLater(runnable);
		}
	}

	private static class MyProgress implements Progress {

		private ProgressMonitor progressMonitor;

		private MyProgress(ProgressMonitor monitor) {
			progressMonitor = monitor;
		}

		public void progress(int current, int max) {
			setProgress(progressMonitor, current, max);
		}
	}
}
