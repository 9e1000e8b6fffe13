/*
 * Drives the transaction windows of a Swing program the way a user does, then reads back through
 * the SessionFacade what each job stored: stock balances, costs, maturities, payables and
 * receivables. Each test opens a window from its menu action and finds it with Ui.window. It fills
 * in fields with set and type, presses buttons with press, then polls with stored, Ui.until or
 * Ui.waitUntil until the stored record can be loaded. Facade calls run on the event thread through
 * foxtrot, so every step that feeds input is followed by settle. settle waits until the event
 * thread is out of those calls before the next input goes in. The per-test fields hold the master
 * data that master() saves before each test, and bought and sold add stock and sales directly
 * through the facade.
 */
package com.garrafen.prosper.jobs;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.editor.EditorManagerImpl;
import com.garrafen.prosper.editor.PurchaseEditListener;
import com.garrafen.prosper.facade.InventoryPriceQty;
import com.garrafen.prosper.facade.SalePaymentDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.PurchaseFrame;
import com.garrafen.prosper.ui.action.BonusAction;
import com.garrafen.prosper.ui.action.ExpenseAction;
import com.garrafen.prosper.ui.action.OpnameAction;
import com.garrafen.prosper.ui.action.OpnameWizardAction;
import com.garrafen.prosper.ui.action.PurchaseAction;
import com.garrafen.prosper.ui.action.PurchaseReturnAction;
import com.garrafen.prosper.ui.action.SaleAction;
import com.garrafen.prosper.ui.action.SaleOrderAction;
import com.garrafen.prosper.ui.action.SaleReturnAction;
import com.garrafen.prosper.ui.action.SalesmanPayoffAction;
import com.garrafen.prosper.ui.action.SelfSaleAction;
import com.garrafen.prosper.ui.action.TransferAction;
import com.garrafen.prosper.ui.action.ViewInventoryHistoryAction;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.report.InventoryHistoryFrame;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pietschy.wizard.Wizard;

import static org.junit.Assert.*;

/**
 * The jobs of the Transaksi menu, each opened from its menu action and driven through its windows
 * as a user does; each reads back what the program stores and shows. Then the rules and error
 * paths these jobs rest on.
 */
public class TransactionJobsTest {

	/**
	 * Started once for each test instance; JUnit 4 builds a new instance for every test method, so
	 * every test gets its own facade.
	 */
	final SessionFacade facade = BackEnd.start();
	/**
	 * A fresh value from BackEnd.unique, used as the code and name of every master record and as
	 * the invoice number. Tables can then be searched for this test's row by its code alone.
	 */
	String code;
	Supplier supplier;
	Salesman salesman;
	Buyer buyer;
	Location store;
	Inventory inventory;

	@Before
	public void master() throws Exception {
		// The salesman, supplier and location go out in one call. The buyer is saved in a later
		// call, after the salesman it refers to has been stored.
		code = BackEnd.unique("X");
		salesman = new Salesman();
		salesman.setCode(code);
		salesman.setName(code);
		supplier = new Supplier();
		supplier.setCode(code);
		supplier.setName(code);
		// A credit period of 4 differs from the 0.25 that bought() sets and the 1 that
		// purchaseOnCredit reads back, so those asserts show which value the purchase kept.
		supplier.setCreditPeriod(4);
		store = BackEnd.location(code);
		facade.saveAllWithReplication(Arrays.asList(salesman, supplier, store));
		buyer = new Buyer();
		buyer.setCode(code);
		buyer.setName(code);
		buyer.setSalesman(salesman);
		facade.saveAllWithReplication(Collections.singleton(buyer));
		inventory = new Inventory();
		inventory.setCode(code);
		inventory.setName(code);
		inventory.getSuppliers().add(supplier);
		// The inventory carries the supplier in its suppliers set and is saved through its own
		// facade call.
		facade.saveInventories(Collections.singleton(inventory));
	}

	@After
	public void close() throws Exception {
		// Disposes the windows a test opened, so the next test's window lookups by class and title
		// find only its own windows.
		Ui.disposeAll();
	}

	// ---- the jobs

	@Test
	public void opnameWizardCountsTheStock() throws Exception {
		// Stock starts at 10. The count entered below is 8, and the balance afterwards is 8, not
		// 18, so the count replaces the stock.
		bought(10, 1000);
		Ui.open(new OpnameWizardAction(null));
		final JFrame window = Ui.window(JFrame.class, "Stock Opname");
		final Wizard wizard = Ui.first(window, Wizard.class);
		// The first Next leaves the opening page; step then waits until the inventory page is the
		// active one.
		press(action(wizard, wizard.getNextAction()));
		final Object step = step(wizard, "InventoryStep");
		set(field(step, "dateChooser"), new Date());
		set(field(step, "locationComboBox"), store);
		final JTable table = field(step, "inventoryTable");
		// The table fills in the background, so this polls. It writes the count "8" into column 3
		// of the row whose column 0 holds this test's code; returning true ends the wait.
		Ui.waitUntil(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				if (code.equals(table.getValueAt(r, 0))) {
					table.setValueAt("8", r, 3);
					return true;
				}
			}
			return false;
		});
		// Next moves to the confirmation page, Finish stores the count and Close shuts the wizard;
		// Ui.closed then waits for the window to go.
		press(action(wizard, wizard.getNextAction()));
		step(wizard, "ConfirmStep");
		press(action(wizard, wizard.getFinishAction()));
		press(action(wizard, wizard.getCloseAction()));
		Ui.closed(window);

		assertEquals(8d, balance(), 0);
	}

	@Test
	public void opnameBrowserDeletesACount() throws Exception {
		// The opname is built and saved through the facade, not the wizard. A balance of 8 shows
		// it took effect before the browser deletes it.
		bought(10, 1000);
		final List<InventoryPriceQty> counted = Collections.singletonList(new InventoryPriceQty(inventory, 8d, 1000));
		final Opname opname = facade.createOpname(counted, store, new Date());
		opname.setOpnameDate(new java.sql.Date(System.currentTimeMillis()));
		facade.saveWithPriceCostReplication(opname, Collections.<InventoryPriceQty>emptyList());
		assertEquals(8d, balance(), 0);

		Ui.open(new OpnameAction(true, false, true, true));
		final MomentumBrowserFrame<?> browser = Ui.window(MomentumBrowserFrame.class, "Daftar Opname");
		// After the deletion is confirmed, the stock goes back to the 10 the purchase alone gives.
		select(browser, opname.getId());
		press(Ui.button(browser, "Hapus"));
		yes();

		// The deletion runs behind the dialog, so this polls until the opname can no longer be
		// loaded.
		Ui.until(() -> facade.getInitializedWithId(Opname.class, opname.getId()) == null);
		assertEquals(10d, balance(), 0);
	}

	@Test
	public void purchaseOnCredit() throws Exception {
		Ui.open(new PurchaseAction(true, false, true, true));
		final PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
		ready(frame);
		set(Ui.named(frame, "supplierComboBox"), supplier);
		set(Ui.named(frame, "invoiceDateField"), new Date());
		// Pairs of model column and value in the first row: column 2 takes the code, 6 the
		// quantity "10", 4 the unit price 1000 and 10 the location. The payable read below is 10 ×
		// 1000 = 10000.
		type((JTable) Ui.named(frame, "flowTable"), 2, code, 6, "10", 4, 1000d, 10, store);
		press(Ui.named(frame, "saveButton"));

		final Purchase purchase = stored(frame, Purchase.class);
		// A credit period of 1 gives a maturity one month after the purchase date. The read-back
		// checks this against monthAfter.
		assertEquals(1f, purchase.getPaymentInfo().getCreditPeriod(), 0);
		assertEquals(monthAfter(purchase.getDate()), purchase.getMaturity().toString());
		assertEquals(10d, balance(), 0);
		// The replacement cost becomes the purchase's unit price, 1000.
		assertEquals(Integer.valueOf(1000), facade.getInitializedWithId(Inventory.class, inventory.getId()).getReplacementCost());
		assertEquals(10000, facade.mapAllPayables().get(PersistentId.newInstance(supplier)).getAmount().intValue());
	}

	/** The office's program: recent purchases only, no delete; an edit is stored. */
	@Test
	public void purchaseInTheOfficeProgram() throws Exception {
		// bought() stores the purchase with a credit period of 0.25; this window is opened with a
		// different set of flags than purchaseOnCredit.
		final Purchase purchase = bought(10, 1000);
		Ui.open(new PurchaseAction(true, true, false, true));
		final PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
		final MomentumBrowserFrame<?> browser = Ui.window(MomentumBrowserFrame.class, "Daftar Pembelian");
		assertFalse(hasButton(browser, "Hapus"));
		select(browser, purchase.getId());
		// Selecting the row loads the purchase through the facade, so this waits for that before
		// reading the maturity field.
		settle();
		assertNotNull(((JFormattedTextField) Ui.named(frame, "maturityField")).getValue());
		// Raising the quantity from 10 to 12 in the first row gives a stock of 12 and a payable of
		// 12 × 1000 = 12000 once stored.
		type((JTable) Ui.named(frame, "flowTable"), 6, "12");
		press(Ui.named(frame, "saveButton"));

		// The save runs behind the event thread, so this polls on the balance rather than reading
		// it once.
		Ui.until(() -> balance() == 12d);
		assertEquals(12000, facade.mapAllPayables().get(PersistentId.newInstance(supplier)).getAmount().intValue());
		// it keeps its own credit period, not the supplier's
		assertEquals(0.25f, facade.getInitializedWithId(Purchase.class, purchase.getId()).getPaymentInfo().getCreditPeriod(), 0);
	}

	/** The quick-add row adds nothing for a code no item has, not the item picked before it. */
	@Test
	public void purchaseQuickAddOfAnUnknownCodeAddsNothing() throws Exception {
		Ui.open(new PurchaseAction(true, false, true, true));
		final PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
		ready(frame);
		set(Ui.named(frame, "addQuantityField"), "2");
		set(Ui.named(frame, "addCodeComboBox"), code);
		press(Ui.named(frame, "addButton"));
		set(Ui.named(frame, "addCodeComboBox"), code + "?");
		press(Ui.named(frame, "addButton"));

		final List<PurchaseFlow> flows = frame.getModel().getSelectedMomentum().getFlows();
		assertEquals(1, flows.size());
		assertEquals(inventory, flows.get(0).getInventory());
	}

	@Test
	public void purchaseReturnTakesTheLastNetPrice() throws Exception {
		// Stock of 10 bought at 1000 on credit. Returning 2 leaves 8 in stock and cuts the payable
		// from 10000 to 8000, and the return's unit price is filled in as 1000 without being
		// typed.
		bought(10, 1000);
		Ui.open(new PurchaseReturnAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Retur Pembelian");
		ready(frame);
		set(field(frame, "supplierComboBox"), supplier);
		press(field(frame, "creditRadioButton"));
		// Only the code and the quantity "2" are typed; no price column is set.
		type((JTable) field(frame, "flowTable"), 2, code, 6, "2");
		press(field(frame, "saveButton"));

		final PurchaseReturn saved = stored(frame, PurchaseReturn.class);
		assertEquals(1000d, saved.getFlows().get(0).getUnitPrice(), 0);
		assertEquals(8d, balance(), 0);
		assertEquals(8000, facade.mapAllPayables().get(PersistentId.newInstance(supplier)).getAmount().intValue());
	}

	@Test
	public void saleOnCredit() throws Exception {
		// Selling 4 of the 10 at 1500 on a one-month credit. The buyer has never bought before, so
		// a confirmation appears first; answering yes lets the save go on.
		bought(10, 1000);
		Ui.open(new SaleAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Penjualan");
		ready(frame);
		set(Ui.named(frame, "buyerComboBox"), buyer);
		press(Ui.named(frame, "creditRadioButton"));
		set(Ui.named(frame, "maturitySpinner"), 1f);
		type((JTable) Ui.named(frame, "flowTable"), 2, code, 6, "4", 4, 1500d);
		press(Ui.named(frame, "saveButton"));
		assertTrue(yes().contains("tidak pernah membeli"));

		final Sale sale = stored(frame, Sale.class);
		// The salesman is not picked in this window, so it comes from the buyer set up in
		// master().
		assertEquals(salesman, sale.getSalesman());
		assertEquals(monthAfter(sale.getDate()), sale.getMaturity().toString());
		final SaleFlow flow = sale.getFlows().get(0);
		assertEquals(store, flow.getLocation());
		// The unit cost is the purchase price 1000, and the receivable is 4 × 1500 = 6000.
		assertEquals(Double.valueOf(1000), flow.getUnitCost());
		assertEquals(6d, balance(), 0);
		assertEquals(6000, facade.mapAllReceivables().get(PersistentId.newInstance(buyer)).getAmount().intValue());
	}

	/** The salesman's program: recent sales only, no delete; a stored sale is not updated. */
	@Test
	public void saleInTheSalesProgram() throws Exception {
		bought(10, 1000);
		// With these flags the window also opens a browser, and the delete button is missing from
		// it.
		Ui.open(new SaleAction(true, true, false, false));
		final JFrame frame = Ui.window(JFrame.class, "Penjualan");
		final MomentumBrowserFrame<?> browser = Ui.window(MomentumBrowserFrame.class, "Daftar Penjualan");
		ready(frame);
		set(Ui.named(frame, "buyerComboBox"), buyer);
		type((JTable) Ui.named(frame, "flowTable"), 2, code, 6, "4", 4, 1500d);
		press(Ui.named(frame, "saveButton"));
		yes();
		final Momentum sale = stored(frame, Sale.class);
		assertEquals(6d, balance(), 0);

		// Starting a new record after the save must not raise any dialog.
		press(Ui.named(frame, "newButton"));
		assertFalse(dialogShowing());
		select(browser, sale.getId());
		final MomentumModel<?> model = field(frame, "model");
		// Selecting the row loads the sale into the form in the background; this waits until the
		// form shows it, then checks that its save button is disabled.
		Ui.waitUntil(() -> sale.getId().equals(model.getSelectedMomentum().getId()));
		assertFalse(Ui.named(frame, "saveButton").isEnabled());
		assertFalse(hasButton(browser, "Hapus"));
	}

	@Test
	public void salesmanSaleOrder() throws Exception {
		Ui.open(new SaleOrderAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Penjualan Lewat Sales");
		ready(frame);
		set(field(frame, "buyerComboBox"), buyer);
		set(field(frame, "salesmanComboBox"), salesman);
		// In this window the quantity is typed into model column 5, not 6 as in the sale window.
		type((JTable) field(frame, "flowTable"), 2, code, 5, "3", 4, 1500d);
		press(field(frame, "saveButton"));

		final SaleOrder order = stored(frame, SaleOrder.class);
		assertEquals(buyer, order.getBuyer());
		assertEquals(3d, order.getFlows().get(0).getNormalQuantity(), 0);
		// Nothing was bought, and the order leaves the stock at 0, so an order does not move
		// stock.
		assertEquals(0d, balance(), 0);
	}

	@Test
	public void saleReturn() throws Exception {
		bought(10, 1000);
		Ui.open(new SaleReturnAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Retur Penjualan");
		ready(frame);
		set(field(frame, "buyerComboBox"), buyer);
		set(field(frame, "salesmanComboBox"), salesman);
		press(field(frame, "creditRadioButton"));
		// Returning 1 at 1500 on credit raises the stock from 10 to 11. No sale is on record, so
		// the buyer's receivable goes to -1500.
		type((JTable) field(frame, "flowTable"), 2, code, 6, "1", 4, 1500d);
		press(field(frame, "saveButton"));

		stored(frame, SaleReturn.class);
		assertEquals(11d, balance(), 0);
		assertEquals(-1500, facade.mapAllReceivables().get(PersistentId.newInstance(buyer)).getAmount().intValue());
	}

	/** A return goes to the latest sale of the item to the buyer that still holds the returned quantity. */
	@Test
	public void saleReturnIsLinkedToASaleThatHoldsItsQuantity() throws Exception {
		// 20 are bought. The older sale of 10 is two days back and the newer sale of 2 is one day
		// back.
		bought(20, 1000);
		final Sale older = sold(10, 2);
		final Sale newer = sold(2, 1);
		final SaleReturn saleReturn = new SaleReturn();
		saleReturn.setBuyer(buyer);
		saleReturn.setSalesman(salesman);
		final SaleReturnFlow flow = new SaleReturnFlow(saleReturn);
		flow.setInventory(inventory);
		flow.setUnitPrice(1500);
		// A return of 5 cannot fit the newer sale's 2, so it goes to the older sale: 5 × 1500 =
		// 7500 there and 0 on the newer.
		flow.setNormalQuantity(5);
		flow.setLocation(store);
		saleReturn.getFlows().add(flow);
		facade.saveWithReplication(saleReturn);

		final Map<String, Double> returned = new HashMap<>();
		// Maps the id of each payment entry's first sale to the return amount the entry carries.
		for (SalePaymentDto dto : facade.prepareSalePaymentDtos()) {
			returned.put(dto.getSales().get(0).getId(), dto.getReturnAmount());
		}
		assertEquals(7500d, returned.get(older.getId()), 0);
		assertEquals(0d, returned.get(newer.getId()), 0);
	}

	@Test
	public void selfSale() throws Exception {
		bought(10, 1000);
		// The self-sale wizard has no Next step here. Finish stores the sale and yes answers its
		// confirmation, leaving 10 − 4 = 6 in stock.
		Ui.open(new SelfSaleAction());
		final JFrame window = Ui.window(JFrame.class, "Penjualan Mandiri");
		final Wizard wizard = Ui.first(window, Wizard.class);
		set(Ui.named(window, "buyerComboBox"), buyer);
		type((JTable) Ui.named(window, "flowTable"), 2, code, 6, "4", 4, 1500d);
		press(action(wizard, wizard.getFinishAction()));
		yes();
		press(action(wizard, wizard.getCloseAction()));
		Ui.closed(window);

		assertEquals(6d, balance(), 0);
	}

	@Test
	public void expense() throws Exception {
		// The category must be stored before the window opens so its combo box can offer it.
		final ExpenseCategory category = new ExpenseCategory();
		category.setName(code);
		facade.saveAllWithReplication(Collections.singleton(category));
		Ui.open(new ExpenseAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Biaya");
		ready(frame);
		set(field(frame, "categoryComboBox"), category);
		set(field(frame, "amountField"), 25000);
		set(field(frame, "descriptionField"), code);
		press(field(frame, "saveButton"));

		final Expense expense = stored(frame, Expense.class);
		assertEquals(Integer.valueOf(25000), expense.getAmount());
		assertEquals(code, expense.getDescription());
		assertEquals(category.getId(), expense.getCategory().getId());
	}

	@Test
	public void bonus() throws Exception {
		Ui.open(new BonusAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Bonus");
		ready(frame);
		set(field(frame, "salesmanComboBox"), salesman);
		set(field(frame, "amountField"), 5000);
		press(field(frame, "saveButton"));

		final Bonus bonus = stored(frame, Bonus.class);
		assertEquals(Integer.valueOf(5000), bonus.getAmount());
		assertEquals(salesman, bonus.getSalesman());
	}

	/** Alt+A, the mnemonic Baru shows, stores the bonus and starts a new one (Alt+B is Batal). */
	@Test
	public void bonusNewByItsMnemonic() throws Exception {
		// The same bonus as above, but stored by the key binding instead of the save button.
		Ui.open(new BonusAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Bonus");
		ready(frame);
		set(field(frame, "salesmanComboBox"), salesman);
		set(field(frame, "amountField"), 5000);
		final MomentumModel<?> model = field(frame, "model");
		// The record the form shows before the key is kept by reference. A different object
		// afterwards proves a new record was started.
		final Momentum bonus = model.getSelectedMomentum();
		Ui.edt(() -> {
			// Both the press and the release of Alt+A go through the window's key bindings on the
			// event thread, as a keyboard would send them.
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
				SwingUtilities.processKeyBindings(new KeyEvent(frame.getContentPane(), id, System.currentTimeMillis(),
						InputEvent.ALT_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED));
			}
			return null;
		});
		settle();

		// The key stores the record behind the event thread. This waits until the kept object has
		// an id and the database can load it.
		Ui.until(() -> bonus.getId() != null && facade.getInitializedWithId(Bonus.class, bonus.getId()) != null);
		Ui.waitUntil(() -> model.getSelectedMomentum() != bonus);
	}

	@Test
	public void salesmanPayoff() throws Exception {
		Ui.open(new SalesmanPayoffAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Gaji Salesman");
		ready(frame);
		set(field(frame, "salesmanComboBox"), salesman);
		set(field(frame, "amountField"), 70000);
		press(field(frame, "saveButton"));

		final SalesmanPayoff payoff = stored(frame, SalesmanPayoff.class);
		assertEquals(Integer.valueOf(70000), payoff.getAmount());
		assertEquals(salesman, payoff.getSalesman());
	}

	@Test
	public void transferBetweenLocations() throws Exception {
		bought(10, 1000);
		// A second location to move stock into; it is saved before the window opens so the to-box
		// can offer it.
		final Location shop = BackEnd.location(BackEnd.unique("L"));
		facade.saveAllWithReplication(Collections.singleton(shop));
		Ui.open(new TransferAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Transfer");
		ready(frame);
		set(field(frame, "inventoryComboBox"), inventory);
		set(field(frame, "fromComboBox"), store);
		set(field(frame, "toComboBox"), shop);
		set(field(frame, "quantityField"), "3");
		press(field(frame, "addButton"));
		press(field(frame, "saveButton"));

		stored(frame, Transfer.class);
		// Moving 3 of the 10 leaves 7 at the store and puts 3 at the new location, read per
		// location.
		assertEquals(Double.valueOf(7), facade.mapBalancesWithLocation(store).get(inventory.getId()));
		assertEquals(Double.valueOf(3), facade.mapBalancesWithLocation(shop).get(inventory.getId()));
	}

	/** A browser jumps to a record, prints its table and deletes the record. */
	@Test
	public void browserJumpsPrintsAndDeletes() throws Exception {
		final Purchase purchase = bought(10, 1000);
		Ui.open(new PurchaseAction(true, false, true, true));
		final PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
		final MomentumBrowserFrame<?> browser = Ui.window(MomentumBrowserFrame.class, "Daftar Pembelian");
		select(browser, purchase.getId());
		Ui.edt(() -> {
			// The selection is cleared first, so the assertion below shows that walkTo put the
			// purchase back into the form, not the earlier select.
			frame.getModel().setSelectedMomentum(null);
			WalkerManager.getInstance().walkTo(Purchase.class, purchase.getId());
			return null;
		});
		assertEquals(purchase.getId(), frame.getModel().getSelectedMomentum().getId());

		press(Ui.button(browser, "Cetak Tabel"));
		// Printing may open a print dialog where a printer is set up. Every Dialog still open is
		// disposed so the following delete is not blocked.
		Ui.edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof java.awt.Dialog) {
					w.dispose(); // the printer's dialog, where there is a printer
				}
			}
			return null;
		});
		press(Ui.button(browser, "Hapus"));
		yes();
		// Once the purchase is deleted it can no longer be loaded, and the stock falls back to 0.
		Ui.until(() -> facade.getInitializedWithId(Purchase.class, purchase.getId()) == null);
		assertEquals(0d, balance(), 0);
	}

	/** The inventory history reopens a purchase in its window. */
	@Test
	public void historyReopensThePurchase() throws Exception {
		final Purchase purchase = bought(10, 1000);
		// With a purchase edit listener registered, the history's edit button has a window to open
		// purchases in.
		final EditorManagerImpl editors = new EditorManagerImpl();
		editors.addEditListener(new PurchaseEditListener(true, false, true, true));
		Ui.open(new ViewInventoryHistoryAction(editors));
		final InventoryHistoryFrame history = Ui.window(InventoryHistoryFrame.class, null);
		final JComboBox inventories = field(history, "inventoryComboBox");
		// The combo box holds wrappers whose field named inventory holds the item. The loop
		// selects the index of the wrapper for this test's item.
		Ui.edt(() -> {
			for (int i = 0; i < inventories.getItemCount(); i++) {
				if (inventory.equals(field(inventories.getItemAt(i), "inventory"))) {
					inventories.setSelectedIndex(i);
				}
			}
			return null;
		});
		press(field(history, "viewButton"));
		final JTable table = field(history, "table");
		// Rows arrive after the view button's load. The first row is selected as soon as one
		// exists; the only history of this item is the purchase.
		Ui.waitUntil(() -> {
			if (table.getRowCount() > 0) {
				table.setRowSelectionInterval(0, 0);
			}
			return table.getRowCount() > 0;
		});
		press(field(history, "editButton"));

		final PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
		Ui.waitUntil(() -> frame.getModel().getSelectedMomentum() != null
				&& purchase.getId().equals(frame.getModel().getSelectedMomentum().getId()));
	}

	// ---- the rules and error paths these jobs rest on (stock, cost, credit periods, due dates,
	// payables and receivables are read back by the jobs above)

	/** A purchase without its supplier is refused with the validator's message; nothing is stored. */
	@Test
	public void anEmptyFieldIsRefused() throws Exception {
		Ui.open(new PurchaseAction(true, false, true, true));
		final PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
		ready(frame);
		set(Ui.named(frame, "invoiceDateField"), new Date());
		// Ui.press is used here without the settle that press adds. Ui.answer then presses OK on
		// the message and returns its text, as yes() does for yes.
		Ui.press((AbstractButton) Ui.named(frame, "saveButton"));

		assertEquals("Pemasok tidak boleh kosong.", Ui.answer("OK"));
		// The record shown still has no id, so nothing was stored.
		assertNull(frame.getModel().getSelectedMomentum().getId());
	}

	/** Selling more than the stock warns; answered no, the sale is not stored. */
	@Test
	public void aSaleBeyondTheStockIsWarnedOf() throws Exception {
		bought(10, 1000);
		Ui.open(new SaleAction(true, false, true, true));
		final JFrame frame = Ui.window(JFrame.class, "Penjualan");
		ready(frame);
		set(Ui.named(frame, "buyerComboBox"), buyer);
		// Selling 12 against a stock of 10 would leave 10 − 12 = −2, the figure the warning
		// quotes. Answering no keeps the sale unsaved and the stock at 10.
		type((JTable) Ui.named(frame, "flowTable"), 2, code, 6, "12", 4, 1500d);
		Ui.press((AbstractButton) Ui.named(frame, "saveButton"));

		assertTrue(Ui.answer(UIManager.getString("OptionPane.noButtonText")).contains("saldo barang menjadi negatif (-2.0)"));
		assertNull(((MomentumModel<?>) field(frame, "model")).getSelectedMomentum().getId());
		assertEquals(10d, balance(), 0);
	}

	// ---- driving the windows

	/** A component (or part) of the window, by the field that holds it. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		// Walks from the runtime class up through its superclasses. The first class declaring the
		// name wins, so a subclass field hides one of the same name higher up. Private fields are
		// opened with setAccessible, and an AssertionError follows if no class declares the name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				final Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Picks, types or sets a value in the component, as the user does. */
	static void set(final Object component, final Object value) throws Exception {
		// Runs on the event thread and picks the setter by component type. JFormattedTextField is
		// tested before the final branch, so it gets setValue rather than setText. The final
		// branch expects a text component and a String value, and the date chooser expects a Date.
		Ui.edt(() -> {
			if (component instanceof JComboBox) {
				((JComboBox) component).setSelectedItem(value);
			} else if (component instanceof JFormattedTextField) {
				((JFormattedTextField) component).setValue(value);
			} else if (component instanceof JSpinner) {
				((JSpinner) component).setValue(value);
			} else if (component instanceof JDateChooser) {
				((JDateChooser) component).setDate((Date) value);
			} else {
				((JTextComponent) component).setText((String) value);
			}
			return null;
		});
		settle();
	}

	/** Types the cells (model column, value, ...) in the table's first row. */
	static void type(final JTable table, final Object... cells) throws Exception {
		// Cells come in pairs of model column and value, all written to row 0 of the table's
		// model, so the column numbers are model columns whatever the view's order. For example,
		// (2, code, 6, "10") sets column 2 to the code and column 6 to "10"; an odd count of cells
		// would run past the array.
		Ui.edt(() -> {
			for (int i = 0; i < cells.length; i += 2) {
				table.getModel().setValueAt(cells[i + 1], 0, (Integer) cells[i]);
			}
			return null;
		});
		settle();
	}

	public static void press(Object button) throws InterruptedException {
		// Settling after each press lets the facade call the button starts finish before the next
		// input.
		Ui.press((AbstractButton) button);
		settle();
	}

	/**
	 * Waits until the event thread is out of any facade call: those run through foxtrot, which
	 * serves other events meanwhile, so the next input would come before the call's end.
	 */
	public static void settle() throws InterruptedException {
		// Samples every 50 ms and needs three quiet samples in a row; a busy sample resets the run
		// to zero. For example, busy, quiet, quiet, busy, quiet, quiet, quiet ends after seven
		// samples. After 600 samples, about 30 seconds, it returns without failing.
		for (int quiet = 0, i = 0; quiet < 3 && i < 600; i++) {
			Thread.sleep(50);
			quiet = busy() ? 0 : quiet + 1;
		}
	}

	private static boolean busy() {
		// Takes a snapshot of every thread's stack. The event thread counts as busy while any of
		// its frames belongs to a class in the foxtrot package.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey().getName().startsWith("AWT-EventQueue")) {
				for (StackTraceElement f : e.getValue()) {
					if (f.getClassName().startsWith("foxtrot.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Waits until the window's list is loaded, then starts a new record if none shows. (The
	 * browser's table loses its selection when the list arrives, and the form then drops the new
	 * record it showed.)
	 */
	static void ready(JFrame frame) throws Exception {
		// The model's index field being set marks that the list has loaded. Only then is it known
		// whether a record shows, and a new one is started only if none does.
		final MomentumModel<?> model = field(frame, "model");
		Ui.until(() -> field(model, "index") != null);
		settle();
		if (model.getSelectedMomentum() == null) {
			press(field(frame, "newButton"));
			Ui.waitUntil(() -> model.getSelectedMomentum() != null);
			settle();
		}
	}

	/** Answers the confirmation the job shows with its yes button; returns its message. */
	static String yes() throws Exception {
		// Uses the look and feel's own yes text, so the button is found in whatever language the
		// option pane shows.
		return Ui.answer(UIManager.getString("OptionPane.yesButtonText"));
	}

	/** Waits for the wizard to show the step of the class named. */
	static Object step(final Wizard wizard, final String name) throws Exception {
		// Polls on the simple class name of the active step, then returns whatever step is active
		// at that moment.
		Ui.until(() -> wizard.getModel().getActiveStep().getClass().getSimpleName().equals(name));
		return wizard.getModel().getActiveStep();
	}

	static AbstractButton action(Component wizard, Action action) {
		// Matches by the identical Action object, not by text, across every button under the
		// component; an AssertionError follows if none carries it.
		for (AbstractButton b : Ui.all(wizard, AbstractButton.class)) {
			if (b.getAction() == action) {
				return b;
			}
		}
		throw new AssertionError("no button for " + action);
	}

	/** The momentum the window shows, once it is stored, as the database holds it. */
	<T extends Momentum> T stored(Object window, final Class<T> type) throws Exception {
		// Waits until the shown record has an id and the database can load it. It then returns a
		// fresh copy from the database, not the object the form holds.
		final MomentumModel<?> model = field(window, "model");
		Ui.until(() -> {
			final Momentum shown = model.getSelectedMomentum();
			return shown != null && shown.getId() != null && facade.getInitializedWithId(type, shown.getId()) != null;
		});
		return facade.getInitializedWithId(type, model.getSelectedMomentum().getId());
	}

	/** Selects, in the browser, the row of the momentum stored under the id, once it is listed. */
	public static void select(MomentumBrowserFrame<?> browser, final String id) throws Exception {
		final MomentumModel<?> model = browser.getModel();
		final JTable table = Ui.first(browser, JTable.class);
		// Polls until the model's list holds the id. The list index is mapped through the table's
		// possibly wrapping model to the row it shows, and that single row is selected.
		Ui.waitUntil(() -> {
			for (int i = 0; i < model.getMomentums().size(); i++) {
				if (id.equals(model.getMomentums().get(i).getId())) {
					final int row = TableModelWrapperUtils.getRowAt(table.getModel(), i);
					table.setRowSelectionInterval(row, row);
					return true;
				}
			}
			return false;
		});
	}

	static boolean hasButton(Component window, String text) {
		// Matches the button text exactly, across every button under the window.
		return Ui.all(window, AbstractButton.class).stream().anyMatch(b -> text.equals(b.getText()));
	}

	public static boolean dialogShowing() {
		// Any showing Dialog counts, JDialog included since it is a subclass.
		return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof java.awt.Dialog && w.isShowing());
	}

	// ---- the master data and stock the jobs start from

	/** Stock bought earlier, as the purchase window saves it. */
	Purchase bought(double quantity, double price) throws Exception {
		// Takes the next number, sets today's invoice date and a 0.25 credit period, and puts one
		// flow of the item at the store. It is saved through the call that also covers prices,
		// costs and accounting, which the payables and replacement cost read elsewhere come from.
		final Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setSupplier(supplier);
		purchase.setInvoiceNo(code);
		purchase.setInvoiceDate(new java.sql.Date(System.currentTimeMillis()));
		purchase.getPaymentInfo().setCreditPeriod(0.25f);
		final PurchaseFlow flow = new PurchaseFlow(purchase);
		flow.setInventory(inventory);
		flow.setUnitPrice(price);
		flow.setNormalQuantity(quantity);
		flow.setLocation(store);
		purchase.addFlow(flow);
		facade.saveWithPriceCostAccountingReplication(purchase);
		return purchase;
	}

	/** A credit sale of the item to the buyer, some days back, as the sale window saves it. */
	Sale sold(double quantity, int daysAgo) throws Exception {
		final Sale sale = facade.applyNextNumber(new Sale());
		// The 24L makes the product long, so it cannot overflow an int; two days back is 2 × 24 ×
		// 3600 × 1000 = 172,800,000 ms.
		sale.setDate(new java.sql.Timestamp(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000));
		sale.setBuyer(buyer);
		sale.setSalesman(salesman);
		sale.getPaymentInfo().setCreditPeriod(1);
		final SaleFlow flow = new SaleFlow(sale);
		flow.setInventory(inventory);
		flow.setUnitPrice(1500);
		flow.setNormalQuantity(quantity);
		flow.setLocation(store);
		sale.addFlow(flow);
		// Saved through plain replication, without the price and cost handling bought() uses.
		facade.saveWithReplication(sale);
		return sale;
	}

	/** The due date a credit period of one month gives. */
	static String monthAfter(Date date) {
		// Calendar.add keeps the day of the month and clamps it to the month's end, so Jan 31
		// gives the last day of February. The date is returned as yyyy-mm-dd text in the default
		// time zone.
		final Calendar due = Calendar.getInstance();
		due.setTime(date);
		due.add(Calendar.MONTH, 1);
		return new java.sql.Date(due.getTimeInMillis()).toString();
	}

	/**
	 * The facade's single balance for the item; transferBetweenLocations reads balances per
	 * location instead.
	 */
	double balance() {
		return facade.getBalance(inventory);
	}
}
