/*
 * Builds a report of inventories whose creation date falls between beginning and ending, sorted
 * with InventoryComparator. Each row holds the item's current balance, its bulk and boxed prices,
 * and a replacement cost taken at the end of today. fill() also computes the period label that
 * getPeriod() returns. Both dates and the collaborators must be set before fill().
 */
package com.garrafen.prosper.report.source;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.util.CalendarPeriod;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.Fraction;

/**
 * Laporan barang-barang yang baru dibuat
 *
 * @see com.garrafen.prosper.report.source.InventoryPriceSource
 * @see com.garrafen.prosper.report.source.InventoryStockSource
 * @see com.garrafen.prosper.report.source.InventoryOpnameSource
 */
public class NewInventoriesSource implements ReportSourcePojo {

	private InventoryDAO inventoryDAO;
	private SessionFacade sessionFacade;

	/**
	 * Used only to choose which inventories appear and to build the period label, not to date
	 * balances or costs.
	 */
	private Date beginning;
	private Date ending;
	private String period;

	private boolean showThumbnail;

	public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
		this.thumbnailInquiryService = thumbnailInquiryService;
	}

	private ThumbnailInquiryService thumbnailInquiryService;

	public void setShowThumbnail(boolean showThumbnail) {
		this.showThumbnail = showThumbnail;
	}

	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}

	public void setEnding(Date ending) {
		this.ending = ending;
	}

	public String getPeriod() {
		return period;
	}

	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public Collection<Result> fill() {
		// getPeriod() returns null until fill() has run.
		period = CalendarPeriod.period(beginning, ending);
		List<Inventory> inventories = inventoryDAO.getWithCreationDate(beginning, ending);
		Collections.sort(inventories, new InventoryComparator());
		// Current balances are used, not balances as of ending.
		Map<String, Double> balances = inventoryDAO.getBalancesById();
		// The cost date comes from the current time through DateUtil.getEndOfDay, not from the
		// report period.
		Map<String, Integer> costs = sessionFacade.getInventoryReplacementCostsByIdWithDate(DateUtil.getEndOfDay(new Date()));
		List<Result> results = new LinkedList<Result>();
		for (Inventory inventory : inventories) {
			Result result = new Result();
			result.name = inventory.getName();
			result.type = inventory.getType();
			String id = inventory.getId();
			Number balance = balances.get(id);
			// With no balance entry the quantity stays null, where the opname sources print "0".
			if (balance != null) {
				result.quantity = Fraction.getFraction(balance.doubleValue()).toProperString();
			}
			result.bulkPrice = inventory.getBulkPrice();
			result.boxedPrice = inventory.getBoxedPrice();
			// null when the item has no replacement cost entry.
			result.cost = costs.get(id);

			if (showThumbnail) {
				result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
			}
			results.add(result);
		}
		return results;
	}

	/**
	 * Report row filled field by field in fill(); thumbnail stays null unless showThumbnail is
	 * set.
	 */
	public static class Result {
		private String name;
		private String type;
		private String quantity;
		private Integer bulkPrice;
		private Integer boxedPrice;
		private Integer cost;

		private File thumbnail;

		public File getThumbnail() {
			return thumbnail;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getQuantity() {
			return quantity;
		}

		public Integer getBulkPrice() {
			return bulkPrice;
		}

		public Integer getBoxedPrice() {
			return boxedPrice;
		}

		public Integer getCost() {
			return cost;
		}
	}

}
