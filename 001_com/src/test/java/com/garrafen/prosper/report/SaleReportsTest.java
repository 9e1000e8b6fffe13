/*
 * Checks the sale reports printed by the saleReport bean, and the buyer's receivable card, against
 * one set of fixture data. data() runs once for the class, so every test reads the same sales,
 * bean and salesman filter. Most report tests find rows in the filled JasperPrint by their cell
 * texts. They then print the same report over the empty period and expect none of the fixture's
 * rows in it.
 */
package com.garrafen.prosper.report;

import static com.garrafen.prosper.report.ReportFixture.*;
import static org.junit.Assert.assertEquals;

import com.garrafen.prosper.facade.ReceivableHistory;
import com.garrafen.prosper.facade.ReceivableService;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.katalis.commons.util.DateUtil;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sale reports through the saleReport bean and the receivable card, on
 * the data of ReportFixture: S1 4500 on credit (1 of 3 A returned, paid on day 5), S2 13000 cash.
 */
public class SaleReportsTest {

	/**
	 * The one area id that the receivable and buyer-habit reports are filtered on, together with
	 * the single salesman.
	 */
	private static final Integer[] AREAS = {7};
	private static SaleReport report;
	private static Salesman[] salesmen;

	/**
	 * Runs once before any test: create() builds the fixture data, and only then are the bean and
	 * the salesman filter taken from it.
	 */
	@BeforeClass
	public static void data() throws Exception {
		create();
		report = bean("saleReport");
		// A one-element filter, so the salesman-based reports cover only the fixture's salesman.
		salesmen = new Salesman[]{salesman};
	}

	@Test
	public void invoiceAndDeliveryNote() throws Exception {
		JasperPrint invoice = report.createInvoice(facade.getSaleWithId(s1.getId()));
		// S1 holds 3 of A at 1500 each, so the line amount and the invoice total are both 3 × 1500
		// = 4500.
		assertRow(invoice, u + " A", "3", num(1500), num(4500));
		assertRow(invoice, "Total", num(4500));
		// a sale discount of 10 %: the net price times the quantity, adding up to the sale
		Sale discounted = facade.getSaleWithId(s2.getId());
		// The discount is given as text: "10" takes 10 % off each price.
		discounted.setDiscountPercentsPlus("10");
		discounted.ensure();
		invoice = report.createInvoice(discounted);
		// D at 4000 less 10 % is 3600, and 2 × 3600 = 7200; the whole cash sale of 13000 less 10 %
		// is the total of 11700.
		assertRow(invoice, u + " D", "2", num(3600), num(7200));
		assertRow(invoice, "Total", num(11700));
		// The delivery note shows the items and their quantities, with no prices.
		JasperPrint note = report.createBillOfLading(facade.getSaleWithId(s2.getId()));
		assertRow(note, u + " B", "2");
		assertRow(note, u + " D", "2");
	}

	@Test
	public void saleSummary() throws Exception {
		JasperPrint print = report.createSummary(beginning, ending, buyer);
		// Each date carries a sale amount followed by a second amount: S1 on day 2, S2 on day 9,
		// and the return on day 4 as negatives.
		assertRow(print, date(2), num(4500), num(1500));
		assertRow(print, date(9), num(13000), num(9000));
		assertRow(print, date(4), num(-1500), num(-500));
		// The totals are the sums of the dated rows: 4500 + 13000 − 1500 = 16000, and 1500 + 9000
		// − 500 = 10000.
		assertRow(print, "Total", num(16000), num(10000));
		assertRow(print, "Biaya", num(700));
		assertNoneOfOurs(report.createSummary(emptyBeginning, emptyEnding, buyer));
	}

	@Test
	public void saleTransactions() throws Exception {
		// Costing runs first so that the transaction rows carry costs: for B, 2 × 2500 = 5000,
		// less the cost of 4000, leaves 1000.
		facade.performInventoryCosting();
		JasperPrint print = report.createTransaction(beginning, ending);
		assertRow(print, u + " B", date(9), "2", num(2500), num(5000), num(4000), num(1000));
		// 17500 is the gross of both sales (4500 + 13000), and 17500 − 7000 = 10500.
		assertRow(print, "Total", num(17500), num(7000), num(10500));
		assertNoneOfOurs(report.createTransaction(emptyBeginning, emptyEnding));
	}

	@Test
	public void commission() throws Exception {
		JasperPrint print = report.createCommission(beginning, ending);
		// The commission row falls on day 5, the day S1 was paid, with the paid 3000 beside it.
		assertRow(print, date(5), num(3000), num(1500));
		assertNoneOfOurs(report.createCommission(emptyBeginning, emptyEnding));
	}

	@Test
	public void packingList() throws Exception {
		JasperPrint print = report.createPacking(beginning, ending);
		assertRow(print, u + " A T", "3", num(1500), num(4500));
		// The packing list counts the goods of both sales with the return left in: 4500 + 13000 =
		// 17500.
		assertRow(print, "Total", num(17500));
		assertNoneOfOurs(report.createPacking(emptyBeginning, emptyEnding));
	}

	@Test
	public void receivablesAndPaidReceivables() throws Exception {
		// S1 is paid; the cash sale S2 has nothing receivable
		JasperPrint open = report.createReceivable(beginning, ending, salesmen, AREAS);
		// The cash sale S2 is listed with 0 outstanding, under its own sale number.
		assertRow(open, date(9), "0", s2.getNumber().toString());
		// Nothing is left on S1 after its payment, so no day-2 row is printed.
		assertNoRow(open, date(2));
		// the payment of S1: the sale, its cash and its return
		JasperPrint paid = report.createPaidReceivable(beginning, ending, salesmen, AREAS);
		assertRow(paid, date(2), num(-4500));
		// Cash 3000 and the return 1500 together settle S1's 4500.
		assertRow(paid, "Kas", num(3000));
		assertRow(paid, "Retur", num(1500));
		// The empty-period check reuses the open-receivable report.
		assertNoneOfOurs(report.createReceivable(emptyBeginning, emptyEnding, salesmen, AREAS));
	}

	@Test
	public void receivableAging() throws Exception {
		// S1 4500 less the return 1500 and the payment 3000; the cash sale S2 leaves nothing owed
		List<String> row = row(report.createReceivableAging(), u + " Buyer");
		// The last cell of the buyer's row is what is still owed: 4500 − 1500 − 3000 = 0.
		assertEquals(num(0), row.get(row.size() - 1));
	}

	@Test
	public void salesmanActivity() throws Exception {
		// turnover is the payments (3000); the cost of the goods sold is 3000 + 4000 - 1000
		assertRow(report.createSalesmanActivity(beginning, ending), u + " Sales", num(3000), num(-3000));
		List<String> idle = row(report.createSalesmanActivity(emptyBeginning, emptyEnding), u + " Sales");
		// Over the empty period, the salesman's row holds nothing but the name: all its cells
		// joined and trimmed equal the name.
		assertEquals(u + " Sales", String.join("", idle).trim());
	}

	@Test
	public void postponedGoods() throws Exception {
		assertRow(report.createPostponedSale(), u + " A T", "20", "13", "Tidak", u + "-SO");
	}

	@Test
	public void buyerHabit() throws Exception {
		// Integer division gives whole years plus one: for example, months = 14 gives 14 / 12 + 1
		// = 2.
		JasperPrint print = report.createBuyerHabit(months / 12 + 1, salesmen, AREAS);
		assertRow(print, u + " B T", u + " Sales", num(2500));
		assertRow(print, u + " A T", num(1500));
		assertRow(print, u + " D T", num(4000));
	}

	@Test
	public void salesPerBuyer() throws Exception {
		JasperPrint print = report.createSaleByBuyer(buyer);
		assertRow(print, date(2), u + " A", "3", num(1500), num(4500), s1.getNumber().toString(), u + "-2");
		assertRow(print, "Total", num(17500));
	}

	@Test
	public void salesBySupplier() throws Exception {
		JasperPrint print = report.createSaleBySupplier(beginning, ending);
		assertRow(print, u + " B T", u + " Supp Kota", num(2000), num(10000), num(5000), num(-5000));
		// The last column is the third less the second: 8000 − 37500 = −29500, and on the B T row
		// 5000 − 10000 = −5000.
		assertRow(print, "Total", num(37500), num(8000), num(-29500));
		assertNoneOfOurs(report.createSaleBySupplier(emptyBeginning, emptyEnding));
	}

	@Test
	public void receivableCard() {
		ReceivableService service = bean("receivableService");
		// The card runs through the end of day 4, so the day-5 payment is left out and only the
		// sale and its return appear.
		List<ReceivableHistory> card = service.calcHistory(buyer, beginning, DateUtil.getEndOfDay(day(4)));
		assertEquals(2, card.size());
		assertEquals(4500, card.get(0).getBalance().longValueExact());
		assertEquals(-1500, card.get(1).getVariance().longValueExact());
		// After the sale of 4500, the return of −1500 leaves a balance of 3000.
		assertEquals(3000, card.get(1).getBalance().longValueExact());
	}
}
