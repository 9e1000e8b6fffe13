/*
 * Builds a salesman, store, a buyer served by that salesman, an inventory and a saved sale, then
 * drives the sale payment editor: open it, pick the buyer, add the sale and save a cash payment
 * equal to the sale's total. The saved payment and the sale's paid flag are read back through the
 * facade.
 */
package com.garrafen.prosper.nbprosper.payment.sale;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.nbprosper.Gui;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/** The sale payment editor records a payment against a sale the user adds to it. */
public class SalePaymentJobTest {

	@After
	public void close() throws Exception {
		// Runs after the test even when it fails, closing windows so they do not carry over to the
		// next test.
		Gui.closeAll();
	}

	@Test
	public void recordsPaymentOfAddedSale() throws Exception {
		Gui.start();
		final SessionFacade facade = SpringSingleton.getSessionFacade();
		final String code = Gui.unique("S");
		final Salesman salesman = new Salesman();
		salesman.setCode(code);
		salesman.setName(code);
		final Location store = new Location();
		store.setName(code);
		store.setActive(true);
		facade.saveAllWithReplication(Arrays.asList(salesman, store));
		final Buyer buyer = new Buyer();
		buyer.setCode(code);
		buyer.setName(code);
		buyer.setSalesman(salesman);
		// The buyer is saved after the salesman and store, as it refers to the salesman saved just
		// before.
		facade.saveAllWithReplication(Collections.singleton(buyer));
		final Inventory inventory = new Inventory();
		inventory.setCode(code);
		inventory.setName(code);
		facade.saveInventories(Collections.singleton(inventory));
		final Sale sale = facade.applyNextNumber(new Sale());
		sale.setBuyer(buyer);
		sale.setSalesman(salesman);
		final SaleFlow flow = new SaleFlow(sale);
		flow.setInventory(inventory);
		flow.setUnitPrice(1500d);
		flow.setListUnitPrice(1500d);
		// Four units at 1500 make a sale of 6000, the cash amount saved below.
		flow.setNormalQuantity(4d);
		flow.setLocation(store);
		sale.addFlow(flow);
		facade.saveWithReplication(sale);

		final SalePaymentTopComponent tc = Gui.edt(new Callable<SalePaymentTopComponent>() {
			public SalePaymentTopComponent call() {
				new SalePaymentAction().actionPerformed(new ActionEvent(this, 0, null));
				final SalePaymentTopComponent tc = Gui.opened(SalePaymentTopComponent.class);
				tc.getBean().setBuyer(buyer);
				return tc;
			}
		});
		Gui.choose(tc, "Tambah");
		// Saving waits until the table shows one row, the sale added through the editor.
		Gui.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.first(tc, JTable.class, null).getRowCount() == 1;
			}
		});
		Gui.edt(new Callable<Object>() {
			public Object call() {
				// Unlike the purchase test, no zero-amount save is tried first, so no dialog is
				// expected and the click can run through Gui.edt.
				tc.getBean().setCashAmount(6000);
				Gui.first(tc, JButton.class, "Simpan").doClick();
				return null;
			}
		});

		assertEquals(6000, facade.getSalePaymentsWithBuyer(buyer).get(0).getCashAmount());
		assertTrue(facade.getSaleWithId(sale.getId()).isPaid());
	}
}
