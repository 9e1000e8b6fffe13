/*
 * Tests the tools-menu jobs and the principal program's start as the program runs them: reports,
 * history edits, preferences, commissions, merging, the wizards, cash payment, costing, gap
 * reports, maturity reminders and error reporting. The class-level setup stores one supplier,
 * salesman and location, then a buyer tied to that salesman. The helpers purchase and sale build
 * one-line documents from these shared records, so every test moves stock at the same location.
 * The wizard tests step through with next and finish. The results are then read back through the
 * facade. Tests that change global state (preferences, the look and feel, the default
 * uncaught-exception handler) put it back in finally blocks, in addition to the per-test dispose
 * and the class-level preference restore.
 */
package com.garrafen.prosper.jobs;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.facade.InventoryPriceQty;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.PaymentInfo;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.ui.CommissionFrame;
import com.garrafen.prosper.ui.ExceptionDialog;
import com.garrafen.prosper.ui.GapReportDialog;
import com.garrafen.prosper.ui.InventoryFrame;
import com.garrafen.prosper.ui.InventoryMergeDialog;
import com.garrafen.prosper.ui.PreferencesFrame;
import com.garrafen.prosper.ui.ProsperPrincipalFrame;
import com.garrafen.prosper.ui.action.CommissionAction;
import com.garrafen.prosper.ui.action.GapReportAction;
import com.garrafen.prosper.ui.action.MergeInventoryAction;
import com.garrafen.prosper.ui.action.PayCashAllPurchaseAction;
import com.garrafen.prosper.ui.action.PayCashAllSaleAction;
import com.garrafen.prosper.ui.action.PreferencesAction;
import com.garrafen.prosper.ui.action.ProcessSaleOrderWizardAction;
import com.garrafen.prosper.ui.action.PurchaseMigrationWizardAction;
import com.garrafen.prosper.ui.action.ReperformInventoryCostingAction;
import com.garrafen.prosper.ui.action.UpdatePriceWizardAction;
import com.garrafen.prosper.ui.action.ViewInventoryHistoryAction;
import com.garrafen.prosper.ui.action.ViewInventoryPerformanceAction;
import com.garrafen.prosper.ui.report.InventoryHistoryFrame;
import com.garrafen.prosper.ui.report.InventoryPerformanceFrame;
import com.garrafen.prosper.util.ExceptionHandler;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.text.JTextComponent;

import com.toedter.calendar.JDateChooser;

import org.pietschy.wizard.Wizard;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The jobs of the Peralatan (tools) menu and of the Principal program's start, each run as the program runs it. */
public class ToolJobsTest {

	/**
	 * Set once in start and used by every helper to read and store data.
	 */
	private static SessionFacade facade;
	private static byte[] prefs;
	/**
	 * Shared by every purchase made through the purchase helper and chosen again in the
	 * stock-count migration wizard.
	 */
	private static Supplier supplier;
	/**
	 * The salesman of every buyer made by buyer and of every sale and order in this file.
	 */
	private static Salesman salesman;
	private static Buyer buyer;
	/**
	 * The location where every helper-made purchase and sale moves stock; stock counts and
	 * balances are read there as well.
	 */
	private static Location location;

	@BeforeClass
	public static void start() throws Exception {
		facade = BackEnd.start();
		prefs = Ui.savePrefs();
		// One unique value serves as the code of both the supplier and the salesman and names the
		// location.
		final String u = BackEnd.unique("T");
		supplier = new Supplier();
		supplier.setCode(u);
		supplier.setName("Pemasok " + u);
		salesman = new Salesman();
		salesman.setCode(u);
		salesman.setName("Sales " + u);
		location = BackEnd.location("Gudang " + u);
		facade.saveAllWithReplication(Arrays.asList(supplier, salesman, location));
		// The buyer is made after the save because buyer reads the salesman field, which must
		// already be stored.
		buyer = buyer(4);
	}

	@After
	public void close() throws Exception {
		Ui.disposeAll();
	}

	@AfterClass
	public static void restore() throws Exception {
		Ui.restorePrefs(prefs);
	}

	static Buyer buyer(int creditWeeks) throws Exception {
		// Makes and stores a new buyer with a fresh code, the shared salesman and the given value
		// as its credit period.
		final Buyer buyer = new Buyer();
		buyer.setCode(BackEnd.unique("B"));
		buyer.setName("Pembeli " + buyer.getCode());
		buyer.setSalesman(salesman);
		buyer.setCreditPeriod(creditWeeks);
		facade.saveAllWithReplication(Collections.singleton(buyer));
		return buyer;
	}

	/** Noon of the day so many days from today. */
	static Timestamp day(int days) {
		// Calendar.add carries the day count across month and year ends; afterwards only the hour
		// is set to 12. For example, day(-1) is yesterday at that hour.
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		return new Timestamp(cal.getTimeInMillis());
	}

	/** A date no other test uses: a random day between 55 and 80 years back. */
	static Timestamp past() {
		// 365 × 55 = 20075 days, plus 0 to 9124 more from nextInt(9125), gives a day between 20075
		// and 29199 days back.
		return day(-365 * 55 - new Random().nextInt(365 * 25));
	}

	static Purchase purchase(Timestamp date, Inventory item, double qty, double price) throws Exception {
		// The purchase takes the next document number before its single line is added.
		final Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setDate(date);
		purchase.setSupplier(supplier);
		final PurchaseFlow flow = new PurchaseFlow(purchase);
		flow.setInventory(item);
		flow.setUnitPrice(price);
		flow.setNormalQuantity(qty);
		flow.setLocation(location);
		purchase.addFlow(flow);
		// Saved with price, cost and accounting work, which also updates the item's selling prices
		// (see the updates-prices test).
		facade.saveWithPriceCostAccountingReplication(purchase);
		return purchase;
	}

	static Sale sale(Timestamp date, Inventory item, double qty, double price, float creditMonths, String orderNo) throws Exception {
		// Like purchase, but the sale is stored with the plain replicating save, and the list
		// price equals the price sold at.
		final Sale sale = facade.applyNextNumber(new Sale());
		sale.setDate(date);
		sale.setBuyer(buyer);
		sale.setSalesman(salesman);
		sale.setOrderNo(orderNo);
		// The credit period goes on the sale's payment info; the due-date test shows how a value
		// such as 1.25 becomes a due date.
		sale.getPaymentInfo().setCreditPeriod(creditMonths);
		final SaleFlow flow = new SaleFlow(sale);
		flow.setInventory(item);
		flow.setUnitPrice(price);
		flow.setListUnitPrice(price);
		flow.setNormalQuantity(qty);
		flow.setLocation(location);
		sale.addFlow(flow);
		facade.saveWithReplication(sale);
		return sale;
	}

	static Double saleCost(Sale sale) {
		// The sale is read back by id and initialized, so its lines and their computed unit cost
		// are current.
		final Sale loaded = facade.getSaleWithId(sale.getId());
		facade.initialize(loaded);
		return loaded.getFlows().get(0).getUnitCost();
	}

	static void press(Component c, String button) {
		Ui.press(Ui.button(c, button));
	}

	/** Presses the wizard's button once the step is complete; after Next, waits for the next step. */
	static void next(final Component frame, String button) throws Exception {
		// The active step is taken before the press, so the second wait can tell when the wizard
		// has moved on.
		final Wizard wizard = Ui.first(frame, Wizard.class);
		final Object step = wizard.getModel().getActiveStep();
		Ui.waitUntil(() -> Ui.button(frame, button).isEnabled());
		press(frame, button);
		// For any button other than Next this condition is already true, so only Next waits for a
		// new step.
		Ui.waitUntil(() -> !"Next".equals(button) || wizard.getModel().getActiveStep() != step);
	}

	/** Finishes the wizard, then closes it with the Close button it shows after finishing. */
	static void finish(final Component frame) throws Exception {
		// Finish is pressed through next, so it too waits until the button is enabled.
		next(frame, "Finish");
		Ui.waitUntil(() -> Ui.button(frame, "Close").isShowing());
		press(frame, "Close");
		// The wizard window must be closed before the test reads any result.
		Ui.closed((java.awt.Window) frame);
	}

	@Test
	public void showsTheProfitOfAnItem() throws Exception {
		// The report needs each item's boxed price, which the item window always asks for; other
		// tests' fixtures in the shared database save items without one.
		java.util.List<Inventory> unpriced = new java.util.ArrayList<Inventory>();
		for (Inventory other : facade.getAllInventories()) {
			if (other.getBoxedPrice() == null) {
				other.setBoxedPrice(1);
				unpriced.add(other);
			}
		}
		if (!unpriced.isEmpty()) facade.saveInventories(unpriced);
		final Inventory item = Ui.item(2000);
		// Ten are bought at 1000 and three sold at 1500, so seven remain and the profit is 3 ×
		// (1500 − 1000) = 1500.
		purchase(day(-1), item, 10, 1000);
		sale(day(0), item, 3, 1500, 0, null);
		Ui.open(new ViewInventoryPerformanceAction());
		final JFrame frame = Ui.window(InventoryPerformanceFrame.class, "Laporan Keuntungan");
		// The report fills only after Hitung is pressed, so its row is waited on before it is
		// read.
		press(frame, "Hitung");
		final JTable table = Ui.first(frame, JTable.class);
		Ui.waitUntil(() -> Ui.row(table, 0, item.getName()) >= 0);
		final int row = Ui.row(table, 0, item.getName());
		// Column 2 holds the remaining quantity and column 6 the profit.
		assertEquals(7f, ((Number) table.getModel().getValueAt(row, 2)).floatValue(), 0.001);
		assertEquals(1500d, ((Number) table.getModel().getValueAt(row, 6)).doubleValue(), 0.001);
	}

	/** The history of an item bought 10 and counted 8 the day after, listed in its window. */
	JFrame historyWithAStockCount(Inventory item) throws Exception {
		// Ten are bought two days back and counted as 8 the day after, so the history has two
		// rows: the purchase, then the count.
		purchase(day(-2), item, 10, 1000);
		final Opname opname = facade.createOpname(Collections.singleton(new InventoryPriceQty(item, 8d, 1000)), location, day(-1));
		facade.saveWithPriceCostReplication(opname, Collections.<InventoryPriceQty>emptyList());
		Ui.open(new ViewInventoryHistoryAction(SpringSingleton.getBean(EditorManager.class)));
		final JFrame frame = Ui.window(InventoryHistoryFrame.class, null);
		final JComboBox items = (JComboBox) Ui.named(frame, "inventoryComboBox");
		Ui.edt(() -> {
			for (int i = 0; i < items.getItemCount(); i++) {
				// Each combo entry is compared through String.valueOf with the item's name, and a
				// matching entry is selected.
				if (item.getName().equals(String.valueOf(items.getItemAt(i)))) {
					items.setSelectedIndex(i);
				}
			}
			return null;
		});
		press(frame, "Lihat");
		final JTable table = (JTable) Ui.named(frame, "table");
		// The window is handed on only once both history rows are shown.
		Ui.waitUntil(() -> table.getRowCount() == 2);
		return frame;
	}

	@Test
	public void deletesAStockCountRowFromTheHistory() throws Exception {
		final Inventory item = Ui.item(2000);
		final JFrame frame = historyWithAStockCount(item);
		final JTable table = (JTable) Ui.named(frame, "table");
		// Model row 1 is the stock count, with the counted 8 in column 6.
		assertEquals("8", table.getModel().getValueAt(1, 6));
		Ui.select(table, 1);
		// Hapus is enabled only once a row is selected, so the test waits for it before pressing.
		Ui.waitUntil(() -> Ui.button(frame, "Hapus").isEnabled());
		press(frame, "Hapus");

		Ui.waitUntil(() -> table.getRowCount() == 1);
		// With the count deleted, the balance falls back to the 10 bought.
		assertEquals(10d, facade.getBalance(item), 0.001);
	}

	@Test
	public void deletesTheChosenStockCountRowOfASortedHistory() throws Exception {
		final Inventory item = Ui.item(2000);
		final JFrame frame = historyWithAStockCount(item);
		final JTable table = (JTable) Ui.named(frame, "table");
		// newest first: the stock count is shown on top, though it is the model's second row
		Ui.edt(() -> {
			// Sorting column 0 descending puts model row 1 at view row 0. Deleting the selected
			// row must therefore turn the view index into the model index, or the purchase would
			// be deleted.
			table.getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
			return null;
		});
		Ui.select(table, 0);
		assertTrue(Ui.edt(() -> Ui.button(frame, "Hapus").isEnabled()));
		press(frame, "Hapus");

		Ui.waitUntil(() -> table.getRowCount() == 1);
		// The balance of 10 shows that the count, not the purchase, was deleted.
		assertEquals(10d, facade.getBalance(item), 0.001);
	}

	@Test
	public void everyTabSavesAndIsReadBackAtTheNextStart() throws Exception {
		final String u = BackEnd.unique("P");
		final File dir = Files.createTempDirectory("sync").toFile();
		// Each entry pairs a component name with the value to enter. For buttons the value is
		// replaced below by the opposite of the current state, so the test flips every check box
		// whatever it starts as.
		final Object[][] values = {
			{"idSpinner", "q"}, {"fileRadioButton", true}, {"maxNumberSpinner", 50}, {"sendHostField", "smtp." + u},
			{"sendDirField", new File(dir, "kirim").getPath()}, {"receiveDirField", new File(dir, "terima").getPath()},
			{"priceMessageArea", u}, {"inventoryCashPeriodSpinner", 6}, {"bulkPriceSpinner", 137},
			{"autoPurchaseCheckBox", true}, {"jabberServerHostField", "xmpp." + u}, {"remindMaturityCheckBox", true},
			{"selfGiroBankField", "Bank " + u}, {"useBalanceCostCheckBox", true}};
		try {
			// Property names heard from the listener; the copy-on-write list can be read while
			// events may still be added.
			final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
			final ProsperPreferences preferences = new ProsperPreferences();
			preferences.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));
			preferences.setJabberRecipients(u + "@xmpp");
			Ui.until(() -> heard.contains("jabberRecipients"));
			// Setting the instant-messaging recipients must fire only their own property change,
			// not the one for mail recipients.
			assertFalse(heard.contains("recipientAddresses")); // the mail recipients are not told
			Ui.open(new PreferencesAction());
			final JFrame frame = Ui.window(PreferencesFrame.class, "Pengaturan");
			Ui.edt(() -> {
				for (Object[] v : values) {
					final Component c = Ui.named(frame, (String) v[0]);
					if (c instanceof JTextComponent) {
						((JTextComponent) c).setText((String) v[1]);
					} else if (c instanceof JSpinner) {
						((JSpinner) c).setValue(v[1]);
					} else {
						// The new state is stored back into the entry, so the reading-back loop
						// compares against what was set.
						v[1] = !((javax.swing.AbstractButton) c).isSelected();
						((javax.swing.AbstractButton) c).setSelected((Boolean) v[1]);
					}
				}
				((JTextField) Ui.named(frame, "receiverField")).setText(u + "@x");
				return null;
			});
			// Tambah is looked up inside panel11, which holds the receiver list, and it adds the
			// address typed into receiverField.
			press(Ui.named(frame, "panel11"), "Tambah");
			press(frame, "Oke");
			Ui.closed(frame);

			Ui.open(new PreferencesAction());
			final JFrame again = Ui.window(PreferencesFrame.class, "Pengaturan");
			for (Object[] v : values) {
				final Component c = Ui.named(again, (String) v[0]);
				// The reopened window must show every value entered, read in the same way each
				// component type was written.
				assertEquals(v[0].toString(), v[1], c instanceof JTextComponent ? ((JTextComponent) c).getText()
						: c instanceof JSpinner ? ((JSpinner) c).getValue() : ((javax.swing.AbstractButton) c).isSelected());
			}
			assertEquals(u + "@x", ((javax.swing.JList) Ui.named(again, "receiverList")).getModel().getElementAt(0));
			// The id spinner's "q" must come back as the computer id character.
			assertEquals('q', new ProsperPreferences().getComputerID());
		} finally {
			// Preferences are restored here as well as after the class, because every tab was
			// changed.
			Ui.disposeAll();
			Ui.restorePrefs(prefs);
		}
	}

	@Test
	public void addsAndRemovesACommissionBracket() throws Exception {
		// A random threshold from 1,000,000,000 to 1,999,999,999 fits in an int and is unlikely to
		// match a stored bracket.
		final int threshold = 1000000000 + new Random().nextInt(1000000000);
		Ui.open(new CommissionAction());
		JFrame frame = Ui.window(CommissionFrame.class, "Komisi");
		final JTable table = Ui.first(frame, JTable.class);
		Ui.cell(table, -1, 0, threshold);
		Ui.cell(table, Ui.row(table, 0, threshold), 1, 0.05f);
		press(frame, "Simpan");
		Ui.closed(frame);
		// The bracket is found by its threshold once stored, and its percentage must be the 0.05
		// entered.
		assertEquals(0.05f, Ui.until(() -> find(threshold)).getPercentage(), 0.0001);

		Ui.open(new CommissionAction());
		frame = Ui.window(CommissionFrame.class, "Komisi");
		final JTable again = Ui.first(frame, JTable.class);
		Ui.select(again, Ui.row(again, 0, threshold));
		Ui.popup(again, "Hapus");
		press(frame, "Simpan");
		Ui.closed(frame);
		// The second save must remove the bracket, which the test waits for by its threshold.
		Ui.until(() -> find(threshold) == null);
	}

	/**
	 * Returns the first commission whose upper threshold equals the given value, or null when none
	 * matches.
	 */
	static Commission find(int threshold) {
		for (Commission c : facade.getCommissions()) {
			if (Integer.valueOf(threshold).equals(c.getUpperTreshold())) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void mergesAnItemIntoAnother() throws Exception {
		final Inventory origin = Ui.item(2000);
		final Inventory destination = Ui.item(2000);
		// Origin has 4 at the location and destination 1; after the transfer, origin has 2 at the
		// location and 2 at the shop.
		purchase(day(-1), origin, 4, 1000);
		purchase(day(-1), destination, 1, 1000);
		// the origin also has 2 moved to a shop, a salesman order's line and a photo
		final Location shop = BackEnd.location(BackEnd.unique("Toko "));
		facade.saveAllWithReplication(Collections.singleton(shop));
		final Transfer transfer = new Transfer();
		for (Location at : Arrays.asList(location, shop)) {
			final TransferFlow flow = new TransferFlow();
			flow.setInventory(origin);
			flow.setLocation(at);
			// One line takes 2 out of the shared location and the other puts 2 into the shop.
			flow.setNormalQuantity(at == shop ? 2 : -2);
			transfer.addFlow(flow);
		}
		facade.saveWithReplication(transfer);
		final SaleOrder order = new SaleOrder();
		order.setDate(day(0));
		order.setBuyer(buyer);
		order.setSalesman(salesman);
		final SaleFlowOrder line = new SaleFlowOrder(order);
		line.setInventory(origin);
		line.setNormalQuantity(1);
		order.addFlow(line);
		facade.saveAllWithReplication(Collections.singleton(order));
		final Thumbnail photo = new Thumbnail();
		photo.setInventory(origin);
		// The thumbnail is stored through saveInventories with no inventories and the one
		// thumbnail.
		facade.saveInventories(Collections.<Inventory>emptySet(), Collections.singleton(photo));
		Ui.open(new MergeInventoryAction(null));
		final JDialog dialog = Ui.window(InventoryMergeDialog.class, "Penggabungan");
		final JTable table = Ui.first(dialog, JTable.class);
		Ui.cell(table, 0, 0, origin);
		Ui.cell(table, 0, 1, destination);
		press(dialog, "Oke");
		// The merge runs when Oke is pressed, and the results are read once the dialog has closed.
		Ui.closed(dialog);

		assertNull(facade.getInitializedWithId(Inventory.class, origin.getId()));
		// The destination must hold 1 + 2 = 3 at the location and 2 at the shop; the origin must
		// be gone.
		assertEquals(Double.valueOf(3), facade.mapBalancesWithLocation(location).get(destination.getId()));
		assertEquals(Double.valueOf(2), facade.mapBalancesWithLocation(shop).get(destination.getId()));
		// The order line that named the origin must now name the destination.
		assertEquals(destination, facade.getInitializedWithId(SaleOrder.class, order.getId()).getFlows().get(0).getInventory());
	}

	@Test
	public void turnsTheStockCountsOfAPeriodIntoAPurchase() throws Exception {
		final Inventory item = Ui.item(2000);
		// A date far in the past keeps this period's stock counts apart from those of other tests.
		final Timestamp date = past();
		final Opname opname = facade.createOpname(Collections.singleton(new InventoryPriceQty(item, 6d, 1200)), location, date);
		opname.setDate(date);
		facade.saveWithPriceCostReplication(opname, Collections.<InventoryPriceQty>emptyList());
		// A number is taken from a throwaway purchase and given to the wizard, so the purchase it
		// makes can be found by that number.
		final Purchase numbered = facade.applyNextNumber(new Purchase());
		Ui.open(new PurchaseMigrationWizardAction(null));
		final JFrame frame = Ui.window(JFrame.class, "Pengubahan Opname");
		next(frame, "Next");
		Ui.edt(() -> {
			((JFormattedTextField) Ui.named(frame, "numberField")).setValue(numbered.getNumber());
			return null;
		});
		next(frame, "Next");
		Ui.edt(() -> {
			((JDateChooser) Ui.named(frame, "beginningChooser")).setDate(new Date(date.getTime() - 3600000));
			((JDateChooser) Ui.named(frame, "endingChooser")).setDate(new Date(date.getTime() + 3600000));
			return null;
		});
		next(frame, "Next");
		Ui.edt(() -> {
			((JComboBox) Ui.named(frame, "supplierComboBox")).setSelectedItem(supplier);
			return null;
		});
		next(frame, "Next");
		finish(frame);

		// Purchases are scanned for the reserved number, and the match is reloaded by id before it
		// is initialized.
		Purchase made = null;
		for (Purchase p : facade.getPurchases()) {
			if (numbered.getNumber().equals(p.getNumber())) {
				made = facade.getPurchaseWithId(p.getId());
			}
		}
		facade.initialize(made);
		assertEquals(supplier, made.getSupplier());
		assertEquals(item, made.getFlows().get(0).getInventory());
		assertEquals(6d, made.getFlows().get(0).getNormalQuantity(), 0.001);
		// The count of 6 becomes a purchase of 6, and the balance must stay 6, as the count set
		// it.
		assertEquals(6d, facade.getBalance(item), 0.001);
	}

	@Test
	public void updatesTheSellingPricesFromTheLatestPurchase() throws Exception {
		final Inventory item = Ui.item(2000);
		// Saving a purchase updates the prices at once and stamps the update with the current time,
		// so only a purchase dated later is still listed; the price is then changed by hand.
		purchase(day(1), item, 1, 10000);
		final Inventory stored = facade.getInitializedWithId(Inventory.class, item.getId());
		// The bulk price is set back by hand to 2000 after the purchase changed it, so the wizard
		// has something to update.
		stored.setBulkPrice(2000);
		facade.saveInventories(Collections.singleton(stored));
		// The expected price is whatever the facade derives from a purchase price of 10000.
		final int expected = facade.countBulkPriceFromPurchasePrice(10000);
		Ui.open(new UpdatePriceWizardAction(null));
		final JFrame frame = Ui.window(JFrame.class, "Pemutakhiran Harga");
		next(frame, "Next");
		Ui.waitUntil(() -> Ui.all(frame, JTable.class).size() > 0 && Ui.row(Ui.first(frame, JTable.class), 0, item.getName()) >= 0);
		final JTable table = Ui.first(frame, JTable.class);
		Ui.edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				// Column 10 is the wizard's selection flag; only this item's row, matched by the
				// name in column 0, is selected.
				table.getModel().setValueAt(item.getName().equals(table.getModel().getValueAt(r, 0)), r, 10);
			}
			return null;
		});
		next(frame, "Next");
		finish(frame);

		// After the wizard, the bulk price must again be the one derived from the purchase.
		assertEquals(Integer.valueOf(expected), facade.getInitializedWithId(Inventory.class, item.getId()).getBulkPrice());
	}

	@Test
	public void paysAllPurchasesAndSalesUpToADateInCash() throws Exception {
		final Inventory item = Ui.item(2000);
		final Timestamp date = past();
		final Purchase purchase = purchase(date, item, 5, 1000);
		final Sale sale = sale(date, item, 2, 1500, 1, null);
		// The end date is an hour after the documents' date, so both fall within it.
		final Date ending = new Date(date.getTime() + 3600000);
		// Each pair gives an action and the title of the dialog it opens; the same steps then run
		// once for purchases and once for sales.
		for (Object[] job : new Object[][] {{new PayCashAllPurchaseAction(null), "Pembayaran Pembelian"},
				{new PayCashAllSaleAction(null), "Pembayaran Penjualan"}}) {
			Ui.open((javax.swing.Action) job[0]);
			final JDialog dialog = Ui.window(JDialog.class, (String) job[1]);
			Ui.edt(() -> {
				Ui.first(dialog, JDateChooser.class).setDate(ending);
				return null;
			});
			press(dialog, "Oke");
			Ui.closed(dialog);
		}

		// Both documents, dated on or before the end date, must now be paid.
		assertTrue(facade.getPurchaseWithId(purchase.getId()).isPaid());
		assertTrue(facade.getSaleWithId(sale.getId()).isPaid());
	}

	@Test
	public void recomputesTheCostOfGoodsSold() throws Exception {
		final Inventory item = Ui.item(2000);
		// The sale is stored before the earlier-dated purchase, so its cost must be computed again
		// once the purchase exists.
		final Sale sale = sale(day(0), item, 3, 1500, 0, null);
		purchase(day(-1), item, 10, 1000);
		Ui.open(new ReperformInventoryCostingAction(null));

		// After the recomputation for all items, the sale's unit cost must reach the purchase's
		// 1000.
		Ui.until(() -> Double.valueOf(1000).equals(saleCost(sale)));
	}

	@Test
	public void recomputesTheCostOfTheSelectedItem() throws Exception {
		final Inventory item = Ui.item(2000);
		final Sale sale = sale(day(0), item, 3, 1500, 0, null);
		purchase(day(-1), item, 10, 1200);
		final InventoryFrame frame = Ui.inventoryFrame(true, item.getCode());
		final JTable table = (JTable) Ui.named(frame, "inventoryTable");
		Ui.select(table, Ui.row(table, 3, item.getCode()));
		// Recomputes the cost only for the item selected in the window; the confirmation is
		// answered Yes, and the final message must report completion.
		press(frame, "Hitung ulang harga pokok");
		Ui.answer("Yes");
		assertTrue(Ui.answer("OK").contains("selesai"));

		// The unit cost of 1200 now comes from the earlier purchase.
		assertEquals(Double.valueOf(1200), saleCost(sale));
	}

	@Test
	public void turnsTheOrdersOfTwoBuyersIntoTheirOwnSales() throws Exception {
		final Inventory item = Ui.item(2000);
		purchase(day(-1), item, 10, 1000);
		final Buyer other = buyer(4);
		final List<SaleOrder> orders = new ArrayList<SaleOrder>();
		for (Buyer b : Arrays.asList(buyer, other)) {
			final SaleOrder order = new SaleOrder();
			order.setDate(day(0));
			order.setOrderNo(BackEnd.unique("SO"));
			order.setBuyer(b);
			order.setSalesman(salesman);
			final SaleFlowOrder flow = new SaleFlowOrder(order);
			flow.setInventory(item);
			flow.setUnitPrice(1500);
			flow.setNormalQuantity(2);
			order.addFlow(flow);
			orders.add(order);
		}
		facade.saveAllWithReplication(orders);
		Ui.open(new ProcessSaleOrderWizardAction(null));
		final JFrame frame = Ui.window(JFrame.class, "Pemrosesan Penjualan");
		next(frame, "Next");
		final JTable table = Ui.first(frame, JTable.class);
		Ui.waitUntil(() -> Ui.row(table, 0, orders.get(1).getOrderNo()) >= 0);
		Ui.edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				final Object no = table.getModel().getValueAt(r, 0);
				// Column 4 is the selection flag; only the two orders made here are selected.
				table.getModel().setValueAt(orders.get(0).getOrderNo().equals(no) || orders.get(1).getOrderNo().equals(no), r, 4);
			}
			return null;
		});
		// The user empties one order's processed quantity, then enters 2 again: 10 bought - 2 - 2.
		final JTable flows = (JTable) Ui.named(frame, "flowOrderTable");
		Ui.select(table, Ui.row(table, 0, orders.get(0).getOrderNo()));
		Ui.cell(flows, 0, 4, "");
		Ui.cell(flows, 0, 4, "2");
		// Column 3 shows what remains: 10 bought − 2 − 2 = 6, so clearing the quantity and
		// entering it again must not count it twice.
		assertEquals("6", Ui.edt(() -> flows.getModel().getValueAt(0, 3)));
		next(frame, "Next");
		finish(frame);

		for (SaleOrder order : orders) {
			Sale made = null;
			// Each made sale is found among this year's sales by its order number.
			for (Sale s : facade.getThisYearSales()) {
				if (order.getOrderNo().equals(s.getOrderNo())) {
					made = s;
				}
			}
			assertEquals(order.getBuyer(), made.getBuyer());
			// The buyers' credit period of 4 becomes 1 on each sale's payment info.
			assertEquals(1f, made.getPaymentInfo().getCreditPeriod(), 0.0001);
			assertFalse(facade.getOutstandingSaleOrders().contains(order)); // delivered in full
		}
		// Two orders of 2 each leave 10 − 4 = 6.
		assertEquals(6d, facade.getBalance(item), 0.001);
	}

	@Test
	public void showsAGapInTheSaleNumbers() throws Exception {
		final Inventory item = Ui.item(2000);
		final Timestamp date = past();
		purchase(date, item, 10, 1000);
		// Sale order numbers 001 and 005 leave 002 to 004 missing; the report shows them with the
		// year of the documents' date in front.
		sale(date, item, 1, 1500, 0, "01/001");
		sale(date, item, 1, 1500, 0, "01/005");
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The year is read from the date itself, since past() picks a random year.
		final String from = cal.get(Calendar.YEAR) + "/01/002";
		Ui.open(new GapReportAction(null));
		final JDialog dialog = Ui.window(GapReportDialog.class, null);
		final JTable table = Ui.first(dialog, JTable.class);
		final int row = Ui.row(table, 0, from);
		assertTrue(row >= 0);
		// The gap row starting at 002 must end at 004.
		assertEquals(cal.get(Calendar.YEAR) + "/01/004", table.getModel().getValueAt(row, 1));
	}

	@Test
	public void principalStartRemindsOfDueSalesAndShowsTheTip() throws Exception {
		final Inventory item = Ui.item(2000);
		purchase(day(-30), item, 10, 1000);
		// A credit of 0.25 is one week, so a sale made 14 days back fell due 7 days back.
		final Sale due = sale(day(-14), item, 1, 1500, 0.25f, null);
		new ProsperPreferences().setRemindMaturity(true);
		// The tip state is reset, so the tip of the day is shown at this start.
		com.garrafen.prosper.ui.PrefTipLoader.reset(java.util.prefs.Preferences.userNodeForPackage(ProsperPrincipalFrame.class));
		// The default handler and the look and feel are saved first, so that finally can restore
		// them after the principal program has started.
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		final javax.swing.LookAndFeel look = javax.swing.UIManager.getLookAndFeel();
		try {
			ProsperPrincipalFrame.main(new String[0]);
			Ui.window(JDialog.class, "Alarm");
			// The alarm message must name the due sale's number; answering it must mark the sale
			// as alarmed.
			assertTrue(Ui.answer("Lupakan").contains(due.getNumber().toString()));
			Ui.until(() -> facade.getSaleWithId(due.getId()).isAlarmed());
			Ui.waitUntil(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					// Any showing window that holds a JXTipOfTheDay counts as the tip being shown.
					if (w.isShowing() && !Ui.all(w, org.jdesktop.swingx.JXTipOfTheDay.class).isEmpty()) {
						return true;
					}
				}
				return false;
			});
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			Ui.disposeAll();
			Ui.edt(() -> {
				javax.swing.UIManager.setLookAndFeel(look);
				return null;
			});
			Ui.restorePrefs(prefs);
		}
	}

	@Test
	public void writesTheErrorToAFileAndShowsIt() throws Exception {
		final String message = BackEnd.unique("rusak ");
		// The handler is called directly with a new exception, so a dialog opens and a file is
		// written whose name starts with prosperException.
		new ExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(message));
		Ui.window(ExceptionDialog.class, null);
		final File[] files = new File(System.getProperty("user.home")).listFiles(
				(d, name) -> name.startsWith("prosperException"));
		File written = null;
		// Every such file in the home directory is read as UTF-8, and a file holding this test's
		// unique message is the one it wrote.
		for (File f : files) {
			if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(message)) {
				written = f;
			}
		}
		assertNotNull(written);
		written.delete();
	}

	@Test
	public void dueDateCountsWholeMonthsThenWeeks() {
		final Sale sale = new Sale();
		sale.setDate(Timestamp.valueOf("2020-01-10 10:00:00"));
		final PaymentInfo info = sale.getPaymentInfo();
		// A credit of 1.25 counts one whole month and then 0.25 as one week, so the tenth of one
		// month falls due on the seventeenth of the next.
		info.setCreditPeriod(1.25f);
		final Calendar due = Calendar.getInstance();
		due.setTime(info.getMaturity());
		assertEquals("2020-02-17", new java.sql.Date(due.getTimeInMillis()).toString());
		info.setCreditPeriod(0);
		// A credit of zero gives no due date at all.
		assertNull(info.getMaturity());
	}
}
