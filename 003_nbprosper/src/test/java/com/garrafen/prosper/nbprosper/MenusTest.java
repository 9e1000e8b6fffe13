/*
 * Loads the module's menus from its two layer files, merged into one MultiFileSystem, the way the
 * platform is given them. The tests check that every menu entry resolves to an Action, that the
 * Pembelian entry opens the purchase screen, and that Simpan sebagai XLS writes the active
 * editor's rows to a spreadsheet. Menu entries are links whose originalFile attribute points to
 * the real action file; action() follows that link. The screen tests start the back end through
 * Gui, and every window is closed after each test.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.nbprosper.presentation.EditorTopComponent;
import com.garrafen.prosper.nbprosper.presentation.SaveXlsAction;
import com.garrafen.prosper.ui.PurchaseFrame;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.MultiFileSystem;
import org.openide.filesystems.XMLFileSystem;
import org.openide.util.actions.SystemAction;

import static org.junit.Assert.*;

/** The Prosper menus, as the module's layers (its own and the annotations') give them to the platform. */
public class MenusTest {

	/**
	 * Built afresh for each test by the constructor.
	 */
	private final FileSystem layers;

	public MenusTest() throws Exception {
		// The hand-written layer is found next to this class; the annotation-made layer is found
		// at the classpath root.
		layers = new MultiFileSystem(new FileSystem[] {new XMLFileSystem(getClass().getResource("layer.xml")),
				new XMLFileSystem(getClass().getResource("/META-INF/generated-layer.xml"))});
	}

	@After
	public void close() throws Exception {
		Gui.closeAll();
	}

	/** The action a menu entry shows: made by its instanceCreate, or else the class its name gives. */
	private Object action(FileObject entry) throws Exception {
		// originalFile holds the path of the action's own file within the same merged layers.
		final FileObject original = layers.findResource((String) entry.getAttribute("originalFile"));
		final Object made = original.getAttribute("instanceCreate");
		// Without instanceCreate, the file name is the class name with its dots turned into
		// dashes: com-garrafen-prosper-nbprosper-PurchaseAction becomes
		// com.garrafen.prosper.nbprosper.PurchaseAction, created through its no-argument
		// constructor.
		return made != null ? made : Class.forName(original.getName().replace('-', '.')).newInstance();
	}

	@Test
	public void everyMenuEntryIsAnAction() throws Exception {
		int entries = 0;
		// The true argument walks the submenus as well; folders are skipped by the isData check.
		for (Enumeration<? extends FileObject> e = layers.findResource("Menu").getChildren(true); e.hasMoreElements();) {
			final FileObject entry = e.nextElement();
			if (entry.isData()) {
				assertTrue(entry.getPath(), action(entry) instanceof Action);
				entries++;
			}
		}
		// A lower bound: an empty or half-read layer would pass the loop but fail here.
		assertTrue(entries > 50);
		// the icon File › Simpan sebagai XLS names is found
		assertNotNull(SystemAction.get(SaveXlsAction.class).getIcon(false));
	}

	@Test
	public void forwardingEntryOpensItsScreen() throws Exception {
		// The action opens a screen, so the back end must be running.
		Gui.start();
		final Action pembelian = (Action) action(layers.findResource(
				"Menu/Setoran/com-garrafen-prosper-nbprosper-PurchaseAction.shadow"));
		// The name shows that the link resolved to the purchase action.
		assertEquals("Pembelian", pembelian.getValue(Action.NAME));
		Gui.edt(new Callable<Object>() {
			public Object call() {
				// Runs on the event thread; the poll that follows waits up to a minute for a
				// PurchaseFrame to show.
				pembelian.actionPerformed(new ActionEvent(this, 0, null));
				return null;
			}
		});
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof PurchaseFrame && w.isShowing()) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void saveXlsWritesTheActiveEditorsRows() throws Exception {
		Gui.start();
		final Location listed = new Location();
		listed.setName(Gui.unique("X"));
		SpringSingleton.getSessionFacade().saveAllWithReplication(Collections.singleton(listed));
		// Named after the unique location, so a run never finds a file left over from an earlier
		// run.
		final File file = new File(System.getProperty("java.io.tmpdir"), listed.getName() + ".xls");
		file.deleteOnExit();
		final SaveXlsAction save = SystemAction.get(SaveXlsAction.class);
		// the File menu's entry, which follows the action's state
		final JMenuItem entry = new JMenuItem(save);
		final JTable table = Gui.edt(new Callable<JTable>() {
			public JTable call() {
				new LocationAction().actionPerformed(new ActionEvent(this, 0, null));
				return Gui.first(Gui.opened(EditorTopComponent.class), JTable.class, null);
			}
		});
		// Waits until the editor's list holds more than one row and the action has become enabled.
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() > 1 && save.isEnabled();
			}
		});
		// invokeLater, because the action shows a modal file chooser that would block a waiting
		// call.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				save.actionPerformed(new ActionEvent(this, 0, null));
			}
		});
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					final JFileChooser chooser = w.isShowing() ? Gui.first(w, JFileChooser.class, null) : null;
					if (chooser != null) {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					}
				}
				// Gui.message closes the success message as it reads it.
				return "Penyimpanan berhasil".equals(Gui.message());
			}
		});
		final HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheet("Data");
		// getLastRowNum is zero-based and the data start at row 1, so n table rows end at index n.
		assertEquals(table.getRowCount(), sheet.getLastRowNum());
		for (int r = 0; r < table.getRowCount(); r++) {
			final Object name = table.getValueAt(r, 0);
			// A row with no name, such as the blank row, compares null with null, and its cell is
			// not read.
			assertEquals(name, name == null ? null : sheet.getRow(r + 1).getCell(0).getStringCellValue());
		}
		// saving over it again, a closed question whether to overwrite it keeps the file and asks for another
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				save.actionPerformed(new ActionEvent(this, 0, null));
			}
		});
		// Counts the choosers seen. The first is approved with the existing file, which raises the
		// overwrite question. Closing that question brings a second chooser, which is cancelled to
		// end the wait.
		final AtomicInteger choosers = new AtomicInteger();
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					final JFileChooser chooser = w.isShowing() ? Gui.first(w, JFileChooser.class, null) : null;
					final JTextArea text = w.isShowing() ? Gui.first(w, JTextArea.class, null) : null;
					if (chooser != null && choosers.getAndIncrement() == 0) {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					} else if (chooser != null) {
						chooser.cancelSelection();
						return true;
					} else if (text != null) {
						assertEquals("Berkas sudah ada. Apakah Anda ingin menumpuknya?", text.getText());
						// Closes the question as the title bar would, without answering yes or no.
						w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
					}
				}
				return false;
			}
		});
		// with Kartu Persediaan active, and after the editor is closed, the entry is off
		assertFalse(Gui.edt(new Callable<Boolean>() {
			public Boolean call() {
				new InventoryAction().actionPerformed(new ActionEvent(this, 0, null));
				// Read while the stock card editor is active, and read again after the location
				// editor closes; either reading being true fails the test.
				final boolean enabled = entry.isEnabled();
				Gui.opened(EditorTopComponent.class).close();
				return enabled || entry.isEnabled();
			}
		}));
	}
}
