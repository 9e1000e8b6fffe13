/*
 * Tests the list-editing and search windows end to end, against a running back end and real Swing
 * windows. The class-level setup starts the back end once and snapshots the preferences. Each test
 * builds what it needs through the facade, opens a window through its menu action or through Ui,
 * enters values into table cells, and presses the window's buttons. It then reads the stored rows
 * back through the facade. Codes and names come from BackEnd.unique, so each test can pick out its
 * own rows among those already stored. Windows are disposed after every test, and the preference
 * snapshot is written back after the last one.
 */
package com.garrafen.prosper.jobs;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.BuyerAccountDto;
import com.garrafen.prosper.facade.GiroService;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.price.Rounder;
import com.garrafen.prosper.replicate.ReplicationTest;
import com.garrafen.prosper.ui.BuyerFrame;
import com.garrafen.prosper.ui.ExpenseCategoryFrame;
import com.garrafen.prosper.ui.GiroBrowserFrame;
import com.garrafen.prosper.ui.InventoryFrame;
import com.garrafen.prosper.ui.SalesmanFrame;
import com.garrafen.prosper.ui.SupplierFrame;
import com.garrafen.prosper.ui.action.BuyerAccountAction;
import com.garrafen.prosper.ui.action.BuyerAction;
import com.garrafen.prosper.ui.action.ExpenseCategoryAction;
import com.garrafen.prosper.ui.action.GiroAction;
import com.garrafen.prosper.ui.action.LocationAction;
import com.garrafen.prosper.ui.action.SalesmanAction;
import com.garrafen.prosper.ui.action.SearchInventoryAction;
import com.garrafen.prosper.ui.action.SupplierAction;
import com.garrafen.prosper.ui.search.InventorySearchDialog;
import com.garrafen.prosper.util.SpringSingleton;

import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.carrier.CarrierDAO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The jobs of the Daftar (lists) and Cari menus, each run from its menu action through its window. */
public class ListJobsTest {

	/**
	 * The one facade that every test and helper reads and writes through; start must have set it
	 * before any helper such as inventory can run.
	 */
	private static SessionFacade facade;
	/**
	 * Preferences saved before any test runs, so that settings changed by the tests can be put
	 * back by restore.
	 */
	private static byte[] prefs;

	/**
	 * Starts the back end before taking the preference snapshot, so the snapshot holds whatever
	 * the started back end has set.
	 */
	@BeforeClass
	public static void start() throws Exception {
		facade = BackEnd.start();
		prefs = Ui.savePrefs();
	}

	/**
	 * Disposes every window after each test, so a window lookup in the next test cannot return a
	 * window that an earlier test left open.
	 */
	@After
	public void close() throws Exception {
		Ui.disposeAll();
	}

	/**
	 * Puts back the preferences taken in start, including the automatic-save setting that one test
	 * writes.
	 */
	@AfterClass
	public static void restore() throws Exception {
		Ui.restorePrefs(prefs);
	}

	/**
	 * Finds an item by scanning every inventory for an equal code and then reloading the match by
	 * id in initialized form, so that associations such as its suppliers can be read. Returns null
	 * when no item has the code, which the tests read as not yet saved or as deleted. The scan is
	 * linear, so its cost grows with the number of items.
	 */
	static Inventory inventory(String code) {
		for (Inventory i : facade.getAllInventories()) {
			if (code.equals(i.getCode())) {
				return facade.getInitializedWithId(Inventory.class, i.getId());
			}
		}
		return null;
	}

	/**
	 * Returns the first element whose named bean property equals code, read through
	 * commons-beanutils PropertyUtils (for example "code" reads getCode). A null property never
	 * matches because equals is called on code. A null code throws a NullPointerException. Returns
	 * null when nothing matches, and the property read can throw checked exceptions, hence throws
	 * Exception.
	 */
	static <T> T find(Collection<T> all, String code, String property) throws Exception {
		for (T t : all) {
			if (code.equals(org.apache.commons.beanutils.PropertyUtils.getProperty(t, property))) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Saves one object through the replicating save and returns the same instance, so a fixture
	 * can be built and saved in one expression.
	 */
	static <T extends Persistent> T saved(T persistent) throws Exception {
		facade.saveAllWithReplication(Collections.singleton(persistent));
		return persistent;
	}

	/** Waits until the window's worker has put the saved rows in the table, before its blank row. */
	static void loaded(final JTable table, final int saved) throws Exception {
		// The window shows one blank row after the stored rows, hence saved + 1. For example, with
		// 3 stored categories the table counts as loaded at 4 rows.
		Ui.waitUntil(() -> table.getRowCount() == saved + 1);
	}

	static JTable table(java.awt.Component c) {
		return Ui.first(c, JTable.class);
	}

	@Test
	public void addsAnItemWithSupplierAndPhoto() throws Exception {
		// The supplier is stored before the window opens, so the window can offer it in its
		// supplier table.
		final Supplier supplier = new Supplier();
		supplier.setCode(BackEnd.unique("S"));
		supplier.setName("Pemasok " + supplier.getCode());
		saved(supplier);
		// A real 300 by 200 PNG is written so that the window has a readable image to make a
		// thumbnail from. Its path is what the saved item must keep.
		final File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
		final String code = BackEnd.unique("I");

		final InventoryFrame frame = Ui.inventoryFrame(true, null);
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		// The code is entered first. The row is then found again by that code in column 3, the
		// column that every item lookup in this file searches.
		Ui.cell(table, -1, 3, code);
		final int row = Ui.row(table, 3, code);
		// The row must be selected first, because the supplier table and the photo chooser work on
		// the selected item.
		Ui.select(table, row);
		Ui.cell(table, row, 5, "Barang " + code);
		// Column 8 takes the replacement cost; no bulk price is entered, so the non-null bulk
		// price checked below must come from the program.
		Ui.cell(table, row, 8, 10000);
		Ui.cell((JTable) Ui.named(frame, "supplierTable"), 0, 0, supplier);
		choosePhoto(frame, photo);
		// The icon in column 1 shows that the thumbnail has been made; saving before it appears
		// could store the item without its photo.
		Ui.waitUntil(() -> table.getModel().getValueAt(row, 1) instanceof Icon);
		Ui.press(Ui.button(frame, "Simpan"));

		// The result is the item once it can be found by its code, and each field the window was
		// given is then compared.
		final Inventory saved = Ui.until(() -> inventory(code));
		assertEquals("Barang " + code, saved.getName());
		assertEquals(Integer.valueOf(10000), saved.getReplacementCost());
		assertNotNull(saved.getBulkPrice());
		assertEquals(Collections.singletonList(supplier), saved.getSuppliers());
		assertEquals(photo.getPath(), saved.getPhotoLocation());
		// A thumbnail must also be stored for the item, looked up by its persistent id.
		assertNotNull(SpringSingleton.getBean(ThumbnailInquiryService.class).getWithInventory(PersistentId.newInstance(saved)));
	}

	/** Picks the photo for the selected item through the window's file chooser. */
	static void choosePhoto(InventoryFrame frame, File photo) throws Exception {
		// The browse button is waited on until it is enabled; every caller selects a row before
		// calling this.
		final AbstractButton browse = Ui.button(frame, "Jelajah file foto...");
		Ui.waitUntil(() -> browse.isEnabled());
		Ui.press(browse);
		// The chooser is found by its component name inside the open JDialog.
		final JFileChooser chooser = (JFileChooser) Ui.named(Ui.window(JDialog.class, null), "chooser");
		Ui.edt(() -> {
			// Setting the file and then calling approveSelection acts as the user's Open click and
			// closes the chooser with the approve result.
			chooser.setSelectedFile(photo);
			chooser.approveSelection();
			return null;
		});
	}

	/** The changes of the object waiting to be sent to the other computers. */
	static int waiting(Persistent persistent) {
		// Counts the replication carriers still waiting whose object id is the object's simple
		// class name followed by its id. For example, an Inventory with id 42 matches
		// "Inventory42".
		int count = 0;
		// The carrier DAO is fetched from Spring by its bean name, not by its type.
		for (Carrier carrier : ((CarrierDAO) SpringSingleton.getBean("carrierDAO")).getWaitingCarriers()) {
			if (carrier.getObjectId().equals(persistent.getClass().getSimpleName() + persistent.getId())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void editsResendsDeletesAndMarksForTheDiscountList() throws Exception {
		final Inventory kept = Ui.item(1000);
		final Inventory gone = Ui.item(1000);
		// Carriers already waiting from the item's creation are counted first, so the wait after
		// the resend needs a new one.
		final int sent = waiting(kept);
		final InventoryFrame frame = Ui.inventoryFrame(true, gone.getCode());
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");

		// Column 10 holds the bulk price; the 1500 entered here is the value checked after the
		// save.
		Ui.cell(table, Ui.row(table, 3, kept.getCode()), 10, 1500);
		Ui.select(table, Ui.row(table, 3, kept.getCode()));
		// The resend, the discount-list mark and the delete each act on the row selected just
		// before them.
		Ui.popup(table, "Kirim Ulang");
		Ui.until(() -> waiting(kept) > sent);
		Ui.popup(table, "Tampilkan di laporan barang diskon");
		Ui.select(table, Ui.row(table, 3, gone.getCode()));
		Ui.popup(table, "Hapus");
		// The deleted list must have been filled before the save, or the save could run without
		// the deletion.
		Ui.waitUntil(() -> !frame.getDeleted().isEmpty());
		Ui.press(Ui.button(frame, "Simpan"));

		// The deleted item's absence is waited on first; the edit and the discount mark of the
		// other item are then read in the same saved state.
		Ui.until(() -> inventory(gone.getCode()) == null);
		final Inventory edited = inventory(kept.getCode());
		assertEquals(Integer.valueOf(1500), edited.getBulkPrice());
		assertTrue(edited.isIncludeDiscountList());
	}

	@Test
	public void refusesToDeleteAUsedSupplierOrItem() throws Exception {
		// The purchase uses a new supplier and one item, so both are in use and neither may be
		// deleted.
		final Purchase purchase = ReplicationTest.purchase(facade, BackEnd.unique("S"), new Timestamp(System.currentTimeMillis()));
		final Supplier supplier = purchase.getSupplier();
		final Inventory item = purchase.getFlows().get(0).getInventory();
		final String refused = "Tidak dapat menghapus karena data sudah digunakan. Penghapusan dibatalkan namun penyimpanan tidak.";

		Ui.open(new SupplierAction(true));
		final SupplierFrame suppliers = Ui.window(SupplierFrame.class, "Pemasok");
		Ui.select(table(suppliers), Ui.row(table(suppliers), 0, supplier.getCode()));
		Ui.popup(table(suppliers), "Hapus");
		Ui.press(Ui.button(suppliers, "Simpan"));
		// The text of the message shown must equal the refusal above.
		assertEquals(refused, Ui.answer("OK"));
		Ui.closed(suppliers);
		Ui.open(new SupplierAction(true));
		// Reopening the window shows the supplier still listed, so the refused delete did not
		// reach the database.
		assertTrue(Ui.row(table(Ui.window(SupplierFrame.class, "Pemasok")), 0, supplier.getCode()) >= 0);

		final InventoryFrame items = Ui.inventoryFrame(true, item.getCode());
		final JTable table = (JTable) Ui.named(items, "inventoryTable");
		Ui.select(table, Ui.row(table, 3, item.getCode()));
		Ui.popup(table, "Hapus");
		Ui.press(Ui.button(items, "Simpan"));
		assertEquals(refused, Ui.answer("OK"));
		Ui.closed(items);
		// The item's row must still be found when the window is opened again.
		Ui.inventoryFrame(true, item.getCode()); // waits for the item's row
		// the messages made their owners, the closed windows, displayable again: disposeAll must not close them twice
		Ui.edt(() -> {
			suppliers.cleanOk();
			items.cleanOk();
			return null;
		});
	}

	@Test
	public void raisesThePricesOfTheSelectedItems() throws Exception {
		final Inventory raised = Ui.item(1000);
		final Inventory other = Ui.item(1000);
		final InventoryFrame frame = Ui.inventoryFrame(true, other.getCode());
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		// Only one of the two items is selected, so only its price may change.
		Ui.select(table, Ui.row(table, 3, raised.getCode()));
		Ui.press(Ui.button(frame, "Naik Harga"));
		final JDialog dialog = Ui.window(JDialog.class, "Perubahan Harga");
		Ui.edt(() -> {
			// The first formatted field takes the new price as a percentage: 1000 at 110 becomes
			// 1100.
			Ui.all(dialog, JFormattedTextField.class).get(0).setValue(110);
			return null;
		});
		Ui.press(Ui.button(dialog, "Hitung"));
		Ui.closed(dialog);
		// Before the save, the unselected item's bulk price in column 10 must still read 1000.
		assertEquals(1000, table.getModel().getValueAt(Ui.row(table, 3, other.getCode()), 10));
		Ui.press(Ui.button(frame, "Simpan"));

		// Waits until the selected item's bulk price has been stored as 1100, then checks that the
		// other item kept 1000.
		Ui.until(() -> Integer.valueOf(1100).equals(inventory(raised.getCode()).getBulkPrice()));
		assertEquals(Integer.valueOf(1000), inventory(other.getCode()).getBulkPrice());
	}

	@Test
	public void setsThePricesOfTheSelectedItemsFromTheirCost() throws Exception {
		// The items are read back in initialized form before their cost is changed and saved
		// directly through the facade.
		final Inventory priced = inventory(Ui.item(1000).getCode()), other = inventory(Ui.item(1000).getCode());
		for (Inventory item : Arrays.asList(priced, other)) {
			item.setReplacementCost(9500);
			// The last cost update is dated a minute back.
			item.setLastReplacementCostUpdate(new Timestamp(System.currentTimeMillis() - 60000));
		}
		facade.saveInventories(Arrays.asList(priced, other));
		final InventoryFrame frame = Ui.inventoryFrame(true, other.getCode());
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		Ui.select(table, Ui.row(table, 3, priced.getCode()));
		// The dialog's percentages apply to the selected item's cost of 9500: 150 % gives 14250,
		// 200 % gives 19000 and 160 % gives 15200, before rounding.
		Ui.press(Ui.button(frame, "Ubah % Harga"));
		final JDialog dialog = Ui.window(JDialog.class, "Ubah Harga");
		Ui.edt(() -> {
			final java.util.List<JFormattedTextField> percents = Ui.all(dialog, JFormattedTextField.class); // Grosir, Petian, Eceran
			percents.get(0).setValue(150);
			percents.get(1).setValue(200);
			percents.get(2).setValue(160);
			return null;
		});
		// The confirmation question is answered Yes before the save is pressed.
		Ui.answer("Yes");
		Ui.press(Ui.button(frame, "Simpan"));

		// The expected prices go through the rounder that the preferences set, so the check holds
		// whatever rounding is configured.
		final Rounder rounder = new ProsperPreferences().getPriceRounder();
		Ui.until(() -> !Integer.valueOf(1000).equals(inventory(priced.getCode()).getBulkPrice()));
		final Inventory changed = inventory(priced.getCode());
		assertEquals(Arrays.asList((int) rounder.round(14250), (int) rounder.round(19000), (int) rounder.round(15200)),
				Arrays.asList(changed.getBulkPrice(), changed.getBoxedPrice(), changed.getRetailPrice()));
		// The unselected item must keep its bulk price of 1000.
		assertEquals(Integer.valueOf(1000), inventory(other.getCode()).getBulkPrice());
	}

	@Test
	public void exportsTheListToXls() throws Exception {
		final Inventory shown = Ui.item(1000);
		// Creating a temporary file, deleting it and making a directory under the same name gives
		// a new empty directory.
		final File dir = File.createTempFile("xls", "");
		dir.delete();
		dir.mkdir();
		final InventoryFrame frame = Ui.inventoryFrame(true, shown.getCode());
		Ui.press(Ui.button(frame, "Ekspor ke excel"));
		final JFileChooser chooser = Ui.first(Ui.window(JDialog.class, null), JFileChooser.class);
		Ui.edt(() -> {
			// The name is given without an extension; the check below expects the export to add
			// .xls.
			chooser.setSelectedFile(new File(dir, "sediaan"));
			chooser.approveSelection();
			return null;
		});
		assertEquals("Penyimpanan berhasil", Ui.answer("OK"));
		Ui.press(Ui.button(frame, "Batal"));

		final File xls = new File(dir, "sediaan.xls");
		// The directory listing serves as the failure message, so a file saved under another name
		// shows up in it.
		assertTrue(Arrays.toString(dir.list()), xls.isFile());
		boolean found = false;
		// Every cell of the sheet is read with POI, and the item's code must appear in at least
		// one of them.
		for (Row row : new HSSFWorkbook(new FileInputStream(xls)).getSheet("Sediaan")) {
			for (Cell cell : row) {
				found |= shown.getCode().equals(cell.toString());
			}
		}
		assertTrue(found);
	}

	@Test
	public void officeAddsItemsButChangesNoSavedOne() throws Exception {
		final Inventory old = Ui.item(1000);
		final String code = BackEnd.unique("I");
		// The false flag opens the window in the mode that may add items but not change stored
		// ones.
		final InventoryFrame frame = Ui.inventoryFrame(false, old.getCode());
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		final AbstractButton automaticSave = Ui.button(frame, "Otomatis simpan");
		// Turning automatic save on and then off again must not enable Hapus in the table's popup
		// menu.
		assertFalse(Ui.edt(() -> {
			automaticSave.setSelected(true);
			automaticSave.setSelected(false);
			return Ui.button(table.getComponentPopupMenu(), "Hapus").isEnabled();
		}));
		// This change to a stored item is entered but must not be stored; the check below expects
		// its old bulk price of 1000.
		Ui.cell(table, Ui.row(table, 3, old.getCode()), 10, 5000);
		Ui.cell(table, -1, 3, code);
		final int row = Ui.row(table, 3, code);
		Ui.cell(table, row, 5, "Barang " + code);
		Ui.cell(table, row, 10, 2000);
		Ui.press(Ui.button(frame, "Simpan"));

		// The new item must be stored with the bulk price entered in column 10.
		assertEquals(Integer.valueOf(2000), Ui.until(() -> inventory(code)).getBulkPrice());
		assertEquals(Integer.valueOf(1000), inventory(old.getCode()).getBulkPrice());
	}

	@Test
	public void showsAnItemPricedBelowItsCostOfTensOfMillions() throws Exception {
		final Inventory below = inventory(Ui.item(25000000).getCode());
		// At 100 %, cost × 100 is 3,000,000,000, which is above Integer.MAX_VALUE (2,147,483,647);
		// the item must still be listed as priced below cost (25,000,000 < 30,000,000).
		below.setReplacementCost(30000000); // a hundred times the cost is past the int range
		facade.saveInventories(Collections.singleton(below));
		final InventoryFrame frame = Ui.inventoryFrame(true, below.getCode());
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		final AbstractButton loss = Ui.button(frame, "Harga grosir <"); // at the default 100 %
		Ui.press(loss);
		// The filter button's selected state is waited on before the table is searched.
		Ui.waitUntil(() -> loss.isSelected());

		assertTrue(Ui.row(table, 3, below.getCode()) >= 0);
	}

	@Test
	public void addsASupplier() throws Exception {
		final String code = BackEnd.unique("S");
		Ui.open(new SupplierAction(true));
		final JFrame frame = Ui.window(SupplierFrame.class, "Pemasok");
		final JTable table = table(frame);
		Ui.cell(table, -1, 0, code);
		final int row = Ui.row(table, 0, code);
		Ui.cell(table, row, 1, "Pemasok " + code);
		// Column 11 takes the credit period; the 4 entered here is read back from the stored
		// supplier.
		Ui.cell(table, row, 11, 4);
		Ui.press(Ui.button(frame, "Simpan"));

		final Supplier s = Ui.until(() -> find(facade.getSuppliers(), code, "code"));
		assertEquals("Pemasok " + code, s.getName());
		assertEquals(Integer.valueOf(4), s.getCreditPeriod());

		// a second supplier with that code is refused with the program's message
		Ui.open(new SupplierAction(true));
		final JFrame again = Ui.window(SupplierFrame.class, "Pemasok");
		final JTable rows = table(again);
		// Here the name is entered first, so the row is found by the name in column 1 and the
		// duplicate code is entered afterwards.
		Ui.cell(rows, -1, 1, "Lain " + code);
		Ui.cell(rows, Ui.row(rows, 1, "Lain " + code), 0, code);
		Ui.press(Ui.button(again, "Simpan"));
		// The refusal message must name the code already in use.
		assertEquals("Kode pemasok sudah dipakai: " + code, Ui.answer("OK"));
	}

	@Test
	public void refusesAnItemWithoutAName() throws Exception {
		final String code = BackEnd.unique("I");
		final InventoryFrame frame = Ui.inventoryFrame(true, null);
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		Ui.cell(table, -1, 3, code);
		Ui.cell(table, Ui.row(table, 3, code), 10, 1000);
		Ui.press(Ui.button(frame, "Simpan"));

		// A row with a code and a price but no name must be refused, and the window must stay
		// open.
		assertEquals("Nama tidak boleh kosong", Ui.answer("OK"));
		assertTrue(frame.isShowing());
		Ui.press(Ui.button(frame, "Batal"));
		Ui.closed(frame);
		// After Batal nothing may be stored under the code.
		assertNull(inventory(code));
	}

	@Test
	public void automaticSaveRestoredFromTheSettingStoresNoItemWithoutACode() throws Exception {
		final String code = Ui.item(1000).getCode();
		final Preferences node = Preferences.userNodeForPackage(InventoryFrame.class);
		// The key is set before the window opens so that the window starts with automatic save on.
		// It is removed right after, so later windows start without it.
		node.putBoolean("InventoryFrame.automaticSaveCheckBox.selected", true);
		final InventoryFrame frame = Ui.inventoryFrame(true, code);
		node.remove("InventoryFrame.automaticSaveCheckBox.selected");
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		final int row = Ui.row(table, 3, code);
		// With automatic save restored, the last row holds a code (there is no blank new row), and
		// the supplier table and Hapus are disabled.
		assertTrue(Ui.edt(() -> table.getModel().getValueAt(table.getRowCount() - 1, 3) != null // no blank new row
				&& !Ui.named(frame, "supplierTable").isEnabled() && !Ui.button(table.getComponentPopupMenu(), "Hapus").isEnabled()));
		Ui.cell(table, row, 5, "Nama Baru");
		// The name change is stored without pressing Simpan.
		Ui.until(() -> "Nama Baru".equals(inventory(code).getName()));
		// The code is emptied through later, and its refusal message is answered on the next line.
		Ui.later(() -> table.getModel().setValueAt("", row, 3));

		assertTrue(Ui.answer("OK").endsWith("Tidak boleh kosong: Kode"));
		// The refused empty code must not delete or replace the stored item.
		assertNotNull(inventory(code));
		Ui.cell(table, row, 3, code); // the row's code typed back, as the window's close would ask
	}

	@Test
	public void automaticSaveKeepsANewPhotoThroughARefusedEdit() throws Exception {
		final String code = Ui.item(1000).getCode();
		final File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
		final InventoryFrame frame = Ui.inventoryFrame(true, code);
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		final int row = Ui.row(table, 3, code);
		Ui.select(table, row);
		choosePhoto(frame, photo);
		// With automatic save still off, the new photo waits in the frame's modified thumbnails.
		Ui.waitUntil(() -> !frame.getModifiedThumbnails().isEmpty());
		Ui.press(Ui.button(frame, "Otomatis simpan")); // the photo stays pending until the next saved edit
		Ui.later(() -> table.getModel().setValueAt("", row, 3));
		// The emptied code is refused, as in the test above.
		assertTrue(Ui.answer("OK").endsWith("Tidak boleh kosong: Kode"));
		Ui.cell(table, row, 3, code);

		// Entering the code back is the next stored edit, and the pending photo must be stored
		// with it.
		Ui.until(() -> SpringSingleton.getBean(ThumbnailInquiryService.class).getWithInventory(PersistentId.newInstance(inventory(code))));
	}

	@Test
	public void addsABuyerWithItsSalesman() throws Exception {
		final Salesman salesman = new Salesman();
		salesman.setCode(BackEnd.unique("M"));
		salesman.setName("Sales " + salesman.getCode());
		// The salesman is stored first so that the buyer window can offer it in column 14.
		saved(salesman);
		final String code = BackEnd.unique("B");
		Ui.open(new BuyerAction(true));
		final JFrame frame = Ui.window(BuyerFrame.class, "Pembeli");
		final JTable table = table(frame);
		Ui.cell(table, -1, 0, code);
		final int row = Ui.row(table, 0, code);
		Ui.cell(table, row, 1, "Pembeli " + code);
		Ui.cell(table, row, 14, salesman);
		Ui.press(Ui.button(frame, "Simpan"));

		assertEquals(salesman, Ui.until(() -> find(facade.getBuyers(), code, "code")).getSalesman());
	}

	@Test
	public void salesProgramAddsBuyersButChangesNoSavedOne() throws Exception {
		final Buyer old = new Buyer();
		old.setCode(BackEnd.unique("B"));
		old.setName("Lama");
		saved(old);
		final String code = BackEnd.unique("B");
		// The false flag opens the buyer window in the mode that adds buyers but keeps stored ones
		// unchanged.
		Ui.open(new BuyerAction(false));
		final JFrame frame = Ui.window(BuyerFrame.class, "Pembeli");
		final JTable table = table(frame);
		// The stored buyer's name is changed in the window, but the check below expects it to keep
		// its old name.
		Ui.cell(table, Ui.row(table, 0, old.getCode()), 1, "Baru");
		Ui.cell(table, -1, 0, code);
		Ui.cell(table, Ui.row(table, 0, code), 1, "Pembeli " + code);
		Ui.press(Ui.button(frame, "Simpan"));

		// The new buyer is waited on before the old one is read, so both reads see the save.
		Ui.until(() -> find(facade.getBuyers(), code, "code"));
		assertEquals("Lama", find(facade.getBuyers(), old.getCode(), "code").getName());
	}

	@Test
	public void addsASalesman() throws Exception {
		final String code = BackEnd.unique("M");
		Ui.open(new SalesmanAction(true));
		final JFrame frame = Ui.window(SalesmanFrame.class, "Salesman");
		final JTable table = table(frame);
		Ui.cell(table, -1, 0, code);
		Ui.cell(table, Ui.row(table, 0, code), 1, "Sales " + code);
		Ui.press(Ui.button(frame, "Simpan"));

		Ui.until(() -> find(facade.getSalesmen(), code, "code"));
	}

	@Test
	public void clearsAChosenGiro() throws Exception {
		final Giro giro = new Giro();
		giro.setNumber(BackEnd.unique("G"));
		giro.setAmount(50000);
		giro.setIssueDate(new java.sql.Date(System.currentTimeMillis()));
		giro.setMaturity(new java.sql.Date(System.currentTimeMillis()));
		saved(giro);
		Ui.open(new GiroAction());
		final JFrame frame = Ui.window(GiroBrowserFrame.class, "Daftar Giro");
		final JTable table = table(frame);
		// Column 2 holds the giro number and column 9 the check box that picks giros for clearing.
		Ui.cell(table, Ui.row(table, 2, giro.getNumber()), 9, true);
		Ui.press(Ui.button(frame, "Kliring/Inkaso"));

		// The cleared giro must drop out of the service's list of uncleared giros.
		Ui.until(() -> find(SpringSingleton.getBean(GiroService.class).findUncleared(), giro.getNumber(), "number") == null);
	}

	@Test
	public void addsAnExpenseCategory() throws Exception {
		final String name = BackEnd.unique("K");
		final ExpenseCategory other = new ExpenseCategory();
		other.setName(BackEnd.unique("K"));
		saved(other); // with no saved row, the table would look loaded before it is
		Ui.open(new ExpenseCategoryAction());
		final JFrame frame = Ui.window(ExpenseCategoryFrame.class, "Kategori Biaya");
		final JTable table = table(frame);
		// The count is read from the facade here; the table must reach it plus the blank row
		// before anything is entered.
		loaded(table, facade.getExpenseCategories().size());
		Ui.cell(table, -1, 0, name);
		Ui.press(Ui.button(frame, "Simpan"));

		Ui.until(() -> find(facade.getExpenseCategories(), name, "name"));
	}

	@Test
	public void refusesATwiceEnteredExpenseCategory() throws Exception {
		final String name = BackEnd.unique("K");
		Ui.open(new ExpenseCategoryAction());
		final JFrame frame = Ui.window(ExpenseCategoryFrame.class, "Kategori Biaya");
		final JTable table = table(frame);
		loaded(table, facade.getExpenseCategories().size());
		// The same name is entered twice; the save must refuse the pair with the message checked
		// below and store neither.
		Ui.cell(table, -1, 0, name);
		Ui.cell(table, -1, 0, name);
		Ui.press(Ui.button(frame, "Simpan"));

		assertEquals("Kategori tidak boleh ada yang sama", Ui.answer("OK"));
		assertTrue(frame.isShowing());
		Ui.press(Ui.button(frame, "Batal"));
		Ui.closed(frame);
		// After the refusal and Batal, no category may exist under the name.
		assertNull(find(facade.getExpenseCategories(), name, "name"));
	}

	@Test
	public void givesABuyerABankAccount() throws Exception {
		final Buyer buyer = new Buyer();
		buyer.setCode(BackEnd.unique("B"));
		buyer.setName("Pembeli " + buyer.getCode());
		saved(buyer);
		final Account other = new Account();
		other.setNumber(BackEnd.unique("AC"));
		saved(other); // with no saved row, the table would look loaded before it is
		final String number = BackEnd.unique("AC");
		Ui.open(new BuyerAccountAction(true));
		final JFrame frame = Ui.window(JFrame.class, null);
		final JTable table = table(frame);
		// The loaded check uses the buyer-account count, so it needs at least one stored account.
		loaded(table, facade.prepareBuyerAccounts().size());
		// Column 3 takes the account number, column 0 the buyer and column 1 the bank.
		Ui.cell(table, -1, 3, number);
		final int row = Ui.row(table, 3, number);
		Ui.cell(table, row, 0, buyer);
		Ui.cell(table, row, 1, "BCA");
		Ui.press(Ui.button(frame, "Simpan"));

		Ui.until(() -> find(facade.prepareBuyerAccounts(), number, "number"));
		// read again: the first read may have read the buyers before the save and the accounts after it
		final BuyerAccountDto dto = find(facade.prepareBuyerAccounts(), number, "number");
		assertEquals(buyer, dto.getBuyer());
		assertEquals("BCA", dto.getBank());
	}

	@Test
	public void addsALocation() throws Exception {
		final String name = BackEnd.unique("L");
		Ui.open(new LocationAction(true));
		final JFrame frame = Ui.window(JFrame.class, null);
		final JTable table = table(frame);
		Ui.cell(table, -1, 0, name);
		// Column 2 is the active flag; the stored location must come back active.
		Ui.cell(table, Ui.row(table, 0, name), 2, true);
		Ui.press(Ui.button(frame, "Simpan"));

		assertTrue(Ui.until(() -> find(facade.findAllLocations(), name, "name")).isActive());
	}

	@Test
	public void findsAnItemAndShowsItInTheList() throws Exception {
		final Inventory wanted = Ui.item(1000);
		final InventoryFrame list = Ui.inventoryFrame(true, wanted.getCode());
		Ui.open(new SearchInventoryAction(list));
		final JDialog dialog = Ui.window(InventorySearchDialog.class, "Cari Sediaan");
		final JTable found = table(dialog);
		Ui.edt(() -> {
			// Typing the code into the dialog's first text field must narrow the result table to
			// exactly one row.
			Ui.first(dialog, JTextField.class).setText(wanted.getCode());
			return null;
		});
		Ui.waitUntil(() -> found.getRowCount() == 1);
		Ui.select(found, 0);
		// Selecting that row must make the list window's selection be exactly the wanted item.
		assertEquals(Collections.singletonList(wanted), list.getSelectedInventories());
	}
}
