package com.garrafen.prosper.jobs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows as a user would: finds components, presses buttons on the event
 * thread, answers the option panes the jobs show and waits for background work.
 */
final class Ui {

	private Ui() {
	}

	/** Runs on the event thread and returns the result. */
	static <T> T edt(final Callable<T> c) throws Exception {
		final AtomicReference<T> r = new AtomicReference<T>();
		final AtomicReference<Exception> x = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r.set(c.call());
				} catch (Exception e) {
					x.set(e);
				}
			}
		});
		if (x.get() != null) {
			throw x.get();
		}
		return r.get();
	}

	/** Runs on the event thread without waiting, so a modal dialog it opens can be answered. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Presses the button later on the event thread. */
	static void press(final AbstractButton b) {
		later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	static <T extends Component> List<T> all(Component c, Class<T> type) {
		final List<T> found = new ArrayList<T>();
		collect(c, type, found);
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	/** The first component of the type, in tree order. */
	static <T extends Component> T first(Component c, Class<T> type) {
		final List<T> found = all(c, type);
		if (found.isEmpty()) {
			throw new AssertionError("no " + type.getSimpleName() + " in " + c);
		}
		return found.get(0);
	}

	/** The button whose text or tooltip is the given one. */
	static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Waits until a showing window of the type (and title start, if given) appears. */
	static <T extends Window> T window(Class<T> type, String title) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null || title(w).startsWith(title))) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getSimpleName() + " " + title);
	}

	private static String title(Window w) {
		final String t = w instanceof JDialog ? ((JDialog) w).getTitle()
				: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
		return t == null ? "" : t;
	}

	/** Waits for the option pane dialog, presses its button and returns the pane's message. */
	static String answer(String buttonText) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
					final JOptionPane pane = all(w, JOptionPane.class).get(0);
					press(button(pane, buttonText));
					waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return !pane.isShowing();
						}
					});
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no option pane");
	}

	/** Polls the condition (on the event thread) until it holds, for up to a minute. */
	static void waitUntil(final Callable<Boolean> condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			try {
				if (edt(condition)) {
					return;
				}
			} catch (InterruptedException e) {
				throw e;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the window is no longer showing. */
	static void closed(final Window w) throws InterruptedException {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}
}
