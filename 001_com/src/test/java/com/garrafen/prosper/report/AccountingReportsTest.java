package com.garrafen.prosper.report;

import static com.garrafen.prosper.report.ReportFixture.*;
import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The balance sheet, profit and loss, and expense report on the data of
 * ReportFixture.
 */
public class AccountingReportsTest {

	@BeforeClass
	public static void data() throws Exception {
		create();
	}

	private static long inventoryLine(JasperPrint balance) throws Exception {
		return new DecimalFormat("#,##0").parse(row(balance, "Persediaan").get(1)).longValue();
	}

	@Test
	public void balanceSheet() throws Exception {
		AccountingReport report = bean("accountingReport");
		// stock on day 10 (A 13 x 1100, B 3 x 2000, C 4 x 3000; D has no cost), none before day 0
		long after = inventoryLine(report.createBalance(day(10)));
		long before = inventoryLine(report.createBalance(day(-1)));
		assertEquals(32300, after - before);
	}

	@Test
	public void profitAndLoss() throws Exception {
		AccountingReport report = bean("accountingReport");
		// sales 4500 + 13000 - 1500 returned, their cost 3000 + 4000 - 1000, expense 700
		JasperPrint print = report.createIncome(beginning, ending);
		assertRow(print, "Penjualan", num(16000));
		assertRow(print, "Harga pokok penjualan", num(6000));
		assertRow(print, "Biaya", num(700));
		assertRow(print, "Laba bersih", num(9300));
		assertRow(report.createIncome(emptyBeginning, emptyEnding), "Penjualan", "0");
	}

	@Test
	public void expenses() throws Exception {
		ExpenseReport report = bean("expenseReport");
		JasperPrint print = report.createExpense(beginning, ending);
		assertRow(print, date(8), u + " Cat", u + " Exp", num(700));
		assertRow(print, "Total", num(700));
		assertNoneOfOurs(report.createExpense(emptyBeginning, emptyEnding));
	}
}
