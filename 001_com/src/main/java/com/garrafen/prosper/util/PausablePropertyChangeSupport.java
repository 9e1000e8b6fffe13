/*
 * Property change support whose events can be held back for each thread: the pause flag is a
 * static ThreadLocal, so setPause(true) stops every instance from firing on the calling thread
 * until setPause(false), while other threads keep firing.
 */
package com.garrafen.prosper.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

public class PausablePropertyChangeSupport extends PropertyChangeSupport {
	private static final long serialVersionUID = 1L;
	private static final ThreadLocal<Boolean> pauseTl = new ThreadLocal<>();

	public PausablePropertyChangeSupport(Object sourceBean) {
		super(sourceBean);
	}

	@Override
	public void firePropertyChange(PropertyChangeEvent evt) {
		Boolean paused = pauseTl.get();
		// A flag that was never set counts as not paused.
		if (paused == null || !paused) super.firePropertyChange(evt);
	}

	public static void setPause(boolean pause) {
		pauseTl.set(pause);
	}

	public static boolean isPaused() {
		return Boolean.TRUE.equals(pauseTl.get());
	}
}
