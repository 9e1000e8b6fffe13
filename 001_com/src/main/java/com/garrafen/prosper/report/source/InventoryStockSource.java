/*
 * Builds a stock-list report for every inventory, or only for one supplier's inventories when
 * inventorySupplier is set. Rows are sorted with InventoryComparator and carry the current
 * balance, which is formatted as a fraction and also divided into whole packets. fill() also sets
 * the supplier label that getSupplier() returns, so that label is valid only after fill().
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.Fraction;
import org.jetbrains.annotations.Nullable;

/**
 * Laporan daftar stok barang
 *
 * @see com.garrafen.prosper.report.source.InventoryPriceSource
 * @see com.garrafen.prosper.report.source.InventoryOpnameSource
 * @see com.garrafen.prosper.report.source.NewInventoriesSource
 */
public class InventoryStockSource implements ReportSourcePojo {

	private InventoryDAO inventoryDAO;
	/**
	 * Set when the source is constructed, not when fill() runs.
	 */
	private Date date = new Date();

	/**
	 * null means all inventories; otherwise only that supplier's items and their balances are
	 * used.
	 */
	private Supplier inventorySupplier;
	private String supplier;

	private boolean showThumbnail;

	public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
		this.thumbnailInquiryService = thumbnailInquiryService;
	}

	private ThumbnailInquiryService thumbnailInquiryService;

	public void setShowThumbnail(boolean showThumbnail) {
		this.showThumbnail = showThumbnail;
	}

	public void setInventorySupplier(Supplier inventorySupplier) {
		this.inventorySupplier = inventorySupplier;
	}

	public String getSupplier() {
		return supplier;
	}

	public Collection fill() {
		List<Inventory> inventories;
		Map<String, Double> balances;
		if (inventorySupplier == null) {
			inventories = inventoryDAO.getInventories(true);
			balances = inventoryDAO.getBalancesById();
			// Resets the label, so an earlier supplier run does not leak into a later unfiltered
			// run.
			supplier = null;
		} else {
			inventories = inventoryDAO.getInventoriesBySupplier(inventorySupplier);
			// Balances are fetched only for the filtered items.
			balances = inventoryDAO.getBalancesById(inventories);
			supplier = inventorySupplier.getNameCity();
		}

		// Sorts in place the list the DAO returned.
		Collections.sort(inventories, new InventoryComparator());

		List<Result> results = new ArrayList<Result>(inventories.size());
		for (Inventory inventory : inventories) {
			Number number = balances.get(inventory.getId());

			// A missing balance is reported as 0.
			Result result = new Result(inventory, number != null ? number.doubleValue() : 0);
			if (showThumbnail) {
				result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
			}
			results.add(result);
		}
		return results;
	}

	public Date getDate() {
		return this.date;
	}

	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}

	/**
	 * Report row holding the inventory and its quantity; the remaining getters delegate to the
	 * inventory.
	 */
	public static class Result {
		private Inventory inventory;
		private double qty;

		private File thumbnail;

		public File getThumbnail() {
			return thumbnail;
		}

		public Result(Inventory inventory, double qty) {
			this.inventory = inventory;
			this.qty = qty;
		}

		public String getName() {
			return inventory.getName();
		}

		public String getType() {
			return inventory.getType();
		}

		public Float getWrappingContent() {
			return inventory.getWrappingContent();
		}

		public Float getWeight() {
			return inventory.getWeight();
		}

		/**
		 * Formatted on each call; for example 3.5 gives "3 1/2".
		 */
		public String getQuantity() {
			return Fraction.getFraction(qty).toProperString();
		}

		public String getUnit() {
			return inventory.getUnit();
		}

		public String getPackaging() {
			return inventory.getPackaging();
		}

		/**
		 * Returns null when packetContent is missing or not positive, which avoids dividing by
		 * zero. Otherwise it floors qty / packetContent: qty 25 with packet 12 gives 2, and qty -5
		 * gives -1.
		 */
		@Nullable
		public Integer getPacket() {
			return inventory.getPacketContent() != null
					&& inventory.getPacketContent() > 0
					? (int) Math.floor(qty / inventory.getPacketContent())
					: null;
		}
	}

}
