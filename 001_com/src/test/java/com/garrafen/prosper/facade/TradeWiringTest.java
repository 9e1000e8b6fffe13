/*
 * Runs the stock and payment jobs end to end through the facade, then checks the balances, costs,
 * prices and debts that result. @Before saves fresh master data for every test under one unique
 * code: a salesman, a supplier, a store, a buyer tied to that salesman, and one item. The
 * purchase, sale and flow helpers build their documents on these fields. Every flow lands in the
 * store unless the test changes it, so balances per item and per location follow by simple
 * arithmetic on the quantities each test uses.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stock-moving and paying jobs, through the program's Spring context on PostgreSQL, with the
 * objects built and saved as the momentum screens (ui.momentum models) and the payment and opname
 * windows build and save them; each reads back what the program would show.
 */
public class TradeWiringTest {

	/**
	 * JUnit makes a new instance for each test, so BackEnd.start and master run once per test.
	 */
	private final SessionFacade facade = BackEnd.start();
	private Supplier supplier;
	private Buyer buyer;
	private Location store;
	private Inventory inventory;

	@Before
	public void master() throws Exception {
		String u = BackEnd.unique("T");
		Salesman salesman = new Salesman();
		salesman.setCode(u);
		salesman.setName(u);
		supplier = new Supplier();
		supplier.setCode(u);
		supplier.setName(u);
		store = BackEnd.location(u);
		facade.saveAllWithReplication(Arrays.asList(salesman, supplier, store));
		buyer = new Buyer();
		buyer.setCode(u);
		buyer.setName(u);
		buyer.setSalesman(salesman);
		// The buyer is saved after its salesman, which it refers to.
		facade.saveAllWithReplication(Collections.singleton(buyer));
		inventory = new Inventory();
		inventory.setCode(u);
		inventory.setName(u);
		facade.saveInventories(Collections.singleton(inventory));
	}

	@Test
	public void purchaseThenSaleLeaveStockAndCost() throws Exception {
		purchase(10, 1000);
		assertEquals(10d, facade.getBalance(inventory), 0);
		// The purchase save updates the item's replacement cost to the price paid.
		assertEquals(Integer.valueOf(1000), reload(inventory).getReplacementCost());
		// Last prices come back as a list of doubles: one purchase gives one price.
		assertEquals(Collections.singletonList(1000d), facade.findLastPurchasePrices(inventory, supplier));

		Sale sale = sale(4, 1500);
		assertEquals(6d, facade.getBalance(inventory), 0);
		assertEquals(Double.valueOf(6), facade.mapBalancesWithLocation(store).get(inventory.getId()));
		assertEquals(Collections.singletonList(1500d), facade.findLastSalePrices(inventory, buyer));
		// Costing after the sale gives its flow the 1,000 unit cost of the stock it took.
		facade.performInventoryCosting();
		assertEquals(Double.valueOf(1000), facade.getSaleWithId(sale.getId()).getFlows().get(0).getUnitCost());
	}

	@Test
	public void returnsGoBackToStockAndAgainstTheirDocuments() throws Exception {
		Purchase purchase = purchase(10, 1000);
		Sale sale = sale(4, 1500);
		SaleReturn saleReturn = new SaleReturn();
		saleReturn.setBuyer(buyer);
		saleReturn.setSalesman(buyer.getSalesman());
		saleReturn.setCredit(true);
		SaleReturnFlow saleReturnFlow = new SaleReturnFlow(saleReturn);
		// 1 unit comes back from the buyer at 1,500. Return flows are added to the list directly,
		// and no number is applied to the returns.
		flow(saleReturnFlow, 1, 1500);
		saleReturn.getFlows().add(saleReturnFlow);
		facade.saveWithReplication(saleReturn);
		PurchaseReturn purchaseReturn = new PurchaseReturn();
		purchaseReturn.setSupplier(supplier);
		purchaseReturn.setCredit(true);
		PurchaseReturnFlow purchaseReturnFlow = new PurchaseReturnFlow(purchaseReturn);
		// 2 units go back to the supplier at 1,000.
		flow(purchaseReturnFlow, 2, 1000);
		purchaseReturn.getFlows().add(purchaseReturnFlow);
		facade.saveWithReplication(purchaseReturn);

		// 10 − 4 + 1 − 2 = 5.
		assertEquals(5d, facade.getBalance(inventory), 0);
		// After updateConnectReturns, the returns count against their documents: 1 × 1,500 against
		// the sale and 2 × 1,000 against the purchase.
		facade.updateConnectReturns();
		assertEquals(1500d, facade.getSaleReturnAmountFor(sale), 0);
		assertEquals(2000d, facade.getPurchaseReturnAmountFor(purchase), 0);
	}

	@Test
	public void transferMovesStockBetweenLocations() throws Exception {
		purchase(10, 1000);
		Location shop = BackEnd.location(BackEnd.unique("L"));
		facade.saveAllWithReplication(Collections.singleton(shop));
		Transfer transfer = new Transfer();
		TransferFlow from = new TransferFlow();
		// Transfer flows carry their own sign: −3 out of the store and +3 into the shop.
		flow(from, -3, 0);
		TransferFlow to = new TransferFlow();
		flow(to, 3, 0);
		// flow sets the store, so the receiving flow's location is replaced afterwards.
		to.setLocation(shop);
		transfer.addFlow(from);
		transfer.addFlow(to);
		facade.saveWithReplication(transfer);

		assertEquals(Double.valueOf(7), facade.mapBalancesWithLocation(store).get(inventory.getId()));
		assertEquals(Double.valueOf(3), facade.mapBalancesWithLocation(shop).get(inventory.getId()));
		// 7 + 3: the total stays at 10.
		assertEquals(10d, facade.getBalance(inventory), 0);
	}

	@Test
	public void opnameSetsTheCountedStockAndPrice() throws Exception {
		purchase(10, 1000);
		// Counted 8 at 1,200 against a book stock of 10.
		List<InventoryPriceQty> counted = Collections.singletonList(new InventoryPriceQty(inventory, 8d, 1200));
		Date date = new Date();
		Opname opname = facade.createOpname(counted, store, date);
		// The opname date is set separately from createOpname, as an SQL date of the same moment.
		opname.setOpnameDate(new java.sql.Date(date.getTime()));
		facade.saveWithPriceCostReplication(opname, counted);

		assertEquals(8d, facade.getBalance(inventory), 0);
		// The opname flow holds the difference, 8 − 10 = −2.
		assertEquals(-2d, facade.getInitializedWithId(Opname.class, opname.getId()).getFlows().get(0).getNormalQuantity(), 0);
		assertEquals(Integer.valueOf(1200), reload(inventory).getReplacementCost());
	}

	@Test
	public void paymentsSettleReceivablesAndPayables() throws Exception {
		Purchase purchase = purchase(10, 1000);
		Sale sale = sale(4, 1500);
		// Receivable 4 × 1,500 = 6,000 and payable 10 × 1,000 = 10,000, both keyed by
		// PersistentId.
		assertEquals(6000, facade.mapAllReceivables().get(PersistentId.newInstance(buyer)).getAmount().intValue());
		assertEquals(10000, facade.mapAllPayables().get(PersistentId.newInstance(supplier)).getAmount().intValue());

		// the payment windows load each chosen document afresh and tick it paid
		Sale paidSale = facade.getSaleWithId(facade.getSaleLwsWithBuyer(buyer).get(0).getId());
		assertEquals(sale.getId(), paidSale.getId());
		facade.initialize(paidSale);
		paidSale.setPaid(true);
		SalePayment salePayment = new SalePayment();
		salePayment.setBuyer(buyer);
		salePayment.setSalesman(buyer.getSalesman());
		salePayment.setCashAmount(2000);
		Giro giro = new Giro();
		giro.setNumber(BackEnd.unique("G"));
		giro.setAmount(1000);
		// 2,000 in cash plus the 1,000 giro pay 3,000 of the 6,000 owed.
		facade.saveSalePayment(salePayment, Collections.singletonList(paidSale), Collections.singletonList(giro));
		Purchase paidPurchase = facade.getPurchaseWithId(facade.getPurchaseLwsWithSupplier(supplier).get(0).getId());
		assertEquals(purchase.getId(), paidPurchase.getId());
		facade.initialize(paidPurchase);
		paidPurchase.setPaid(true);
		PurchasePayment purchasePayment = new PurchasePayment();
		purchasePayment.setSupplier(supplier);
		purchasePayment.setCashAmount(10000);
		// Cash of 10,000 covers the whole purchase, with no giros and no self giros.
		facade.savePurchasePayment(purchasePayment, Collections.singletonList(paidPurchase), Collections.<Giro>emptyList(),
				Collections.<SelfGiroDto>emptyList());

		// 6,000 − 3,000 is still owed by the buyer, and the supplier is owed nothing.
		assertEquals(3000, facade.mapAllReceivables().get(PersistentId.newInstance(buyer)).getAmount().intValue());
		assertEquals(0, facade.mapAllPayables().get(PersistentId.newInstance(supplier)).getAmount().intValue());
		assertTrue(facade.getSaleWithId(sale.getId()).isPaid());
		// One payment each for the buyer and the supplier, which exist only in this test.
		assertEquals(1, facade.getSalePaymentsWithBuyer(buyer).size());
		assertEquals(1, facade.getPurchasePaymentsWithSupplier(supplier).size());
	}

	/** As the purchase window saves with automatic price update (the preference's default). */
	private Purchase purchase(double quantity, double price) throws Exception {
		Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setSupplier(supplier);
		// The invoice number is the supplier's code.
		purchase.setInvoiceNo(supplier.getCode());
		purchase.getPaymentInfo().setCreditPeriod(1);
		PurchaseFlow flow = new PurchaseFlow(purchase);
		flow(flow, quantity, price);
		purchase.addFlow(flow);
		facade.saveWithPriceCostAccountingReplication(purchase);
		return purchase;
	}

	private Sale sale(double quantity, double price) throws Exception {
		Sale sale = facade.applyNextNumber(new Sale());
		sale.setBuyer(buyer);
		sale.setSalesman(buyer.getSalesman());
		sale.getPaymentInfo().setCreditPeriod(1);
		SaleFlow flow = new SaleFlow(sale);
		flow(flow, quantity, price);
		// The list price equals the selling price, so no sale is above its list price.
		flow.setListUnitPrice(price);
		sale.addFlow(flow);
		facade.saveWithReplication(sale);
		return sale;
	}

	/**
	 * Every flow goes to the one item and the store; callers change the location afterwards when
	 * they need another one.
	 */
	private void flow(Flow flow, double quantity, double price) {
		flow.setInventory(inventory);
		flow.setUnitPrice(price);
		flow.setNormalQuantity(quantity);
		flow.setLocation(store);
	}

	private Inventory reload(Inventory inventory) {
		return facade.getInitializedWithId(Inventory.class, inventory.getId());
	}
}
