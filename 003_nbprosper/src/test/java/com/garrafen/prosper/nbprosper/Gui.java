package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.util.Startup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;

/**
 * The back end started as ProsperInstall starts it, and a user's hands on the module's windows:
 * runs on the event thread, finds components and waits for background work.
 */
public final class Gui {

	private static boolean started;

	private Gui() {
	}

	public static synchronized void start() {
		if (!started) {
			new Startup().run();
			started = true;
		}
	}

	/** A code no other test or run has used: the tests share the database. */
	public static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Runs on the event thread and returns the result. */
	public static <T> T edt(final Callable<T> c) throws Exception {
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

	/** The opened top component of the type. */
	public static <T extends TopComponent> T opened(Class<T> type) {
		for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
			if (type.isInstance(tc)) {
				return type.cast(tc);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The first component of the type (a button: of the text, if given), in tree order. */
	public static <T extends Component> T first(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				final T t = first(child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Presses the button, whose modal choice opens, and there adds the first row. */
	public static void choose(final Component c, final String button) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				first(c, AbstractButton.class, button).doClick();
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						first(w, JTable.class, null).setRowSelectionInterval(0, 0);
						first(w, AbstractButton.class, "Tambah").doClick();
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The text of a message the platform's dialogs show, whose dialog is closed; null while none shows. */
	public static String message() {
		for (Window w : Window.getWindows()) {
			final JTextArea text = w instanceof JDialog && w.isShowing() ? first(w, JTextArea.class, null) : null;
			if (text != null) {
				w.dispose();
				return text.getText();
			}
		}
		return null;
	}

	/** Polls the condition on the event thread for up to a minute. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (edt(condition)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Closes every top component and window, so the next test starts clean. */
	public static void closeAll() throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
					tc.close();
				}
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
	}
}
