/*
 * Checks the purchase reports and the supplier's payable card against the fixture purchases P1
 * (day 0) and P2 (day 7), each on one credit day. Period totals of 37500 are 32000 + 5500; the
 * cash purchase of E on day 20 lies outside beginning to ending.
 */
package com.garrafen.prosper.report;

import static com.garrafen.prosper.report.ReportFixture.*;
import static org.junit.Assert.assertEquals;

import com.garrafen.prosper.facade.PayableHistory;
import com.garrafen.prosper.facade.PayableService;
import com.katalis.commons.util.DateUtil;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The purchase reports through the purchaseReport bean and the payable card, on
 * the data of ReportFixture: P1 32000 (paid on day 5), P2 5500 (owed).
 */
public class PurchaseReportsTest {

	/**
	 * 7 is the area the fixture gives its supplier, so the payable reports include it.
	 */
	private static final Integer[] AREAS = {7};
	private static PurchaseReport report;

	@BeforeClass
	public static void data() throws Exception {
		create();
		report = bean("purchaseReport");
	}

	@Test
	public void purchaseSummary() throws Exception {
		JasperPrint print = report.createSummary(beginning, ending, supplier);
		// P1 is 10 x 1000 + 5 x 2000 + 4 x 3000 = 32000; P2 is 5 x 1100 = 5500.
		assertRow(print, date(0), num(32000));
		assertRow(print, date(7), num(5500));
		assertRow(print, "Total", num(37500));
		assertNoRow(report.createSummary(emptyBeginning, emptyEnding, supplier), u + " Supp");
	}

	@Test
	public void purchaseTransactions() throws Exception {
		JasperPrint print = report.createTransaction(beginning, ending);
		assertRow(print, u + " B", date(0), "5", num(2000), num(10000));
		assertRow(print, "Total", num(37500));
		assertNoneOfOurs(report.createTransaction(emptyBeginning, emptyEnding));
	}

	@Test
	public void payablesAndPaidPayables() throws Exception {
		JasperPrint owed = report.createPayable(beginning, ending, AREAS);
		assertRow(owed, u + " Supp", "7", date(7), num(5500));
		// P1 was paid on day 5, so its day 0 line is absent from the owed list.
		assertNoRow(owed, date(0));
		assertRow(owed, "Total", num(5500));
		JasperPrint paid = report.createPaidPayable(beginning, ending, AREAS);
		assertRow(paid, u + " Supp", date(0), "0", num(32000));
		assertRow(paid, "Total", num(32000));
		assertNoneOfOurs(report.createPayable(emptyBeginning, emptyEnding, AREAS));
	}

	@Test
	public void payableAging() throws Exception {
		// P2 is owed; P1 is paid, and the cash purchase leaves nothing owed
		List<String> row = row(report.createPayableAging(), u + " Supp");
		// The last column of the supplier's line holds what is still owed.
		assertEquals(num(5500), row.get(row.size() - 1));
	}

	@Test
	public void reorder() throws Exception {
		// D was sold twice on day 9 and never bought, leaving a stock of -2.
		assertRow(report.createReorder(), u + " D T", "2", u + " Supp");
	}

	@Test
	public void goodsReceived() throws Exception {
		JasperPrint print = report.createPurchasedInventory(beginning, ending);
		assertRow(print, u + " B", "5", num(2000), num(10000));
		assertRow(print, "Total", num(37500));
		assertNoneOfOurs(report.createPurchasedInventory(emptyBeginning, emptyEnding));
	}

	@Test
	public void payableCard() {
		PayableService service = bean("payableService");
		// The card runs from day 0 to the end of day 5. It holds P1 on day 0, which raises the
		// balance to 32000, and the payment on day 5, which changes it by -32000 to 0. P2 on day 7
		// is outside the range.
		List<PayableHistory> card = service.calcHistory(supplier, beginning, DateUtil.getEndOfDay(day(5)));
		assertEquals(2, card.size());
		assertEquals(32000, card.get(0).getBalance().longValueExact());
		assertEquals(-32000, card.get(1).getVariance().longValueExact());
		assertEquals(0, card.get(1).getBalance().longValueExact());
	}
}
