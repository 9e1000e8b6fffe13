package com.garrafen.prosper.report;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.facade.SelfGiroDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.util.SpringSingleton;
import com.katalis.commons.util.DateUtil;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * The data of the report tests, saved once per JVM through the SessionFacade as the screens save
 * it, in a two-week window K months back that no other data occupies (so period totals are ours):
 * day 0 purchase P1 (credit: A 10 x 1000, B 5 x 2000, C 4 x 3000), day 2 sale S1 (credit: A 3 x
 * 1500), day 4 credit return of 1 A, day 5 payment of S1 (cash 3000 and the return) and of P1
 * (cash 32000), day 7 purchase P2 (credit: A 5 x 1100), day 8 expense 700, day 9 cash sale S2
 * (B 2 x 2500, D 2 x 4000; D is never bought), day 10 sale order of 20 A, all still outstanding.
 * The month before day 0 holds no data: the empty period. Day 20 holds a cash purchase of 2 E x
 * 1000, an item of its own.
 */
final class ReportFixture {

	static SessionFacade facade;
	static String u;
	static int months;
	static Supplier supplier;
	static Buyer buyer;
	static Salesman salesman;
	static Location location;
	static Inventory a, b, c, d;
	static Sale s1, s2;
	static Date beginning, ending, emptyBeginning, emptyEnding;

	private ReportFixture() {
	}

	static synchronized void create() throws Exception {
		if (facade != null) return;
		SessionFacade f = BackEnd.start();
		Random random = new Random();
		do {
			months = 300 + random.nextInt(300);
		} while (!f.findInitializedFlowWithPeriod(day(-40), day(40)).isEmpty());
		u = BackEnd.unique("R");
		beginning = DateUtil.getStartOfDay(day(0));
		ending = DateUtil.getEndOfDay(day(10));
		emptyBeginning = DateUtil.getStartOfDay(day(-30));
		emptyEnding = DateUtil.getEndOfDay(day(-1));

		salesman = new Salesman();
		salesman.setCode(u);
		salesman.setName(u + " Sales");
		supplier = new Supplier();
		supplier.setCode(u);
		supplier.setName(u + " Supp");
		supplier.setCity("Kota");
		supplier.setArea(7);
		location = new Location();
		location.setName(u + " Loc");
		ExpenseCategory category = new ExpenseCategory();
		category.setName(u + " Cat");
		f.saveAllWithReplication(Arrays.asList(salesman, supplier, location, category));
		buyer = new Buyer();
		buyer.setCode(u);
		buyer.setName(u + " Buyer");
		buyer.setCity("Kota");
		buyer.setArea(7);
		buyer.setSalesman(salesman);
		f.saveAllWithReplication(Collections.singletonList(buyer));

		a = inventory("A", day(0));
		b = inventory("B", day(0));
		c = inventory("C", day(-400));
		d = inventory("D", day(0));
		Inventory e = inventory("E", day(20));
		f.saveInventories(Arrays.asList(a, b, c, d, e));

		purchase(f, 20, 0, new Inventory[]{e}, new double[]{2}, new double[]{1000});
		Purchase p1 = purchase(f, 0, 1, new Inventory[]{a, b, c}, new double[]{10, 5, 4}, new double[]{1000, 2000, 3000});
		s1 = sale(f, 2, 1, new Inventory[]{a}, new double[]{3}, new double[]{1500});

		SaleReturn saleReturn = new SaleReturn();
		saleReturn.setDate(day(4));
		saleReturn.setBuyer(buyer);
		saleReturn.setSalesman(salesman);
		saleReturn.setCredit(true);
		SaleReturnFlow returnFlow = new SaleReturnFlow(saleReturn);
		returnFlow.setInventory(a);
		returnFlow.setUnitPrice(1500);
		returnFlow.setNormalQuantity(1);
		returnFlow.setLocation(location);
		saleReturn.getFlows().add(returnFlow);
		f.saveWithReplication(saleReturn);

		// the payment screens load each paid document afresh and tick it paid
		Sale paidSale = f.getSaleWithId(s1.getId());
		f.initialize(paidSale);
		paidSale.setPaid(true);
		SalePayment salePayment = new SalePayment();
		salePayment.setDate(day(5));
		salePayment.setBuyer(buyer);
		salePayment.setSalesman(salesman);
		salePayment.setCashAmount(3000);
		salePayment.setReturnAmount(1500);
		f.saveSalePayment(salePayment, Collections.singletonList(paidSale), Collections.<Giro>emptyList());
		Purchase paidPurchase = f.getPurchaseWithId(p1.getId());
		f.initialize(paidPurchase);
		paidPurchase.setPaid(true);
		PurchasePayment purchasePayment = new PurchasePayment();
		purchasePayment.setDate(day(5));
		purchasePayment.setSupplier(supplier);
		purchasePayment.setCashAmount(32000);
		f.savePurchasePayment(purchasePayment, Collections.singletonList(paidPurchase), Collections.<Giro>emptyList(),
				Collections.<SelfGiroDto>emptyList());

		purchase(f, 7, 1, new Inventory[]{a}, new double[]{5}, new double[]{1100});
		Expense expense = new Expense();
		expense.setDate(day(8));
		expense.setCategory(category);
		expense.setAmount(700);
		expense.setDescription(u + " Exp");
		f.saveWithReplication(expense);
		s2 = sale(f, 9, 0, new Inventory[]{b, d}, new double[]{2, 2}, new double[]{2500, 4000});

		SaleOrder order = new SaleOrder();
		order.setDate(day(10));
		order.setOrderNo(u + "-SO");
		order.setBuyer(buyer);
		order.setSalesman(salesman);
		SaleFlowOrder orderFlow = new SaleFlowOrder(order);
		orderFlow.setInventory(a);
		orderFlow.setUnitPrice(1500);
		orderFlow.setNormalQuantity(20);
		orderFlow.setOutstandingQuantity(20d);
		order.addFlow(orderFlow);
		f.saveAllWithReplication(Collections.singletonList(order));
		facade = f;
	}

	/** Noon of day k of the window; day 5 is this day K months ago. */
	static Timestamp day(int k) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtil.getStartOfDay(new Date()));
		cal.add(Calendar.MONTH, -months);
		cal.add(Calendar.DATE, k - 5);
		cal.add(Calendar.HOUR_OF_DAY, 12);
		return new Timestamp(cal.getTimeInMillis());
	}

	private static Inventory inventory(String name, Date created) {
		Inventory inventory = new Inventory();
		inventory.setCode(u + name);
		inventory.setName(u + " " + name);
		inventory.setType("T");
		inventory.setUnit("pc");
		inventory.setCreationDate(new java.sql.Date(created.getTime()));
		inventory.setCreditPeriod(8); // longer than the cash period: price lists mark no cash
		inventory.getSuppliers().add(supplier);
		return inventory;
	}

	private static Purchase purchase(SessionFacade f, int k, float credit, Inventory[] items, double[] qty, double[] price) throws Exception {
		Purchase purchase = f.applyNextNumber(new Purchase());
		purchase.setDate(day(k));
		purchase.setSupplier(supplier);
		purchase.setInvoiceNo(u + "-" + k);
		purchase.getPaymentInfo().setCreditPeriod(credit);
		for (int i = 0; i < items.length; i++) {
			PurchaseFlow flow = new PurchaseFlow(purchase);
			flow.setInventory(items[i]);
			flow.setUnitPrice(price[i]);
			flow.setNormalQuantity(qty[i]);
			flow.setLocation(location);
			purchase.addFlow(flow);
		}
		f.saveWithPriceCostAccountingReplication(purchase);
		return purchase;
	}

	private static Sale sale(SessionFacade f, int k, float credit, Inventory[] items, double[] qty, double[] price) throws Exception {
		Sale sale = f.applyNextNumber(new Sale());
		sale.setDate(day(k));
		sale.setBuyer(buyer);
		sale.setSalesman(salesman);
		sale.setOrderNo(u + "-" + k);
		sale.getPaymentInfo().setCreditPeriod(credit);
		for (int i = 0; i < items.length; i++) {
			SaleFlow flow = new SaleFlow(sale);
			flow.setInventory(items[i]);
			flow.setUnitPrice(price[i]);
			flow.setListUnitPrice(price[i]);
			flow.setNormalQuantity(qty[i]);
			flow.setLocation(location);
			sale.addFlow(flow);
		}
		f.saveWithReplication(sale);
		return sale;
	}

	static <T> T bean(String name) {
		return SpringSingleton.getBean(name);
	}

	/** The texts of all text elements of the report, page by page. */
	static List<String> texts(JasperPrint print) {
		List<String> texts = new ArrayList<String>();
		for (Object page : print.getPages()) {
			for (Object element : ((JRPrintPage) page).getElements()) {
				if (element instanceof JRPrintText) texts.add(((JRPrintText) element).getText());
			}
		}
		return texts;
	}

	/** The trimmed texts, left to right, on the line of the last element whose text is the given one. */
	static List<String> row(JasperPrint print, String text) {
		List<String> texts = null;
		for (Object page : print.getPages()) {
			List<JRPrintElement> elements = ((JRPrintPage) page).getElements();
			for (JRPrintElement found : elements) {
				if (!(found instanceof JRPrintText) || !text.equals(trimmed(found))) continue;
				List<JRPrintElement> line = new ArrayList<JRPrintElement>();
				for (JRPrintElement e : elements) {
					if (e instanceof JRPrintText && Math.abs(e.getY() - found.getY()) <= 3) line.add(e);
				}
				Collections.sort(line, (x, y) -> x.getX() - y.getX());
				texts = new ArrayList<String>();
				for (JRPrintElement e : line) texts.add(trimmed(e));
			}
		}
		return texts;
	}

	private static String trimmed(JRPrintElement text) {
		return String.valueOf(((JRPrintText) text).getText()).trim();
	}

	static String num(double value) {
		return new DecimalFormat("#,##0").format(value);
	}

	/** Day k as the reports print dates. */
	static String date(int k) {
		return new SimpleDateFormat("dd/MM/yyyy").format(day(k));
	}

	/** The line that starts with the given text holds each of the values. */
	static void assertRow(JasperPrint print, String start, String... values) {
		List<String> row = row(print, start);
		assertNotNull(start + " has no line in " + texts(print), row);
		for (String value : values) assertTrue(row + " lacks " + value, row.contains(value));
	}

	static void assertNoRow(JasperPrint print, String start) {
		assertNull(start + " is listed", row(print, start));
	}

	/** Nothing of the fixture's data is printed. */
	static void assertNoneOfOurs(JasperPrint print) {
		for (String text : texts(print)) assertFalse(text, text != null && text.contains(u));
	}
}
