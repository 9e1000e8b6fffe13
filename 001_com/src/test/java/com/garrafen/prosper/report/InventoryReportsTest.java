/*
 * Checks the inventory reports of one shared inventoryReport bean against the ReportFixture data,
 * finding each printed line by its first text through the fixture's row helpers. Several tests run
 * reports of the same bean one after another (stock by supplier then of all, the cost filters, the
 * same stock count twice), so they also check that one call's parameters and sort order do not
 * carry into the next. Expected prices come from the items as stored. The last test adds its own
 * item and two locations and counts them on day 30.
 */
package com.garrafen.prosper.report;

import static com.garrafen.prosper.report.ReportFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrafen.prosper.facade.InventoryPriceQty;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.Opname;
import com.katalis.commons.util.DateUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The inventory reports through the inventoryReport bean, on the data of ReportFixture:
 * stock now A 13, B 3, C 4, D -2; replacement costs A 1100, B 2000, C 3000.
 */
public class InventoryReportsTest {

	/**
	 * Shared by all tests and set once in data().
	 */
	private static InventoryReport report;

	@BeforeClass
	public static void data() throws Exception {
		create();
		// Looked up only after create(), which starts the back end through BackEnd.start().
		report = bean("inventoryReport");
	}

	/**
	 * Reloads the item by id with its associations initialized, so expected prices are the ones
	 * saved rather than whatever the fixture object holds.
	 */
	private static Inventory stored(Inventory inventory) {
		return facade.getInitializedWithId(Inventory.class, inventory.getId());
	}

	@Test
	public void stockBySupplierThenOfAll() throws Exception {
		JasperPrint bySupplier = report.createStock(supplier);
		assertRow(bySupplier, u + " A", "13");
		assertRow(bySupplier, u + " C", "4");
		assertRow(bySupplier, u + " D", "-2");
		JasperPrint all = report.createStock();
		assertRow(all, u + " B", "3");
		assertFalse("the supplier of the earlier report is printed", texts(all).contains(supplier.getNameCity()));
	}

	@Test
	public void retailPriceList() throws Exception {
		Inventory a = stored(ReportFixture.a);
		JasperPrint print = report.createRetailPrice();
		// D has a stock of -2, and its line shows Kosong in place of prices.
		assertRow(print, u + " A", num(a.getBoxedPrice()), num(a.getRetailPrice()));
		assertRow(print, u + " D", "Kosong");
	}

	@Test
	public void bulkPriceList() throws Exception {
		Inventory b = stored(ReportFixture.b);
		JasperPrint print = report.createBulkPrice();
		assertRow(print, u + " B", num(b.getBulkPrice()), num(b.getBoxedPrice()));
		assertRow(print, u + " D", "Kosong");
	}

	@Test
	public void inventoryValueAtADate() throws Exception {
		// day 8: A 13 costing 13500 in all, B 5 (2 are sold on day 9) costing 2000 each
		JasperPrint print = report.createCosts(day(8), supplier);
		// 13500 / 13 = 1038.46, which the "#,##0" format prints as 1,038.
		assertRow(print, u + " A", "13", num(1038));
		assertRow(print, u + " B", "5", num(2000));
	}

	@Test
	public void costAndBulkPrice() throws Exception {
		JasperPrint print = report.createCostAndBulk();
		// A shows the 1100 of its latest purchase, P2. D was never bought and has no cost, so it
		// has no line at all.
		assertRow(print, u + " A", "13", num(1100), num(stored(a).getBulkPrice()));
		assertRow(print, u + " C", "4", num(3000));
		assertNoRow(print, u + " D");
	}

	@Test
	public void stockAndBulkPrice() throws Exception {
		JasperPrint print = report.createStockAndBulk();
		assertRow(print, u + " B", "3", num(stored(b).getBulkPrice()));
		assertNoRow(print, u + " D");
	}

	@Test
	public void costAboveThreshold() throws Exception {
		// A 13 x 1100 = 14300 and C 4 x 3000 = 12000 are above 10000, B 3 x 2000 is not
		JasperPrint print = report.createCostFilter(10000);
		assertRow(print, u + " A", num(14300));
		assertNoRow(print, u + " B");
		// Lines of these two reports begin with the name followed by the type "T", hence the keys
		// ending in " T".
		for (JasperPrint byCost : new JasperPrint[]{report.createSimpleCostFilter(10000), report.createBulkCostFilter(10000)}) {
			assertRow(byCost, u + " C T", num(12000));
			assertNoRow(byCost, u + " B T");
		}
		// after the reports sorted by cost the plain one again lists by name: B (6000) before C (12000)
		List<String> plain = texts(report.createCostFilter(5000));
		// The first test guards against B being missing, where indexOf returns -1 and would pass
		// the ordering test.
		assertTrue(plain.toString(), plain.indexOf(u + " B") >= 0 && plain.indexOf(u + " B") < plain.indexOf(u + " C"));
	}

	@Test
	public void discountList() throws Exception {
		// The two flags are swapped between the calls. The first prints A's cost of 1100 and
		// leaves out D; the second lists D with its stock of -2.
		JasperPrint withCost = report.createDiscountList(null, Collections.singletonList(supplier), null, true, false);
		assertRow(withCost, u + " A", "13", num(1100));
		assertNoRow(withCost, u + " D");
		assertRow(report.createDiscountList(null, Collections.singletonList(supplier), null, false, true), u + " D", "-2");
	}

	@Test
	public void dormantGoods() throws Exception {
		// not sold since day 5: A (last sold on day 2) and C (never); B is sold on day 9
		JasperPrint print = report.createDormantInventory(months);
		assertRow(print, u + " A", "13");
		assertRow(print, u + " C", "4");
		assertNoRow(print, u + " B");
	}

	@Test
	public void newGoods() throws Exception {
		// Only items created in the period appear: A and D were created on day 0, while C was
		// created on day -400.
		JasperPrint owner = report.createNewInventoriesOwner(beginning, ending);
		assertRow(owner, u + " A", "13", num(1100));
		assertRow(owner, u + " D", "-2");
		assertNoRow(owner, u + " C");
		assertRow(report.createNewInventoriesSalesman(beginning, ending), u + " B", "3");
		assertNoneOfOurs(report.createNewInventoriesOwner(emptyBeginning, emptyEnding));
	}

	@Test
	public void stockCount() throws Exception {
		// From the start of day 10 to the end of day 10, so only the last day of the window is
		// counted.
		JasperPrint overall = report.createOpname(DateUtil.getStartOfDay(day(10)), ending, true);
		assertRow(overall, u + " A", "13", num(1100));
		JasperPrint byLocation = report.createLocationOpname(DateUtil.getStartOfDay(day(10)), ending,
				Collections.singleton(location), true);
		assertRow(byLocation, u + " C", "4");
		// the same report again has the same totals
		assertEquals(row(overall, "Total tercatat"),
				row(report.createOpname(DateUtil.getStartOfDay(day(10)), ending, true), "Total tercatat"));
		assertEquals(row(byLocation, "Total tercatat"), row(report.createLocationOpname(DateUtil.getStartOfDay(day(10)),
				ending, Collections.singleton(location), true), "Total tercatat"));
		// No item exists in the month before day 0, so none of the fixture's names may print.
		assertNoneOfOurs(report.createOpname(emptyBeginning, emptyEnding, true));
	}

	@Test
	public void stockCountAtTwoLocations() throws Exception {
		// a new item F counted 5 at each of two new locations on day 30: each row shows 0 recorded and 5 counted
		Inventory item = new Inventory();
		item.setCode(u + "F");
		item.setName(u + " F");
		item.setType("T");
		item.setUnit("pc");
		item.setCreationDate(new java.sql.Date(day(30).getTime()));
		facade.saveInventories(Collections.singletonList(item));
		Set<Location> locations = new HashSet<Location>();
		for (String name : new String[]{" L1", " L2"}) {
			Location place = new Location();
			place.setName(u + name);
			facade.saveAllWithReplication(Collections.singletonList(place));
			Opname opname = facade.createOpname(Collections.singleton(new InventoryPriceQty(item, 5d, 1000)), place, day(30));
			opname.setDate(day(30));
			facade.saveWithPriceCostReplication(opname, Collections.<InventoryPriceQty>emptyList());
			locations.add(place);
		}
		// The window is day 30 alone, so only the two counts of F made above fall inside it.
		JasperPrint print = report.createLocationOpname(DateUtil.getStartOfDay(day(30)), DateUtil.getEndOfDay(day(30)), locations, true);
		assertRow(print, u + " F", "0", "5");
	}
}
