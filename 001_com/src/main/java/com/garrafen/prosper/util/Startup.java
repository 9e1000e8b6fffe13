package com.garrafen.prosper.util;

import com.garrafen.prosper.ProsperInternalException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Starts the back end: the upgrade manager brings the database up to date and the Spring context
 * is built, reporting progress to the listeners. With an executor the work runs on it, and the
 * executor is shut down afterwards, so that the frames can wait for it to terminate on exit;
 * run() returns when the back end is ready.
 */
public class Startup implements Runnable {

	private static final int STEPS = 2;

	private final ExecutorService executorService;
	private final List<Progress> listeners = new CopyOnWriteArrayList<Progress>();

	public Startup() {
		this(null);
	}

	public Startup(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public void addStartupListener(Progress listener) {
		listeners.add(listener);
	}

	public void run() {
		Runnable start = new Runnable() {
			public void run() {
				fireProgress(0);
				// the upgradeManager bean runs before the session factory is built
				SpringSingleton.getBeanFactory();
				fireProgress(1);
				SpringSingleton.getSessionFacade();
				fireProgress(STEPS);
			}
		};
		if (executorService == null) {
			start.run();
			return;
		}
		Future<?> future = executorService.submit(start);
		executorService.shutdown();
		try {
			future.get();
		} catch (InterruptedException e) {
			throw new ProsperInternalException(e);
		} catch (ExecutionException e) {
			throw new ProsperInternalException(e.getCause());
		}
	}

	private void fireProgress(int done) {
		for (Progress listener : listeners) {
			listener.progress(done, STEPS);
		}
	}
}
