/*
 * Lists items whose current stock value, balance times the replacement unit cost as of now, is
 * strictly greater than `gtAmount`. Rows follow InventoryComparator order, or descending stock
 * value when `sortByCost` is set. A thumbnail is looked up per row only when `showThumbnail` is
 * set. Balances come from the inventory DAO and costs from the session facade.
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
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.comparators.NullComparator;

public class CostFilterSource implements ReportSourcePojo {
    private InventoryDAO inventoryDAO;
    private SessionFacade sessionFacade;
    /**
     * Strict lower bound on stock value; it defaults to zero, which keeps only items with positive
     * value.
     */
    private long gtAmount;
    private boolean sortByCost;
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

    public long getGtAmount() {
        return gtAmount;
    }

    public void setGtAmount(long gtAmount) {
        this.gtAmount = gtAmount;
    }

    public Date getDate() {
        return new Date();
    }

    public void setSortByCost(boolean sortByCost) {
        this.sortByCost = sortByCost;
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
            // Any recorded balance is considered, including zero or negative ones; the value test
            // below decides which are kept.
            if (balance != null) {
                double quantity = balance.doubleValue();
                long cost = 0;
                Integer unitCost = costs.get(id);
                // For example, 3.5 units at 1200 give 4200. An item without a cost is valued at 0,
                // so it is kept only when `gtAmount` is negative.
                if (unitCost != null) cost = Math.round(quantity * unitCost);
                if (cost > gtAmount) {
                    Result result = new Result();
                    result.name = inventory.getName();
                    result.type = inventory.getType();
                    result.nameType = inventory.getNameAndType();

                    result.bulkPrice = inventory.getBulkPrice();
                    result.boxPrice = inventory.getBoxedPrice();

                    result.quantity = quantity;
                    result.cost = cost;
                    // Left at 0 in the row when the item has no recorded cost.
                    if (unitCost != null) {
                        result.unitCost = unitCost;
                    }

                    if (showThumbnail) {
                        result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
                    }

                    results.add(result);
                }
            }
        }

        // Runs after filtering. The negated comparison puts the highest value first, so values
        // 500, 9000 and 4200 become 9000, 4200, 500. The sort is stable, so equal values keep
        // their inventory order.
        if (sortByCost) {
            final NullComparator nullComparator = new NullComparator(false);
            Collections.sort(results, new Comparator<Result>() {
                public int compare(Result o1, Result o2) {
                    return -nullComparator.compare(o1.getCost(), o2.getCost());
                }
            });
        }

        return results;
    }

    /**
     * One row per item above the threshold; `fill` sets its fields directly.
     */
    public static class Result {
        private String name;
        private String type;
        private String nameType;
        private double quantity;
        private Integer bulkPrice;
        private Integer boxPrice;
        private long cost;
        private long unitCost;
        private File thumbnail;

        public File getThumbnail() {
            return thumbnail;
        }

        public long getUnitCost() {
            return unitCost;
        }

        public Integer getBulkPrice() {
            return bulkPrice;
        }

        public Integer getBoxPrice() {
            return boxPrice;
        }

        /**
         * Boxes the primitive value into a Long, so the null-aware comparator compares real values
         * and never sees null.
         */
        public Long getCost() {
            return cost;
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

        public String getNameType() {
            return nameType;
        }
    }
}
