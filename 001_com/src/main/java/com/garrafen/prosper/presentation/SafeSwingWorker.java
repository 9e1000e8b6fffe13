/*
 * Base background worker that, once its work ends, passes the result to setObjects on the event
 * thread. Subclasses supply the background work and setObjects.
 */
package com.garrafen.prosper.presentation;

import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public abstract class SafeSwingWorker<T> extends SwingWorker<T, T> {

	private static final Logger log = Logger.getLogger(SafeSwingWorker.class.getName());

	protected SafeSwingWorker() {

	}

	@Override
	protected void done() {
		try {
			// get does not wait here because done runs after the work ends; a failure during the
			// work arrives as an ExecutionException, which is logged and shown in an error dialog,
			// and setObjects is skipped.
			setObjects(get());
		} catch (InterruptedException e) {
			log.log(Level.FINE, "interrupted", e);
		} catch (ExecutionException e) {
			log.log(Level.SEVERE, "cannot get objects", e);
			JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
			assert false : "Should have succeeded";
		}
		super.done();
	}

	protected abstract void setObjects(T objects);
}
