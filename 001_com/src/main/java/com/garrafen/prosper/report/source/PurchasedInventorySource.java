/*
 * Summarizes inventories bought in a date range with purchase price, quantity and line total. fill
 * sets the period label, gets per-inventory price and quantity sums from PurchaseDAO, and sorts
 * them with DtoComparator. It then maps each sum to a Result carrying the inventory's name, type
 * and list prices, the quantity as a proper fraction, and the quantity times the price. When
 * showThumbnail is set it also attaches a cached image file from ThumbnailInquiryService, which
 * must then be injected.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryPriceQty;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.util.CalendarPeriod;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.math.Fraction;

public class PurchasedInventorySource implements ReportSourcePojo {
    private Date beginning;
    private Date ending;
    private PurchaseDAO purchaseDAO;
    private String period;
    /**
     * Off by default, so no thumbnail lookups happen unless the caller enables it.
     */
    private boolean showThumbnail;
    private ThumbnailInquiryService thumbnailInquiryService;

    public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
        this.thumbnailInquiryService = thumbnailInquiryService;
    }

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

    public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
        this.purchaseDAO = purchaseDAO;
    }

    public Collection<Result> fill() {
        period = CalendarPeriod.period(beginning, ending);
        final List<InventoryPriceQty> dtos = purchaseDAO.sumBoughtInventoriesWithPeriod(beginning, ending);
        // Collections.sort reorders the returned list in place, so the DAO must hand back a
        // modifiable list.
        Collections.sort(dtos, new DtoComparator());
        final List<Result> results = new LinkedList<Result>();
        for (InventoryPriceQty inventoryPriceQty : dtos) {
            final Inventory inventory = inventoryPriceQty.getInventory();
            final Result result = new Result();
            result.name = inventory.getName();
            result.type = inventory.getType();
            final Double quantity = inventoryPriceQty.getQuantity();
            // The total starts as the quantity, or 0 when the quantity is null, and is multiplied
            // by the price below.
            double total = quantity != null ? quantity : 0;
            if (quantity != null) {
                // Converted to a mixed-number string: 1.5 becomes "1 1/2". A null quantity leaves
                // the string null.
                result.quantity = Fraction.getFraction(quantity).toProperString();
            }
            result.bulkPrice = inventory.getBulkPrice();
            result.boxedPrice = inventory.getBoxedPrice();
            final Double price = inventoryPriceQty.getPrice();
            result.purchasePrice = price;
            // Quantity 2.5 at price 4000 gives a total of 10000; when the price is null the total
            // is left as the quantity.
            if (price != null) total *= price;
            result.total = total;
            // The image lookup runs once per row, and only when showThumbnail is set.
            if (showThumbnail)
                result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
            results.add(result);
        }
        return results;
    }

    /**
     * One report row per price and quantity sum; several rows can share an inventory when it was
     * bought at different prices.
     */
    public static class Result {
        private Double purchasePrice;
        private Integer boxedPrice;
        private Integer bulkPrice;
        private String name;
        private String quantity;
        private String type;
        private double total;
        private File thumbnail;

        public File getThumbnail() {
            return thumbnail;
        }

        public Integer getBoxedPrice() {
            return boxedPrice;
        }

        public Integer getBulkPrice() {
            return bulkPrice;
        }

        public String getName() {
            return name;
        }

        public Double getPurchasePrice() {
            return purchasePrice;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getType() {
            return type;
        }

        public double getTotal() {
            return total;
        }
    }

    /**
     * Orders sums by inventory using InventoryComparator, then by price, then by quantity.
     */
    private static class DtoComparator implements Comparator<InventoryPriceQty>, Serializable {
        private static final long serialVersionUID = -3596464308955795846L;

        @SuppressWarnings({"unchecked"})
        private NullComparator naturalComparator = new NullComparator(false);

        private InventoryComparator inventoryComparator = new InventoryComparator();

        public int compare(InventoryPriceQty o1, InventoryPriceQty o2) {
            final int result0 = inventoryComparator.compare(o1.getInventory(), o2.getInventory());
            if (result0 != 0) return result0;
            final int result1 = naturalComparator.compare(o1.getPrice(), o2.getPrice());
            if (result1 != 0) return result1;
            // When all three keys tie this returns 0, and the stable Collections.sort keeps the
            // DAO's order.
            return naturalComparator.compare(o1.getQuantity(), o2.getQuantity());
        }
    }
}
