/*
 * Runs one send-and-receive replication cycle off the caller's thread, and only when automatic
 * synchronization is turned on in the preferences. It gets the ReplicateManager bean and passes it
 * to ReplicateUtil together with a progress sink that only writes log output. Failures are logged
 * and are not passed back to the caller.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.SpringSingleton;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * Tugasnya mirip {@link ReplicateUtil} tapi dilakukan latar belakang.
 */
public class BackgroundReplicateUtil {

	/**
	 * A single worker thread runs the submitted cycles one at a time, in the order they were
	 * queued, so two background replications never overlap.
	 */
	private static final ExecutorService EXECUTOR_SERVICE =
			Executors.newSingleThreadExecutor();

	private BackgroundReplicateUtil() {
	}

	private static void internalDoSendReceive() {
		final ProsperPreferences pref = new ProsperPreferences();
		// Preferences are read at run time, not when the job is queued, so turning off the option
		// stops jobs that are still waiting.
		if (pref.isAutomaticSynchronization()) {
			final ReplicateManager replicateManager = SpringSingleton.getBean(ReplicateManager.class);
			ReplicateUtil.doSendReceiveWithLimit(DummyProgress.INSTANCE, replicateManager);
		}
	}

	public static void doSendReceiveSilently() {
			EXECUTOR_SERVICE.submit(new Callable<Object>() {
				@Nullable
				public Object call() {
					// Only RuntimeException is caught and logged at WARNING. Without this catch
					// the exception would stay hidden inside the discarded Future.
					try {
						internalDoSendReceive();
					} catch (final RuntimeException e) {
						Logger.getLogger(BackgroundReplicateUtil.class.getName())
								.log(Level.WARNING, "Background replication failed", e);
					}
					return null;
				}
			});
	}

	/**
	 * Single shared Progress that only logs counts at FINE level, used where no UI shows progress.
	 */
	public enum DummyProgress implements Progress {

		INSTANCE;

		private static final Logger log = Logger.getLogger(DummyProgress.class.getName());

		public void progress(final int current, final int max) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "current={0}, max={1}", new Object[]{current, max});
			}
		}
	}

}
