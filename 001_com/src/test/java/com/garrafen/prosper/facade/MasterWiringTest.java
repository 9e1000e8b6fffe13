/*
 * Exercises master-data and back-office jobs that need no window, through the facade from
 * BackEnd.start and beans taken from SpringSingleton. Each test creates fresh suppliers, items,
 * salesmen and documents with BackEnd.unique codes through the small helpers at the end, then
 * checks what the facade or a service lists afterwards. Listed objects are matched by id through
 * ids, so the checks hold however the loaded objects compare with the saved ones. mine does the
 * same for alarms and keeps only those of the test's own documents.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.util.SpringSingleton;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.carrier.CarrierDAO;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs without a window, through the program's Spring context on PostgreSQL: master data, giro
 * clearing, salesman pay, deletes, alarms, number gaps and item merge.
 */
public class MasterWiringTest {

	/**
	 * JUnit makes a new instance for each test, so BackEnd.start runs once per test.
	 */
	private final SessionFacade facade = BackEnd.start();

	@Test
	public void itemKeepsItsSupplierAndThumbnail() throws Exception {
		Supplier supplier = supplier();
		Inventory inventory = new Inventory();
		inventory.setCode(BackEnd.unique("I"));
		inventory.setName(inventory.getCode());
		inventory.getSuppliers().add(supplier);
		// The same supplier is added twice, and the loaded item must list it only once.
		inventory.getSuppliers().add(supplier);
		// a new photo comes as a new thumbnail, saved with its item when the list window closes
		Thumbnail thumbnail = new Thumbnail();
		thumbnail.setInventory(inventory);
		byte[] photo = BackEnd.png();
		thumbnail.setPhotoThumbnail(photo);
		facade.saveInventories(Collections.singleton(inventory), Collections.singleton(thumbnail));

		Inventory loaded = facade.getInitializedWithId(Inventory.class, inventory.getId());
		assertEquals(Collections.singletonList(supplier), loaded.getSuppliers());
		// The supplier is new, so the saved item is the only one listed for it.
		assertEquals(Collections.singletonList(loaded), facade.getInventoriesBySupplier(supplier));
		ThumbnailInquiryService thumbnails = (ThumbnailInquiryService) SpringSingleton.getBean("thumbnailInquiryService");
		// The thumbnail is found by the item's PersistentId and must hold the same bytes that were
		// saved.
		assertArrayEquals(photo, thumbnails.getWithInventory(PersistentId.newInstance(loaded)).getPhotoThumbnail());
	}

	@Test
	public void clearedGiroLeavesTheUnclearedList() throws Exception {
		Giro giro = new Giro();
		giro.setNumber(BackEnd.unique("G"));
		giro.setAmount(5000);
		facade.saveAllWithReplication(Collections.singleton(giro));
		GiroService giroService = (GiroService) SpringSingleton.getBean("giroService");
		// An uncleared giro shows both in the service's uncleared list and in the facade's
		// available list; clearing must remove it from both.
		assertTrue(ids(giroService.findUncleared()).contains(giro.getId()));
		assertTrue(ids(facade.getAvailableGiros()).contains(giro.getId()));

		giroService.clear(Collections.singleton(giro));
		assertFalse(ids(giroService.findUncleared()).contains(giro.getId()));
		assertFalse(ids(facade.getAvailableGiros()).contains(giro.getId()));
	}

	@Test
	public void salesmanPayoffAndBonusAreListed() throws Exception {
		Salesman salesman = salesman();
		SalesmanPayoff payoff = new SalesmanPayoff();
		payoff.setSalesman(salesman);
		payoff.setAmount(750000);
		facade.saveWithReplication(payoff);
		Bonus bonus = new Bonus();
		bonus.setSalesman(salesman);
		bonus.setAmount(25000);
		facade.saveWithReplication(bonus);

		List<SalesmanPayoff> payoffs = facade.getLimitedSalesmanPayoffs();
		// indexOf gives -1 when the payoff is not listed, and get then throws, which fails the
		// test.
		SalesmanPayoff listedPayoff = payoffs.get(ids(payoffs).indexOf(payoff.getId()));
		// The salesman is compared by id, so the listed payoff must carry its salesman link.
		assertEquals(salesman.getId(), listedPayoff.getSalesman().getId());
		assertEquals(Integer.valueOf(750000), listedPayoff.getAmount());
		List<Bonus> bonuses = facade.getLimitedBonuses();
		Bonus listedBonus = bonuses.get(ids(bonuses).indexOf(bonus.getId()));
		assertEquals(salesman.getId(), listedBonus.getSalesman().getId());
		assertEquals(Integer.valueOf(25000), listedBonus.getAmount());
	}

	@Test
	public void deletedPurchaseLeavesAWaitingCarrierAndANumberGap() throws Exception {
		Supplier supplier = supplier();
		Inventory inventory = inventory(supplier);
		// Three one-unit purchases are made in a row and the middle one is deleted, so its number
		// lies between two kept numbers.
		purchase(supplier, inventory, 0);
		Purchase deleted = purchase(supplier, inventory, 0);
		purchase(supplier, inventory, 0);
		facade.deleteWithReplication(deleted);

		assertNull(facade.getPurchaseWithId(deleted.getId()));
		// 1 + 1 + 1 − 1 = 2 units left after the delete.
		assertEquals(2d, facade.getBalance(inventory), 0);
		CarrierDAO carriers = (CarrierDAO) SpringSingleton.getBean("carrierDAO");
		boolean waiting = false;
		for (Carrier carrier : carriers.getWaitingCarriers()) {
			// Looks for a waiting DELETE carrier whose object id is the class name Purchase
			// followed by the id.
			waiting |= carrier.getObjectId().equals("Purchase" + deleted.getId()) && carrier.getOperation() == Carrier.DELETE;
		}
		assertTrue(waiting);
		String number = deleted.getNumber().toString();
		boolean gap = false;
		for (Gap g : facade.detectPurchaseGaps()) {
			// The gap must be exactly the deleted number, with from and to both equal to it.
			gap |= g.getFrom().equals(number) && g.getTo().equals(number);
		}
		assertTrue(number, gap);
	}

	@Test
	public void matureDocumentsAlarmUntilDismissed() throws Exception {
		Supplier supplier = supplier();
		Inventory inventory = inventory(supplier);
		// Dated two months back with credit period 1, so both this purchase and the sale below are
		// expected to be mature.
		Purchase purchase = purchase(supplier, inventory, 2);
		Buyer buyer = new Buyer();
		buyer.setCode(BackEnd.unique("B"));
		buyer.setName(buyer.getCode());
		facade.saveAllWithReplication(Collections.singleton(buyer));
		Sale sale = facade.applyNextNumber(new Sale());
		sale.setDate(monthsAgo(2));
		sale.setBuyer(buyer);
		sale.getPaymentInfo().setCreditPeriod(1);
		SaleFlow flow = new SaleFlow(sale);
		flow.setInventory(inventory);
		flow.setUnitPrice(1500);
		flow.setNormalQuantity(1);
		sale.addFlow(flow);
		facade.saveWithReplication(sale);

		List<Alarm> mine = mine(facade.findMatureAlarms(), purchase, sale);
		// mine keeps the order of findMatureAlarms, so the purchase alarm must come before the
		// sale alarm.
		assertEquals(2, mine.size());
		assertTrue(mine.get(0).getDescription().startsWith("Pembelian " + purchase.getNumber()));
		assertTrue(mine.get(1).getDescription().startsWith("Penjualan " + sale.getNumber()));

		// Dismissed alarms are no longer found, while the purchase itself stays marked as alarmed.
		facade.saveDismissedAlarms(mine);
		assertEquals(0, mine(facade.findMatureAlarms(), purchase, sale).size());
		assertTrue(facade.getPurchaseWithId(purchase.getId()).isAlarmed());
	}

	@Test
	public void mergedItemTakesOverTheOthersFlows() throws Exception {
		Supplier supplier = supplier();
		Inventory origin = inventory(supplier);
		Inventory destination = inventory(supplier);
		Purchase purchase = purchase(supplier, origin, 0);
		Merger<Inventory> merger = new Merger<Inventory>();
		merger.setOrigin(origin);
		merger.setDestination(destination);
		InventoryService inventoryService = (InventoryService) SpringSingleton.getBean("inventoryService");
		// The merger list holds a single origin-to-destination pair.
		inventoryService.merge(Collections.singleton(merger));

		// The origin is gone, its purchase flow now points at the destination, and the destination
		// holds the 1 unit that was bought.
		assertNull(facade.getInitializedWithId(Inventory.class, origin.getId()));
		assertEquals(destination.getId(), facade.getPurchaseWithId(purchase.getId()).getFlows().get(0).getInventory().getId());
		assertEquals(1d, facade.getBalance(destination), 0);
	}

	/**
	 * Keeps the list order, so indexOf on the result gives an object's position in the original
	 * list.
	 */
	private static List<String> ids(List<? extends Persistent> persistents) {
		List<String> ids = new ArrayList<String>();
		for (Persistent persistent : persistents) {
			ids.add(persistent.getId());
		}
		return ids;
	}

	/**
	 * An alarm is kept when its maturable, cast to Momentum, has the id of one of the given
	 * documents. The result follows the order of the alarms list.
	 */
	private static List<Alarm> mine(List<Alarm> alarms, Momentum... momentums) {
		List<Alarm> mine = new ArrayList<Alarm>();
		for (Alarm alarm : alarms) {
			for (Momentum momentum : momentums) {
				if (((Momentum) alarm.getMaturable()).getId().equals(momentum.getId())) mine.add(alarm);
			}
		}
		return mine;
	}

	private Salesman salesman() throws Exception {
		Salesman salesman = new Salesman();
		salesman.setCode(BackEnd.unique("M"));
		salesman.setName(salesman.getCode());
		facade.saveAllWithReplication(Collections.singleton(salesman));
		return salesman;
	}

	private Supplier supplier() throws Exception {
		Supplier supplier = new Supplier();
		supplier.setCode(BackEnd.unique("S"));
		supplier.setName(supplier.getCode());
		facade.saveAllWithReplication(Collections.singleton(supplier));
		return supplier;
	}

	/**
	 * The item lists the supplier it is bought from.
	 */
	private Inventory inventory(Supplier supplier) throws Exception {
		Inventory inventory = new Inventory();
		inventory.setCode(BackEnd.unique("I"));
		inventory.setName(inventory.getCode());
		inventory.getSuppliers().add(supplier);
		facade.saveInventories(Collections.singleton(inventory));
		return inventory;
	}

	/** A credit purchase of one item, dated some months back, saved as the purchase window saves. */
	private Purchase purchase(Supplier supplier, Inventory inventory, int monthsAgo) throws Exception {
		Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setDate(monthsAgo(monthsAgo));
		purchase.setSupplier(supplier);
		// Credit period 1 makes this a credit document, which the alarm test relies on.
		purchase.getPaymentInfo().setCreditPeriod(1);
		PurchaseFlow flow = new PurchaseFlow(purchase);
		flow.setInventory(inventory);
		flow.setUnitPrice(1000);
		flow.setNormalQuantity(1);
		purchase.addFlow(flow);
		facade.saveWithPriceCostAccountingReplication(purchase);
		return purchase;
	}

	private static Timestamp monthsAgo(int months) {
		// 31L forces long arithmetic. Two months gives 2 × 31 × 86,400,000 = 5,356,800,000 ms,
		// which is beyond the int range. Each month counts as 31 days, so the result is at least
		// as old as the same number of calendar months.
		return new Timestamp(System.currentTimeMillis() - months * 31L * 24 * 60 * 60 * 1000);
	}
}
