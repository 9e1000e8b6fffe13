package com.garrafen.prosper.facade;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.util.SpringSingleton;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Jobs without a window, through the program's Spring context on PostgreSQL: master data, giro
 * clearing, salesman pay, deletes, alarms, number gaps and item merge.
 */
public class MasterWiringTest {

	private final SessionFacade facade = BackEnd.start();

	@Test
	public void itemKeepsItsSupplierAndThumbnail() throws Exception {
		Supplier supplier = new Supplier();
		supplier.setCode(BackEnd.unique("S"));
		supplier.setName("Pemasok");
		facade.saveAllWithReplication(Collections.singleton(supplier));
		Inventory inventory = new Inventory();
		inventory.setCode(BackEnd.unique("I"));
		inventory.setName(inventory.getCode());
		inventory.setSuppliers(Arrays.asList(supplier, supplier));
		Thumbnail thumbnail = new Thumbnail();
		thumbnail.setInventory(inventory);
		thumbnail.setPhotoThumbnail(new byte[]{1, 2, 3});
		facade.saveInventories(Collections.singleton(inventory), Collections.singleton(thumbnail));

		Inventory loaded = facade.getInitializedWithId(Inventory.class, inventory.getId());
		assertEquals(Collections.singletonList(supplier), loaded.getSuppliers());
		assertEquals(Collections.singletonList(loaded), facade.getInventoriesBySupplier(supplier));
		ThumbnailInquiryService thumbnails = (ThumbnailInquiryService) SpringSingleton.getBean("thumbnailInquiryService");
		assertArrayEquals(new byte[]{1, 2, 3}, thumbnails.getWithInventory(PersistentId.newInstance(loaded)).getPhotoThumbnail());
	}
}
