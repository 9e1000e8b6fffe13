/*
 * Builds price-list rows for every inventory returned by getInventories(true), sorted with
 * InventoryComparator. Each row wraps the inventory and adds three flags: noStock from the current
 * balance, cash from the item's credit period against a configured cash period, and highlight for
 * items not sold within a configured number of months. The row can also carry a thumbnail. The
 * cash period and message are read once in the constructor, while the highlight month is read
 * again on every fill().
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Laporan daftar harga
 *
 * @see com.garrafen.prosper.report.source.InventoryStockSource
 * @see com.garrafen.prosper.report.source.InventoryOpnameSource
 * @see com.garrafen.prosper.report.source.NewInventoriesSource
 */
public class InventoryPriceSource implements ReportSourcePojo {

	private InventoryDAO inventoryDAO;
	/**
	 * Set when the source is constructed, not when fill() runs.
	 */
	private Date date = new Date();
	private int inventoryCashPeriod;
	private String message;

	private boolean showThumbnail;

	public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
		this.thumbnailInquiryService = thumbnailInquiryService;
	}

	private ThumbnailInquiryService thumbnailInquiryService;

	public void setShowThumbnail(boolean showThumbnail) {
		this.showThumbnail = showThumbnail;
	}

	private final ProsperPreferences preferences = new ProsperPreferences();

	/**
	 * Changes to these two preferences after construction are not seen by this instance.
	 */
	public InventoryPriceSource() {
		inventoryCashPeriod = preferences.getInventoryCashPeriod();
		message = preferences.getPriceReportMessage();
	}

	public Date getDate() {
		return this.date;
	}

	public String getMessage() {
		return message;
	}

	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}

	public Collection fill() {
		List<Inventory> inventories = inventoryDAO.getInventories(true);
		Collections.sort(inventories, new InventoryComparator());
		// Current balances are used; the report takes no date parameter.
		Map<String, Double> balances = inventoryDAO.getBalancesById();
		List<Result> results = new LinkedList<Result>();

		// A month value of 0 or below turns the sales lookup off, which leaves the sold set empty
		// and every row highlighted. Example: with 3, items sold since three months before now are
		// not highlighted.
		int month = preferences.getPriceListHighlightMonth();
		Set<Inventory> sold;
		if (month > 0) {
			sold = inventoryDAO.findSoldWithGe(new DateTime().minusMonths(month).toDate());
		} else {
			sold = Collections.emptySet();
		}

		for (Inventory inventory : inventories) {
			Number balance = balances.get(inventory.getId());
			// intValue() truncates, so a balance of 0.5 counts as no stock, and so do negative
			// balances.
			boolean noStock = balance == null || balance.intValue() <= 0;
			boolean mustPaidCash = mustPaidCash(inventory);

			Result result = new Result(inventory, noStock, mustPaidCash);

			// thumbnailInquiryService must be set whenever showThumbnail is true.
			if (showThumbnail) {
				result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
			}
			// highlight means the item is absent from the sold set; the check depends on
			// Inventory's equals and hashCode.
			result.highlight = !sold.contains(inventory);

			results.add(result);
		}
		return results;
	}

	/**
	 * A missing credit period counts as cash. Example: with a cash period of 7, a credit period of
	 * 7 gives cash and 14 does not.
	 */
	protected boolean mustPaidCash(Inventory inventory) {
		Integer creditPeriod = inventory.getCreditPeriod();
		return creditPeriod == null
				|| creditPeriod <= inventoryCashPeriod;
	}

	/**
	 * Most getters read straight from the wrapped Inventory, so they reflect that object's state
	 * when the report reads them.
	 */
	public static class Result {
		private Inventory inventory;
		private boolean noStock;
		private boolean cash;
		private boolean highlight;

		private File thumbnail;

		public File getThumbnail() {
			return thumbnail;
		}

		public Result(Inventory inventory, boolean noStock, boolean cash) {
			this.inventory = inventory;
			this.noStock = noStock;
			this.cash = cash;
		}

		public boolean isNoStock() {
			return noStock;
		}

		public Integer getBoxedPrice() {
			return inventory.getBoxedPrice();
		}

		public Integer getBulkPrice() {
			return inventory.getBulkPrice();
		}

		public String getCode() {
			return inventory.getCode();
		}

		public String getName() {
			return inventory.getName();
		}

		public String getPackaging() {
			return inventory.getPackaging();
		}

		public Float getPacketContent() {
			return inventory.getPacketContent();
		}

		public List<Supplier> getSuppliers() {
			return inventory.getSuppliers();
		}

		public String getType() {
			return inventory.getType();
		}

		public String getUnit() {
			return inventory.getUnit();
		}

		public Float getWeight() {
			return inventory.getWeight();
		}

		public Float getWrappingContent() {
			return inventory.getWrappingContent();
		}

		public boolean isActive() {
			return inventory.isActive();
		}

		public Integer getRetailPrice() {
			return inventory.getRetailPrice();
		}

		public String getTypeDescription() {
			return inventory.getTypeDescription();
		}

		public boolean isCash() {
			return cash;
		}

		public String getArtNo() {
			return inventory.getArtNo();
		}

		public boolean isHighlight() {
			return highlight;
		}
	}

}
