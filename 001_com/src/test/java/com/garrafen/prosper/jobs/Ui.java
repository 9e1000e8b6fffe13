package com.garrafen.prosper.jobs;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.ui.InventoryFrame;
import com.garrafen.prosper.ui.action.InventoryAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows as a user would: finds components, presses buttons on the event
 * thread, answers the option panes the jobs show and waits for background work.
 */
public final class Ui {

	private Ui() {
	}

	/** Runs on the event thread and returns the result. */
	public static <T> T edt(final Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return c.call();
		}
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

	/** Runs the menu action as its menu item does, later on the event thread. */
	public static void open(final Action action) {
		later(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(Ui.class, 0, null));
			}
		});
	}

	/** Enters a value in a cell of the table's model, as the cell editor does; row -1 is the last. */
	static void cell(final JTable table, final int row, final int column, final Object value) throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				table.getModel().setValueAt(value, row < 0 ? table.getRowCount() - 1 : row, column);
				return null;
			}
		});
	}

	/** The row whose cell in the model column equals the value, or -1. */
	static int row(final JTable table, final int column, final Object value) throws Exception {
		return edt(new Callable<Integer>() {
			public Integer call() {
				for (int r = 0; r < table.getRowCount(); r++) {
					if (value.equals(table.getModel().getValueAt(r, column))) {
						return r;
					}
				}
				return -1;
			}
		});
	}

	/** Selects the rows of the table, as a click does. */
	static void select(final JTable table, final int... rows) throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				table.clearSelection();
				for (int r : rows) {
					table.addRowSelectionInterval(r, r);
				}
				return null;
			}
		});
	}

	/** Presses the item of the component's popup menu that has the given text. */
	static void popup(JComponent c, String text) {
		for (Component item : c.getComponentPopupMenu().getComponents()) {
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				press((JMenuItem) item);
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The program's preferences as they stand, to put back with {@link #restorePrefs(byte[])}. */
	static byte[] savePrefs() throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Preferences.userRoot().node("com/garrafen/prosper").exportSubtree(out);
		return out.toByteArray();
	}

	/** Puts them back and waits until the program has heard and applied the changes (the theme). */
	static void restorePrefs(byte[] saved) throws Exception {
		final Preferences node = Preferences.userRoot().node("com/garrafen/prosper");
		clear(node);
		Preferences.importPreferences(new ByteArrayInputStream(saved));
		// change events come in order on one thread: once this one is heard, so are the others
		final CountDownLatch heard = new CountDownLatch(1);
		final PreferenceChangeListener listener = e -> heard.countDown();
		final Preferences mark = node.node("restored");
		mark.addPreferenceChangeListener(listener);
		mark.putBoolean("restored", true);
		heard.await(30, TimeUnit.SECONDS);
		mark.removePreferenceChangeListener(listener);
		mark.removeNode();
		edt(() -> null);
	}

	private static void clear(Preferences node) throws Exception {
		node.clear();
		for (String child : node.childrenNames()) {
			clear(node.node(child));
		}
	}

	/** Opens the inventory list as the menu does and waits for its two loaders (items, stock). */
	static InventoryFrame inventoryFrame(boolean allowUpdate, final String code) throws Exception {
		open(new InventoryAction(allowUpdate));
		final InventoryFrame frame = window(InventoryFrame.class, "Daftar Sediaan");
		final JTable table = (JTable) named(frame, "inventoryTable");
		final Field balances = InventoryFrame.class.getDeclaredField("balances");
		balances.setAccessible(true);
		waitUntil(() -> balances.get(frame) != Collections.emptyMap() && (code == null || row(table, 3, code) >= 0));
		return frame;
	}

	/** Presses the button later on the event thread. */
	static void press(final AbstractButton b) {
		later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	public static <T extends Component> List<T> all(Component c, Class<T> type) {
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

	/** The component of the given name. */
	public static Component named(Component c, String name) {
		for (Component x : all(c, Component.class)) {
			if (name.equals(x.getName())) {
				return x;
			}
		}
		throw new AssertionError("no " + name);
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

	/** Waits until a showing window of the type and title start appears; without a title, of that very class. */
	public static <T extends Window> T window(Class<T> type, String title) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null ? w.getClass() == type : title(w).startsWith(title))) {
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

	/** Waits for the option pane dialog, presses its button and returns the pane's message (with its labels' texts). */
	static String answer(String buttonText) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
					final JOptionPane pane = all(w, JOptionPane.class).get(0);
					final StringBuilder text = new StringBuilder(String.valueOf(pane.getMessage()));
					for (JLabel label : pane.getMessage() instanceof Component ? all((Component) pane.getMessage(), JLabel.class)
							: new ArrayList<JLabel>()) {
						text.append(label.getText());
					}
					press(button(pane, buttonText));
					waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							return !pane.isShowing();
						}
					});
					return text.toString();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no option pane");
	}

	/** A saved item of the given bulk price, as the list window saves it. */
	static Inventory item(int bulkPrice) throws Exception {
		final Inventory inventory = new Inventory();
		inventory.setCode(BackEnd.unique("I"));
		inventory.setName("Barang " + inventory.getCode());
		inventory.setBulkPrice(bulkPrice);
		inventory.setBoxedPrice(bulkPrice);
		inventory.setRetailPrice(bulkPrice);
		BackEnd.start().saveInventories(Collections.singleton(inventory));
		return inventory;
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

	/** Polls the callable (off the event thread) until it gives a value other than null or false. */
	static <T> T until(Callable<T> c) throws Exception {
		for (int i = 0; i < 600; i++) {
			final T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Disposes every window a test left open. */
	public static void disposeAll() throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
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
