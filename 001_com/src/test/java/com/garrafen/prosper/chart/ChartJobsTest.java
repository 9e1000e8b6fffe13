/*
 * Builds one small trade history once for the whole class and checks that each chart, report
 * window and pivot derives the same figures from it. The @BeforeClass fixture saves master data,
 * one purchase and two sales, then runs inventory costing, so every test reads costed flows. The
 * static fields carry these objects and the month bounds to the tests. Chart tests call charters
 * through the locator and read the JFreeChart datasets. Window tests drive Swing on the event
 * thread through countIn or pivotRow, and both end in waitForRow, which polls a table until the
 * expected row appears.
 */
package com.garrafen.prosper.chart;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.chart.impl.BuyerPerformanceCharter;
import com.garrafen.prosper.chart.impl.BuyerPerformanceConfig;
import com.garrafen.prosper.chart.impl.InventoryPerformanceCharter;
import com.garrafen.prosper.chart.impl.InventoryPerformanceConfig;
import com.garrafen.prosper.chart.impl.MonthlyPerformanceCharter;
import com.garrafen.prosper.chart.impl.PeriodPerformanceConfig;
import com.garrafen.prosper.chart.impl.SalesmanPerformanceCharter;
import com.garrafen.prosper.chart.impl.SalesmanPerformanceConfig;
import com.garrafen.prosper.chart.impl.WeeklyPerformanceCharter;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.SpringServiceLocator;
import com.garrafen.prosper.jobs.Ui;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.ui.PriceAlterationUiBuilder;
import com.garrafen.prosper.ui.action.InventoryBalanceAction;
import com.garrafen.prosper.ui.action.SalePivotAction;
import com.garrafen.prosper.ui.pivot.inventory.CostVarianceUiBuilder;
import com.garrafen.prosper.util.SpringSingleton;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotTablePane;
import com.toedter.calendar.JDateChooser;

import java.awt.Window;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The charts, pivots and the price-change report of the owner's program on one buyer, salesman,
 * location and item of their own: bought 10 at 10,000 on the 2nd of last month, sold 3 at 15,000
 * on the 3rd and 2 at 18,000 (listed at 15,000) on the 12th, so in two weeks; then costed.
 */
public class ChartJobsTest {

	private static final SpringServiceLocator locator = new SpringServiceLocator();
	private static SessionFacade facade;
	private static Buyer buyer;
	private static Salesman salesman;
	private static Location location;
	private static Inventory inventory;
	/**
	 * Dates of the two sales, used as week and month keys. The 9 days between the 3rd and the 12th
	 * always put the two sales in different weeks.
	 */
	private static Date first;
	private static Date second;
	/**
	 * Start and end of the month holding the sales, as JFreeChart's Month gives them in the
	 * default time zone. The period charts and the report windows run over this range.
	 */
	private static Date beginning;
	private static Date ending;

	@BeforeClass
	public static void buyAndSell() throws Exception {
		facade = BackEnd.start();
		// The tag from BackEnd.unique becomes the code and name of every record here, and the
		// tests later find their rows by these names.
		String tag = BackEnd.unique("C");
		Supplier supplier = new Supplier();
		supplier.setCode(tag);
		supplier.setName(tag);
		buyer = new Buyer();
		buyer.setCode(tag);
		buyer.setName(tag);
		buyer.setCity("Kota");
		salesman = new Salesman();
		salesman.setCode(tag);
		salesman.setName(tag);
		location = BackEnd.location(tag);
		// The supplier, buyer, salesman and location are saved before the inventory and the
		// documents that refer to them.
		facade.saveAllWithReplication(Arrays.asList(supplier, buyer, salesman, location));
		inventory = new Inventory();
		inventory.setCode(tag);
		inventory.setName(tag);
		inventory.setType("T");
		facade.saveInventories(Collections.singleton(inventory));

		// The calendar starts at now and moves back one month. Setting hour 10 and then day 2, 3
		// or 12 keeps all three documents inside that month; minutes and seconds stay those of the
		// current time.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.DAY_OF_MONTH, 2);
		Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setDate(new Timestamp(cal.getTimeInMillis()));
		purchase.setSupplier(supplier);
		PurchaseFlow bought = new PurchaseFlow(purchase);
		purchase.addFlow(bought);
		// 10 units at 10,000 each, the cost basis for the profits checked below.
		flow(bought, 10, 10000);
		purchase.ensure();
		facade.saveWithCostAccountingReplication(purchase);
		cal.set(Calendar.DAY_OF_MONTH, 3);
		first = cal.getTime();
		// 3 × 15,000 gives 45,000 of sales, with a profit of 3 × (15,000 − 10,000) = 15,000.
		sell(first, 3, 15000);
		cal.set(Calendar.DAY_OF_MONTH, 12);
		second = cal.getTime();
		// 2 × 18,000 gives 36,000 of sales, with a profit of 2 × 8,000 = 16,000. The month then
		// totals 81,000 of sales and 31,000 of profit, and 5 units stay in stock.
		sell(second, 2, 18000);
		beginning = new Month(first).getStart();
		ending = new Month(first).getEnd();
		// Costing runs last, after both sales exist, so their flows carry the 10,000 unit cost
		// that the profit figures need.
		facade.performInventoryCosting();
	}

	/**
	 * Fills the fields shared by purchase and sale flows. Every flow uses the one inventory and
	 * the one location, so all totals collect on a single item.
	 */
	private static void flow(Flow flow, double quantity, int price) {
		flow.setInventory(inventory);
		flow.setLocation(location);
		flow.setNormalQuantity(quantity);
		flow.setUnitPrice(price);
	}

	private static void sell(Date date, double quantity, int price) throws Exception {
		Sale sale = facade.applyNextNumber(new Sale());
		sale.setDate(new Timestamp(date.getTime()));
		sale.setBuyer(buyer);
		sale.setSalesman(salesman);
		SaleFlow flow = new SaleFlow(sale);
		flow(flow, quantity, price);
		// Every sale lists at 15,000, so only the second sale, at 18,000, is above its list price.
		flow.setListUnitPrice(15000d);
		sale.addFlow(flow);
		sale.ensure();
		facade.saveWithReplication(sale);
	}

	private static PeriodPerformanceConfig periodConfig() {
		PeriodPerformanceConfig config = new PeriodPerformanceConfig();
		config.setBeginning(beginning);
		config.setEnding(ending);
		// The chart is split per salesman; the weekly and monthly tests then read this salesman's
		// own subplot.
		config.setSplitSalesman(true);
		return config;
	}

	/** The salesman's own plot of a weekly or monthly chart split per salesman. */
	private static CategoryPlot salesmanPlot(JFreeChart chart) {
		// The chart's plot is cast to a combined plot. A subplot belongs to the salesman whose
		// name is its domain axis label, and the first match is returned.
		for (Object plot : ((CombinedRangeCategoryPlot) chart.getPlot()).getSubplots()) {
			if (salesman.getName().equals(((CategoryPlot) plot).getDomainAxis().getLabel())) {
				return (CategoryPlot) plot;
			}
		}
		// Fails the test and names the missing salesman, instead of returning null.
		throw new AssertionError("no plot for " + salesman.getName());
	}

	@Test
	public void buyerChartHoldsNetSalesOfTheMonth() {
		// Covers the whole year of the sale month. The one buyer's series holds 45,000 + 36,000 =
		// 81,000 in that month.
		BuyerPerformanceConfig config = new BuyerPerformanceConfig(Collections.singleton(buyer), new Month(first).getYearValue());
		JFreeChart chart = locator.locateCharter(BuyerPerformanceCharter.class).build(config);
		TimeSeriesCollection dataset = (TimeSeriesCollection) chart.getXYPlot().getDataset();
		assertEquals(81000, dataset.getSeries(0).getValue(new Month(first)).intValue());
	}

	@Test
	public void salesmanChartHoldsSalesAndProfitsPerWeek() {
		SalesmanPerformanceConfig config = new SalesmanPerformanceConfig(beginning, ending);
		CategoryPlot plot = locator.locateCharter(SalesmanPerformanceCharter.class).build(config).getCategoryPlot();
		// Dataset 0 holds sales per week and dataset 1 holds profits: 45,000 in the first week and
		// 16,000 in the second.
		assertEquals(45000, plot.getDataset(0).getValue(salesman.getName(), new Week(first)).intValue());
		assertEquals(16000, plot.getDataset(1).getValue(salesman.getName(), new Week(second)).intValue());
	}

	@Test
	public void weeklyChartHoldsThousandsPerWeek() {
		CategoryPlot plot = salesmanPlot(locator.locateCharter(WeeklyPerformanceCharter.class).build(periodConfig()));
		// The same figures in thousands, in datasets 1 and 2 of the subplot: sales of 45 and 36,
		// and a profit of 15 in the first week.
		assertEquals(45, plot.getDataset(1).getValue("Penjualan", new Week(first)).intValue());
		assertEquals(36, plot.getDataset(1).getValue("Penjualan", new Week(second)).intValue());
		assertEquals(15, plot.getDataset(2).getValue("Laba", new Week(first)).intValue());
	}

	@Test
	public void monthlyChartHoldsThousandsPerMonth() {
		CategoryPlot plot = salesmanPlot(locator.locateCharter(MonthlyPerformanceCharter.class).build(periodConfig()));
		// Month totals in thousands: 81 of sales, and 15 + 16 = 31 of profit.
		assertEquals(81, plot.getDataset(1).getValue("Penjualan", new Month(first)).intValue());
		assertEquals(31, plot.getDataset(2).getValue("Laba", new Month(first)).intValue());
	}

	@Test
	public void inventoryChartHoldsSalesOfTheYear() {
		// a limit above the number of items, so that every item of the year is charted
		InventoryPerformanceConfig config = new InventoryPerformanceConfig(InventoryPerformanceConfig.Base.SALE,
				100000, new Month(first).getYearValue());
		CategoryDataset dataset = locator.locateCharter(InventoryPerformanceCharter.class).build(config).getCategoryPlot().getDataset();
		// The column key is the item's name together with its type "T", as set in the fixture.
		assertEquals(81000, dataset.getValue("Penjualan", inventory.getNameAndType()).intValue());
	}

	@Test
	public void priceChangeReportListsTheSaleAboveItsListPrice() throws Exception {
		final JFrame frame = new JFrame();
		new PriceAlterationUiBuilder(facade).build(frame);
		Map<String, Object> row = countIn(frame, inventory.getName());
		// Only the 18,000 sale is above the 15,000 list price, so the row shows that sale's
		// quantity of 2 and both prices.
		assertEquals("[2.0, 15000.0, 18000.0]", Arrays.asList(row.get("Kuantitas"), row.get("Harga Jual Daftar"),
				row.get("Harga Jual Aktual")).toString());
		frame.dispose();
	}

	@Test
	public void costVarianceShowsTheQuantityAndCostAtTheEnd() throws Exception {
		CostVarianceUiBuilder builder = new CostVarianceUiBuilder();
		// The builder is made with new, so its dependencies are wired from the Spring context
		// before show uses them.
		SpringSingleton.autowireBeanProperties(builder);
		JFrame frame = builder.show();
		Map<String, Object> row = countIn(frame, inventory.getName());
		// Nothing is held before the purchase on the 2nd, so the month opens at 0 and ends at 10 −
		// 3 − 2 = 5, costed at the purchase price of 10,000.
		assertEquals("[0.0, 5.0, 10000]", Arrays.asList(row.get("Q Awal"), row.get("Q Akhir"), row.get("HP Akhir")).toString());
		frame.dispose();
	}

	@Test
	public void salePivotSumsTheBuyersSales() throws Exception {
		// The event passed to actionPerformed is null; pivotPane finds the window that the action
		// opens.
		new SalePivotAction().actionPerformed(null);
		// The buyer name goes in as the row field and quantity, amount and profit as data fields,
		// so the buyer's row sums both sales: 5, 81,000 and 31,000.
		Map<String, Object> row = pivotRow(buyer.getName(), new String[]{"Nama Pembeli"},
				new String[]{"Kuantitas", "Jumlah", "Laba"});
		assertEquals("[5.0, 81000, 31000]", Arrays.asList(row.get("Kuantitas"), row.get("Jumlah"), row.get("Laba")).toString());
	}

	@Test
	public void balancePivotShowsTheStockAtTheLocation() throws Exception {
		new InventoryBalanceAction().actionPerformed(null);
		// With null fields the pivot keeps its own layout, and the test reads the item's stock
		// from the column named after the location.
		Map<String, Object> row = pivotRow(inventory.getName(), null, null);
		assertEquals("5.0", String.valueOf(row.get(location.getName())));
	}

	/** Sets the period to last month, counts, and returns the table row of the named item. */
	private static Map<String, Object> countIn(final JFrame frame, final String name) throws Exception {
		// Choosers and buttons are touched on the event thread. invokeAndWait returns only after
		// the clicks have been made.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<JDateChooser> choosers = Ui.all(frame, JDateChooser.class);
				// The first chooser found is taken as the start and the second as the end.
				choosers.get(0).setDate(beginning);
				choosers.get(1).setDate(ending);
				// Every button labelled Hitung is clicked, not only the first one.
				for (AbstractButton button : Ui.all(frame, AbstractButton.class)) {
					if ("Hitung".equals(button.getText())) {
						button.doClick();
					}
				}
			}
		});
		// The count may finish after the click returns, so the first table is polled rather than
		// read at once.
		return waitForRow(Ui.all(frame, JTable.class).get(0), name);
	}

	/**
	 * In the open pivot, puts the fields in the row and data areas (when given), waits for the
	 * loaded data, closes the window and returns the row of the label.
	 */
	private static Map<String, Object> pivotRow(String label, final String[] rows, final String[] data) throws Exception {
		final PivotTablePane pane = pivotPane();
		// When rows is null, data is not read either, so callers pass both or neither.
		if (rows != null) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					PivotDataModel model = pane.getPivotDataModel();
					for (String field : rows) {
						model.getField(field).setAreaType(0);
					}
					for (String field : data) {
						model.getField(field).setAreaType(3);
					}
					// calculate rebuilds the pivot after the fields have moved, while still on the
					// event thread.
					model.calculate();
				}
			});
		}
		Map<String, Object> row = waitForRow(Ui.all(pane, JTable.class).get(0), label);
		// The pivot window is disposed after reading, so a later pivot test does not find this
		// window in pivotPane.
		SwingUtilities.getWindowAncestor(pane).dispose();
		return row;
	}

	private static PivotTablePane pivotPane() throws InterruptedException {
		// Polls up to 600 times at 100 ms, about a minute, for a showing JFrame whose content pane
		// is a pivot. The first such window found is returned.
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JFrame && ((JFrame) window).getContentPane() instanceof PivotTablePane) {
					return (PivotTablePane) ((JFrame) window).getContentPane();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no pivot");
	}

	/** Waits up to a minute for a row holding the label and returns its cells by title. */
	private static Map<String, Object> waitForRow(final JTable table, final String label) throws Exception {
		final Map<String, Object> cells = new LinkedHashMap<String, Object>();
		// Each pass sleeps 100 ms and then scans the model on the event thread. The loop ends
		// after 600 passes or as soon as a row has been copied.
		for (int i = 0; i < 600 && cells.isEmpty(); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					TableModel model = table.getModel();
					for (int r = 0; r < model.getRowCount(); r++) {
						// The cells.isEmpty check stops the scan after the first matching row, so
						// only that row is returned.
						for (int c = 0; c < model.getColumnCount() && cells.isEmpty(); c++) {
							// A cell matches only when it equals the label string, so numbers and
							// other types never match.
							if (label.equals(model.getValueAt(r, c))) {
								// Reusing c to copy the whole row leaves c at the column count,
								// which also ends the outer column loop.
								for (c = 0; c < model.getColumnCount(); c++) {
									// Keys are the model's column names, kept in column order by
									// the LinkedHashMap. If two columns share a name, the last
									// value is kept.
									cells.put(model.getColumnName(c), model.getValueAt(r, c));
								}
							}
						}
					}
				}
			});
		}
		if (cells.isEmpty()) {
			throw new AssertionError("no row " + label);
		}
		return cells;
	}
}
