/*
 * Lists every active item with a positive current stock balance, in InventoryComparator order.
 * Each row carries the item's replacement cost as of now, its bulk price and its second unit cost.
 * A thumbnail file is looked up only when `showThumbnail` is set, and only then is the thumbnail
 * service needed. Balances come from the inventory DAO's current figures, while costs come from
 * the session facade for the current time.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CostAndBulkSource implements ReportSourcePojo {
    private InventoryDAO inventoryDAO;
    private SessionFacade sessionFacade;
    private boolean showThumbnail;
    private ThumbnailInquiryService thumbnailInquiryService;

    public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
        this.thumbnailInquiryService = thumbnailInquiryService;
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public void setInventoryDAO(InventoryDAO inventoryDAO) {
        this.inventoryDAO = inventoryDAO;
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * Builds a new Date on each call, so the report's date can differ slightly from the instant
     * `fill` used for costs.
     */
    public Date getDate() {
        return new Date();
    }

    public Collection fill() {
        Date now = new Date();
        Map<String, Integer> costs = sessionFacade.getInventoryReplacementCostsByIdWithDate(now);
        Map<String, Double> balances = inventoryDAO.getBalancesById();
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        InventoryComparator comparator = new InventoryComparator();
        Collections.sort(inventories, comparator);
        List<Result> results = new LinkedList<Result>();
        for (Inventory inventory : inventories) {
            final String id = inventory.getId();
            Number balance = balances.get(id);
            // Items with no balance, or a balance of zero or below, produce no row.
            if (balance != null && balance.doubleValue() > 0) {
                Result result = new Result();
                result.name = inventory.getName();
                result.type = inventory.getType();

                result.bulkPrice = inventory.getBulkPrice();

                // Stays null when no replacement cost is recorded for the item, which is why the
                // field is an Integer.
                result.cost = costs.get(id);
                result.quantity = balance.doubleValue();
                result.cost2 = inventory.getUnitCost2();

                if (showThumbnail) {
                    // Lookup by persistent id, done only when thumbnails are requested.
                    result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
                }

                results.add(result);
            }
        }
        return results;
    }

    /**
     * One row per item in stock; `fill` sets its fields directly.
     */
    public static class Result {
        private String name;
        private String type;
        private double quantity;
        private Integer bulkPrice;
        private Integer cost;
        private Integer cost2;
        private File thumbnail;

        public File getThumbnail() {
            return thumbnail;
        }

        public Integer getBulkPrice() {
            return bulkPrice;
        }

        public Integer getCost() {
            return cost;
        }

        public Integer getCost2() {
            return cost2;
        }

        public String getName() {
            return name;
        }

        public double getQuantity() {
            return quantity;
        }

        public String getType() {
            return type;
        }

    }
}
