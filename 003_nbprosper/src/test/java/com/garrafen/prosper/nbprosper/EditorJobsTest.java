/*
 * Drives the list editors as a user would. Each test first stores a marker record so the window's
 * list has something to load. It then opens the window through its action, types into the table's
 * blank last row, presses Simpan and reads the stored records back through the session facade.
 * type() runs each step on the event thread and waits between steps with Gui.waitUntil. The back
 * end starts once for the class, and every window is closed after each test. Codes come from
 * Gui.unique, because the tests share the database.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.nbprosper.presentation.EditorTopComponent;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.windows.TopComponent;

import static org.junit.Assert.*;

/** The list editors save what was typed when the user presses Simpan, and close. */
public class EditorJobsTest {

	@BeforeClass
	public static void start() {
		// Starts the back end only once, since Gui.start skips the call after the first time.
		Gui.start();
	}

	@After
	public void close() throws Exception {
		// Closes everything, so that Gui.opened in the next test finds only that test's own
		// window.
		Gui.closeAll();
	}

	/**
	 * Saves a record the window's list will hold, opens the window, waits until its background
	 * worker has set the list, types the cells in the blank row through their editors and saves;
	 * returns the message shown instead of closing, or null.
	 */
	private static String type(Persistent listed, final Runnable action, final Class<? extends TopComponent> type,
			final Object... cells) throws Exception {
		// Stored before the window opens, so the list the worker loads has a row in it.
		SpringSingleton.getSessionFacade().saveAllWithReplication(Collections.singleton(listed));
		final AtomicBoolean loaded = new AtomicBoolean();
		final TopComponent tc = Gui.edt(new Callable<TopComponent>() {
			public TopComponent call() {
				action.run();
				final TopComponent tc = Gui.opened(type);
				// Added in the same event-thread task that opens the window, so a model change the
				// worker posts afterwards is caught; any table change counts as loaded.
				Gui.first(tc, JTable.class, null).getModel().addTableModelListener(new TableModelListener() {
					public void tableChanged(TableModelEvent e) {
						loaded.set(true);
					}
				});
				return tc;
			}
		});
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded.get();
			}
		});
		Gui.edt(new Callable<Object>() {
			public Object call() {
				final JTable table = Gui.first(tc, JTable.class, null);
				// The blank row for a new record is the last row.
				final int row = table.getRowCount() - 1;
				for (int i = 0; i < cells.length; i += 2) {
					// The cells come in pairs of column and text. The first pair edits the blank
					// last row, and later pairs edit the row above the last. This relies on the
					// first committed edit leaving one row below the typed one.
					assertTrue(table.editCellAt(i == 0 ? row : table.getRowCount() - 2, (Integer) cells[i]));
					((JTextField) table.getEditorComponent()).setText((String) cells[i + 1]);
					// stopCellEditing returns false when the editor refuses its text, so a refused
					// value fails the test here.
					assertTrue(table.getCellEditor().stopCellEditing());
				}
				Gui.first(tc, JButton.class, "Simpan").doClick();
				return null;
			}
		});
		final AtomicReference<String> message = new AtomicReference<String>();
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Keeps the first message: Gui.message closes the dialog it reads, so a later poll
				// would return null.
				message.compareAndSet(null, Gui.message());
				// Done once the window has closed after saving, or a message has appeared instead.
				return !tc.isOpened() || message.get() != null;
			}
		});
		return message.get();
	}

	@Test
	public void buyerWindowSavesTypedBuyer() throws Exception {
		final String code = Gui.unique("B");
		final Buyer listed = new Buyer();
		// The marker's code ends in "0", so it never matches the typed code.
		listed.setCode(code + "0");
		listed.setName(code);
		type(listed, new Runnable() {
			public void run() {
				new BuyerAction().actionPerformed(new ActionEvent(this, 0, null));
			}
		}, BuyerTopComponent.class, 0, code, 1, "Nama " + code);
		Buyer saved = null;
		for (Buyer b : SpringSingleton.getSessionFacade().getBuyers()) {
			// Keeps the last buyer with the typed code; saved stays null if none has it.
			saved = code.equals(b.getCode()) ? b : saved;
		}
		assertEquals("Nama " + code, saved.getName());
	}

	@Test
	public void editorWindowSavesTypedLocation() throws Exception {
		final String name = Gui.unique("L");
		final Location listed = new Location();
		listed.setName(name + "0");
		type(listed, new Runnable() {
			public void run() {
				new LocationAction().actionPerformed(new ActionEvent(this, 0, null));
			}
		}, EditorTopComponent.class, 0, name, 1, "Gudang");
		Location saved = null;
		for (Location l : SpringSingleton.getSessionFacade().findAllLocations()) {
			saved = name.equals(l.getName()) ? l : saved;
		}
		assertEquals("Gudang", saved.getDescription());
	}

	@Test
	public void giroEditorSavesTypedDates() throws Exception {
		final String number = Gui.unique("G");
		final Giro listed = new Giro();
		listed.setNumber(number + "0");
		// The same SHORT format formats both the typed dates and the stored ones, so they compare
		// by day, with no time of day.
		final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		// 30 × 86400000 = 2592000000 ms is beyond the int range, so the long literal 30L keeps the
		// product from overflowing.
		final String maturity = format.format(new Date(System.currentTimeMillis() + 30L * 86400000));
		final String issued = format.format(new Date());
		type(listed, new Runnable() {
			public void run() {
				new GiroEditorAction().performAction();
			}
		}, EditorTopComponent.class, 2, number, 0, maturity, 1, issued, 5, "500000");
		Giro saved = null;
		for (Giro g : SpringSingleton.getSessionFacade().findAllGiros()) {
			saved = number.equals(g.getNumber()) ? g : saved;
		}
		assertEquals(maturity, format.format(saved.getMaturity()));
		assertEquals(issued, format.format(saved.getIssueDate()));
	}

	@Test
	public void giroEditorRefusesGiroWithoutNumber() throws Exception {
		final String issuer = Gui.unique("G");
		final Giro listed = new Giro();
		listed.setNumber(issuer);
		final String date = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
		assertEquals("Nomor tidak boleh kosong", type(listed, new Runnable() {
			public void run() {
				new GiroEditorAction().performAction();
			}
		}, EditorTopComponent.class, 4, issuer, 0, date, 1, date, 5, "500000"));
		for (Giro g : SpringSingleton.getSessionFacade().findAllGiros()) {
			// The issuer value is unique, and the marker's issuer is never set, so only a stored
			// typed row could match.
			assertFalse(issuer.equals(g.getIssuer()));
		}
	}
}
