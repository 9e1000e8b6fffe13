/*
 * Lists the inventories that have a positive stock balance, in the order given by
 * InventoryComparator. Each row carries the name, type, bulk and boxed prices, quantity, and, when
 * showThumbnail is set, a thumbnail file. fill() reads all balances once by id and then matches
 * each sorted inventory against them.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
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

public class StockAndBulkSource implements ReportSourcePojo {
    private InventoryDAO inventoryDAO;
    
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

    /**
     * Returns the time of each call, not the time fill() ran.
     */
    public Date getDate() {
        return new Date();
    }

    @SuppressWarnings({"unchecked"})
    public Collection fill() {
        // Balances are keyed by inventory id, and the loop looks each inventory up here.
        Map<String, Double> balances = inventoryDAO.getBalancesById();

        List<Inventory> inventories = inventoryDAO.getInventories(true);

        InventoryComparator comparator = new InventoryComparator();
        // Sorting happens before the loop, and the LinkedList keeps insertion order, so the rows
        // follow the comparator's order.
        Collections.sort(inventories, comparator);

        List<Result> results = new LinkedList<Result>();
        for (Inventory inventory : inventories) {
            String id = inventory.getId();

            Number balance = balances.get(id);
            // Inventories with no balance entry, or with a balance of zero or less, produce no
            // row.
            if (balance != null && balance.doubleValue() > 0) {
                Result result = new Result();

                result.name = inventory.getName();
                result.type = inventory.getType();
                result.bulkPrice = inventory.getBulkPrice();
                result.boxedPrice = inventory.getBoxedPrice();
                result.quantity = balance.doubleValue();

                // The thumbnail service is used only when showThumbnail is true, so it may stay
                // unset otherwise and thumbnail is left null.
                if (showThumbnail) {
                    result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
                }

                results.add(result);
            }
        }

        return results;
    }

    /**
     * A row filled directly by fill(). quantity holds the positive balance, and the prices may be
     * null.
     */
    public static class Result {
        private String name;
        private String type;
        private double quantity;
        private Integer bulkPrice;
        private Integer boxedPrice;
        private File thumbnail;

        public Result() {
        }

        public File getThumbnail() {
            return thumbnail;
        }

        public Integer getBulkPrice() {
            return bulkPrice;
        }

        public Integer getBoxedPrice() {
            return boxedPrice;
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
