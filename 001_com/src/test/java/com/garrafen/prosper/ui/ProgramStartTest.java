package com.garrafen.prosper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrafen.prosper.BackEnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.junit.Test;

/**
 * Each program starts through its own main (on the back end, whether or not another test started
 * it), shows its menus, and each menu item opens its window or dialog with no error: no uncaught
 * exception, no SEVERE log record, no ExceptionDialog, no error message box. Every window an item
 * opens is closed before the next item is clicked.
 */
public class ProgramStartTest {

	private final List<String> errors = new CopyOnWriteArrayList<String>();
	private volatile String current = "start";
	private Class<?> program;
	private final Set<Window> known = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
	/** Threads that ran the program's code before the start (servers of other tests): not waited for. */
	private final Set<Thread> before = new HashSet<Thread>();

	/**
	 * Not clicked: Unggah Data uploads to the mobile server and Sinkronisasi Otomatis exchanges
	 * data by the mail, Jabber or folder set in the preferences; neither is there on a new install
	 * (the Network and Replication issues test them). Ekspor Foto ends by opening the photos' folder
	 * in the desktop's file manager, which a machine without a desktop lacks (the export itself is
	 * tested with the replication jobs).
	 */
	private static final List<String> SKIPPED = Arrays.asList("Peralatan/Unggah Data", "Peralatan/Sinkronisasi Otomatis",
			"Peralatan/Ekspor Foto");
	/** Items that work with no window: recomputing the costs, starting the profiler. */
	private static final List<String> WINDOWLESS = Arrays.asList("Peralatan/Hitung ulang harga pokok", "Peralatan/Mulai Profile CPU");

	@Test
	public void principal() throws Exception {
		run(ProsperPrincipalFrame.class);
	}

	@Test
	public void office() throws Exception {
		run(ProsperOfficeFrame.class);
	}

	@Test
	public void sales() throws Exception {
		run(ProsperSalesFrame.class);
	}

	private void run(Class<? extends JFrame> program) throws Exception {
		this.program = program;
		BackEnd.start();
		known.addAll(Arrays.asList(Window.getWindows()));
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (busy(t)) before.add(t);
		Handler severe = new Handler() {
			public void publish(LogRecord r) {
				if (r.getLevel().intValue() >= Level.SEVERE.intValue())
					error(r.getMessage() + (r.getThrown() == null ? "" : "\n" + ExceptionUtils.getStackTrace(r.getThrown())));
			}
			public void flush() { }
			public void close() { }
		};
		Logger.getLogger("").addHandler(severe);
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		LookAndFeel oldLaf = UIManager.getLookAndFeel();
		try {
			// as in a new JVM: the look and feel another program set here is not there yet
			lookAndFeel(new MetalLookAndFeel());
			program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					error(ExceptionUtils.getStackTrace(e));
				}
			});
			JFrame frame = null;
			for (long end = System.currentTimeMillis() + 60000; frame == null && System.currentTimeMillis() < end; settle(false))
				for (Window w : Window.getWindows())
					if (program.isInstance(w) && w.isShowing()) frame = (JFrame) w;
			assertTrue(program.getSimpleName() + " shows", frame != null);
			known.add(frame);
			List<String> paths = new ArrayList<String>();
			List<JMenuItem> items = new ArrayList<JMenuItem>();
			for (Component menu : frame.getJMenuBar().getComponents())
				if (menu instanceof JMenu) collect((JMenu) menu, "", paths, items);
			assertTrue("menus with items", items.size() >= 5);
			for (int i = 0; i < items.size(); i++) {
				if (SKIPPED.contains(paths.get(i))) continue;
				current = paths.get(i);
				final JMenuItem item = items.get(i);
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						item.doClick(0);
					}
				});
				if (settle(true) == 0 && !WINDOWLESS.contains(current)) error("opened no window");
			}
			frame.dispose();
			settle(false);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
			Logger.getLogger("").removeHandler(severe);
			lookAndFeel(oldLaf);
		}
		assertEquals("", String.join("\n", errors));
	}

	private static void collect(JMenu menu, String path, List<String> paths, List<JMenuItem> items) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) collect((JMenu) c, path + menu.getText() + "/", paths, items);
			else if (c instanceof JMenuItem) {
				paths.add(path + menu.getText() + "/" + ((JMenuItem) c).getText());
				items.add((JMenuItem) c);
			}
		}
	}

	/**
	 * Closes each window that opens until the program's own threads and the event queue are idle
	 * for a while; returns how many windows it closed.
	 */
	private int settle(boolean quietRequired) throws Exception {
		int closed = 0;
		int quiet = 0;
		for (long end = System.currentTimeMillis() + 120000; quiet < 5; Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				error("still busy after 2 minutes");
				break;
			}
			final List<Window> fresh = new ArrayList<Window>();
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					for (Window w : Window.getWindows())
						if (w.isShowing() && !program.isInstance(w) && known.add(w)) fresh.add(w);
				}
			});
			if (busy()) {
				known.removeAll(fresh);
				quiet = 0;
				continue;
			}
			for (final Window w : fresh) {
				check(w);
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						w.dispose();
					}
				});
				closed++;
			}
			quiet = fresh.isEmpty() ? quiet + 1 : 0;
			if (!quietRequired) break;
		}
		return closed;
	}

	private void check(Window w) {
		String title = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : "";
		System.out.println(current + " -> " + w.getClass().getName() + " \"" + title + "\"");
		if (w instanceof ExceptionDialog) error("ExceptionDialog");
		JOptionPane pane = find(w, JOptionPane.class);
		if (pane != null && pane.getMessageType() == JOptionPane.ERROR_MESSAGE) error("error message: " + pane.getMessage());
	}

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}

	/** Whether a thread other than the event thread runs the program's code (a worker, a job). */
	private boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && busy(t)) return true;
		return false;
	}

	private static boolean busy(Thread t) {
		if (t == Thread.currentThread() || t.getName().startsWith("AWT-EventQueue")) return false;
		for (StackTraceElement s : t.getStackTrace())
			if (s.getClassName().startsWith("com.garrafen.")) return true;
		return false;
	}

	private static void lookAndFeel(final LookAndFeel laf) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(laf);
				} catch (UnsupportedLookAndFeelException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private void error(String text) {
		errors.add(current + ": " + text);
	}
}
