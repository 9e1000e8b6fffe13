/*
 * Builds a supplier, store, inventory and a saved purchase of that inventory through the session
 * facade, then drives the purchase payment editor as a user would: open it, pick the supplier, add
 * the purchase and save. A first save with no amount must be refused by a message dialog with
 * nothing stored. A second save with the full amount must store one payment and leave the purchase
 * marked paid.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.nbprosper.Gui;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/** The purchase payment editor records a payment against a purchase the user adds to it. */
public class PurchasePaymentJobTest {

	@After
	public void close() throws Exception {
		// Runs after the test even when it fails, so windows left open do not carry over to the
		// next test.
		Gui.closeAll();
	}

	@Test
	public void recordsPaymentOfAddedPurchase() throws Exception {
		Gui.start();
		final SessionFacade facade = SpringSingleton.getSessionFacade();
		// One code names the supplier, store and inventory, and the payments are later looked up
		// by this supplier.
		final String code = Gui.unique("P");
		final Supplier supplier = new Supplier();
		supplier.setCode(code);
		supplier.setName(code);
		final Location store = new Location();
		store.setName(code);
		store.setActive(true);
		facade.saveAllWithReplication(Arrays.asList(supplier, store));
		final Inventory inventory = new Inventory();
		inventory.setCode(code);
		inventory.setName(code);
		facade.saveInventories(Collections.singleton(inventory));
		final Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setSupplier(supplier);
		final PurchaseFlow flow = new PurchaseFlow(purchase);
		flow.setInventory(inventory);
		// Ten units at 1000 make a purchase of 10000, the amount paid in full further down.
		flow.setUnitPrice(1000d);
		flow.setNormalQuantity(10d);
		flow.setLocation(store);
		purchase.addFlow(flow);
		facade.saveWithPriceCostAccountingReplication(purchase);

		final PurchasePaymentTopComponent tc = Gui.edt(new Callable<PurchasePaymentTopComponent>() {
			public PurchasePaymentTopComponent call() {
				new PurchasePaymentAction().actionPerformed(new ActionEvent(this, 0, null));
				final PurchasePaymentTopComponent tc = Gui.opened(PurchasePaymentTopComponent.class);
				tc.getBean().setSupplier(supplier);
				return tc;
			}
		});
		Gui.choose(tc, "Tambah");
		// The payment table holds one row once the added purchase has arrived, and both saves
		// below need that row.
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.first(tc, JTable.class, null).getRowCount() == 1;
			}
		});
		// a payment of 0 is refused with the validator's message, and nothing is saved
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Gui.first(tc, JButton.class, "Simpan").doClick();
			}
		});
		// The click is queued rather than run through Gui.edt, since the modal dialog it opens
		// would block. This loop finds the dialog from the test thread, keeps its message and
		// disposes the window to close it.
		final AtomicReference<Object> message = new AtomicReference<Object>();
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && Gui.first(w, JOptionPane.class, null) != null) {
						message.set(Gui.first(w, JOptionPane.class, null).getMessage());
						w.dispose();
					}
				}
				return message.get() != null;
			}
		});
		assertEquals("Jumlah pembayaran harus lebih besar dari 0.", message.get());
		assertTrue(facade.getPurchasePaymentsWithSupplier(supplier).isEmpty());
		Gui.edt(new Callable<Object>() {
			public Object call() {
				tc.getBean().setCashAmount(10000);
				Gui.first(tc, JButton.class, "Simpan").doClick();
				return null;
			}
		});

		// Saving 10000 against the 10000 purchase must both store the cash amount and mark the
		// purchase as paid.
		assertEquals(10000, facade.getPurchasePaymentsWithSupplier(supplier).get(0).getCashAmount());
		assertTrue(facade.getPurchaseWithId(purchase.getId()).isPaid());
	}
}
