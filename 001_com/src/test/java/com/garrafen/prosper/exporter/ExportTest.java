/*
 * Checks three exports against data that the tests save themselves through the facade from
 * BackEnd.start: item photos written to a folder, every flow written to a tab-separated file, and
 * active items written to XML and then read back. Each test makes its own codes with
 * BackEnd.unique and picks out its rows by those codes, so only its own data is checked.
 */
package com.garrafen.prosper.exporter;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.presentation.ThumbnailExportUtil;
import com.garrafen.prosper.replicate.BackgroundReplicateUtil;
import com.garrafen.prosper.util.SpringSingleton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The exports of Peralatan: item photos, all transactions as a tab-separated file (with
 * a self sale, which has no salesman),
 * and the item list as XML and back.
 */
public class ExportTest {

	/**
	 * JUnit makes a new instance for each test, so BackEnd.start runs once per test.
	 */
	private final SessionFacade facade = BackEnd.start();

	@Test
	public void photos() throws Exception {
		Inventory item = item(BackEnd.unique("F"));
		Thumbnail thumbnail = new Thumbnail();
		thumbnail.setInventory(item);
		thumbnail.setPhotoThumbnail(new byte[]{1, 2, 3});
		facade.saveInventories(Collections.singleton(item), Collections.singleton(thumbnail));
		File folder = ThumbnailExportUtil.export(SpringSingleton.getBean(ThumbnailInquiryService.class),
				BackgroundReplicateUtil.DummyProgress.INSTANCE);
		// The file name is the hex of the code's UTF-8 bytes plus .png; for example, code AB gives
		// 4142.png. The saved bytes must come back unchanged.
		File photo = new File(folder, Hex.encodeHexString(item.getCode().getBytes(StandardCharsets.UTF_8)) + ".png");
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void transactions() throws Exception {
		String u = BackEnd.unique("T");
		Supplier supplier = new Supplier();
		supplier.setCode(u);
		supplier.setName(u);
		Location location = new Location();
		location.setName(u);
		facade.saveAllWithReplication(Arrays.asList(supplier, location));
		Inventory item = item(u);
		facade.saveInventories(Collections.singleton(item));
		Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setDate(new Timestamp(System.currentTimeMillis()));
		purchase.setSupplier(supplier);
		PurchaseFlow flow = new PurchaseFlow(purchase);
		flow.setInventory(item);
		flow.setUnitPrice(1500);
		flow.setNormalQuantity(4);
		flow.setLocation(location);
		purchase.addFlow(flow);
		facade.saveWithReplication(purchase);
		// a self sale (Penjualan Mandiri) has a buyer and no salesman
		Buyer buyer = new Buyer();
		buyer.setCode(u);
		buyer.setName(u);
		facade.saveAllWithReplication(Collections.singleton(buyer));
		// There is no setSalesman call: this is the self sale, whose salesman column must come out
		// empty.
		Sale sale = facade.applyNextNumber(new Sale());
		sale.setDate(purchase.getDate());
		sale.setBuyer(buyer);
		SaleFlow sold = new SaleFlow(sale);
		sold.setInventory(item);
		sold.setUnitPrice(2000);
		sold.setNormalQuantity(1);
		sold.setLocation(location);
		sale.addFlow(sold);
		facade.saveWithReplication(sale);

		File file = File.createTempFile("transactions", ".csv");
		// The export writes into the given file, and DummyProgress receives the progress reports.
		SpringSingleton.getBean(FlowExportWorkshop.class).start(BackgroundReplicateUtil.DummyProgress.INSTANCE, file);
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The first line names the columns, and every other line is read against these names.
		List<String> columns = Arrays.asList(lines.get(0).split("\t"));
		Map<String, Map<String, String>> rows = new HashMap<String, Map<String, String>>();
		for (String line : lines) {
			// A line belongs to this test when u appears between two tabs, so a longer code that
			// merely contains u does not match.
			if (line.contains("\t" + u + "\t")) {
				Map<String, String> row = new HashMap<String, String>();
				// The -1 limit keeps trailing empty fields, so an empty last column still yields a
				// value and values[i] stays in range.
				String[] values = line.split("\t", -1);
				for (int i = 0; i < columns.size(); i++) row.put(columns.get(i), values[i]);
				// put returns the previous row for the same classifier, so null proves that each
				// classifier appears only once among this test's lines.
				assertEquals(null, rows.put(row.get("classifier"), row));
			}
		}
		// An empty string, not a missing key: the sale line has the salesmanCode column but
		// nothing in it.
		assertEquals("", rows.get("SALE").get("salesmanCode"));
		Map<String, String> row = rows.get("PURCHASE");
		assertEquals(String.valueOf(purchase.getNumber()), row.get("number"));
		assertEquals(u, row.get("supplierCode"));
		// Numbers come out in Java's double text form, such as 4.0 and 1500.0.
		assertEquals("4.0", row.get("quantity"));
		assertEquals("1500.0", row.get("unitPrice"));
	}

	@Test
	public void itemListRoundTrip() throws Exception {
		String u = BackEnd.unique("X");
		Inventory item = item(u);
		facade.saveInventories(Collections.singleton(item));
		File file = File.createTempFile("items", ".xml");
		// The new item must appear among the exported active items, since its code is found in the
		// file.
		facade.exportActiveInventories(file);
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<code>" + u + "</code>"));
		Inventory changed = facade.getInitializedWithId(Inventory.class, item.getId());
		changed.setName(u + " lain");
		facade.saveInventories(Collections.singleton(changed));
		// Importing the earlier file brings back the exported name over the later rename, read
		// again under the same id.
		facade.importInventories(file);
		assertEquals(u, facade.getInitializedWithId(Inventory.class, item.getId()).getName());
	}

	private static Inventory item(String code) {
		Inventory item = new Inventory();
		item.setCode(code);
		item.setName(code);
		return item;
	}
}
