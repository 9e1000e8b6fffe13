/*
 * Runs data replication between computers off the event thread while showing a progress monitor.
 * actionPerformed creates a ProgressMonitor and hands a SyncWorker to the executor. The worker
 * fetches the "replicateManager" bean and marks it as master or not. It then exchanges data
 * through ReplicateUtil.doSendReceiveWithLimit and calls prepare and apply in that order. Progress
 * reports pass from MyProgress to setProgress, which applies them on the event dispatch thread,
 * and done closes the monitor and reports the outcome.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.replicate.ReplicateManager;
import com.garrafen.prosper.replicate.ReplicateUtil;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.BeanFactory;

public class BatchSynchronizeAction extends AbstractAction {
	
	private static final Logger log = Logger.getLogger(BatchSynchronizeAction.class.getName());
	
	private static final long serialVersionUID = 1L;

	private BeanFactory beanFactory;
	
	/**
	 * A cached pool gives each run an idle or new thread, so repeated clicks can run several syncs
	 * at the same time.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	
	/**
	 * Copied into the replicate manager at the start of every run.
	 */
	private boolean master;

	public BatchSynchronizeAction(boolean master) {
		super("Sinkronisasi Otomatis");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
        putValue(Action.SHORT_DESCRIPTION, "Sinkronisasi data antar komputer secara otomatis"); 
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.master = master;
	}
	
	public void setBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}
	
	/**
	 * Falls back to the shared SpringSingleton factory on first use if none was injected.
	 */
	public BeanFactory getBeanFactory() {
		if (beanFactory == null) {
			beanFactory = SpringSingleton.getBeanFactory();
		}
		return beanFactory;
	}
	
	/**
	 * Set executor to be used. Default is a cached thread pool
	 * {@link Executors#newCachedThreadPool()}.
	 */
	public void setExecutor(Executor executor) {
		this.executor = executor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The 0..1000 range applies only at first, because each progress report also resets the
		// maximum.
		ProgressMonitor progressMonitor = new ProgressMonitor(null, "Sinkronisasi", "Inisialisasi...", 0, 1000);
		// SwingWorker is a Runnable, so the executor's thread runs doInBackground, and done is
		// then posted to the event thread.
		executor.execute(new SyncWorker(progressMonitor));
	}
	
	private void setProgress(final ProgressMonitor monitor, final int current, final int max) {
		Runnable runnable = new Runnable() {
			public void run() {
				monitor.setMaximum(max);
				monitor.setProgress(current);
			}
		};
		// Monitor updates belong on the event dispatch thread: calls already on it run at once,
		// and all others are queued with invokeLater.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			EventQueue.invokeLater(runnable);
		}
	}	
	
	private class SyncWorker extends SwingWorker<Object, Object> {
		
		private final ProgressMonitor monitor;
		
		private SyncWorker(ProgressMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		@Nullable
		public Object doInBackground() throws InvocationTargetException, InterruptedException {
		
			ReplicateManager replicateManager = (ReplicateManager)getBeanFactory().getBean("replicateManager");
			replicateManager.setMaster(master);			
			
			Progress progressHandler = new MyProgress(monitor);
		
			ReplicateUtil.doSendReceiveWithLimit(progressHandler, replicateManager);
			replicateManager.prepare(progressHandler);
			replicateManager.apply();
			
			return null;
		}

		@Override
		public void done() {
			monitor.close();
			// get rethrows any failure from doInBackground wrapped in an ExecutionException. Such
			// a failure becomes a ProsperInternalException thrown on the event thread, and no
			// success dialog is shown.
			try {
				get();
				JOptionPane.showMessageDialog(null, "Sinkronisasi berhasil");
			} catch (InterruptedException e1) {
				log.log(Level.FINE, "interrupted", e1);
				JOptionPane.showMessageDialog(null, "Pekerjaan diinterupsi oleh pengguna.");
			} catch (ExecutionException e1) {
				throw new ProsperInternalException(e1);
			}
			super.done();
		}
	}
	
	private class MyProgress implements Progress {
		
		private ProgressMonitor progressMonitor;

		private MyProgress(ProgressMonitor monitor) {
			this.progressMonitor = monitor;
		}

		public void progress(int current, int max) {
			setProgress(progressMonitor, current, max);
		}
	}
}
