/*
 * Builds the rows of a discount-list report. fill() walks the inventories from the inventory DAO
 * in InventoryComparator order and skips those without a positive balance unless depleted items
 * are requested. It keeps an inventory when any of four tests passes, tried in order: flagged for
 * the discount list, stock value at or above the cost threshold, latest purchase after the date
 * threshold, and supplied by a filter supplier; each later test runs only while the item is not
 * yet added. The cost and purchase-date maps are loaded lazily, at most once per fill() call.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.Fraction;

public class DiscountListSource implements ReportSourcePojo {

  private SessionFacade sessionFacade;

  private InventoryDAO inventoryDAO;

  private PurchaseDAO purchaseDAO;

  private Integer costThreshold;

  private Collection<Supplier> filterSuppliers;

  private Date purchaseDateTreshold;

  private boolean showCost;

  private boolean showDepleted;

  private boolean showThumbnail;

  private ThumbnailInquiryService thumbnailInquiryService;

  public void setInventoryDAO(InventoryDAO inventoryDAO) {
      this.inventoryDAO = inventoryDAO;
  }

  public void setSessionFacade(SessionFacade sessionFacade) {
      this.sessionFacade = sessionFacade;
  }

  public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
    this.purchaseDAO = purchaseDAO;
  }

  public void setCostThreshold(Integer costThreshold) {
    this.costThreshold = costThreshold;
  }

  public void setFilterSuppliers(Collection<Supplier> filterSuppliers) {
    // A null argument makes the HashSet constructor throw NullPointerException, so to turn
    // supplier filtering off, leave this setter uncalled.
    this.filterSuppliers = new HashSet<Supplier>(filterSuppliers);
  }

  public void setPurchaseDateTreshold(Date purchaseDateTreshold) {
    this.purchaseDateTreshold = purchaseDateTreshold;
  }

  public void setShowCost(boolean showCost) {
    this.showCost = showCost;
  }

  /**
   * Returns a fresh timestamp on each call, not the moment fill() ran.
   */
  public Date getDate() {
    return new Date();
  }

  public void setShowDepleted(boolean showDepleted) {
    this.showDepleted = showDepleted;
  }

  public boolean isShowThumbnail() {
    return showThumbnail;
  }

  public void setShowThumbnail(boolean showThumbnail) {
    this.showThumbnail = showThumbnail;
  }

  public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
    this.thumbnailInquiryService = thumbnailInquiryService;
  }

  @Override
    public Collection fill() {

    Date now = new Date();
    Map<String, Integer> costs = null;

    Map<String, Double> balances = inventoryDAO.getBalancesById();
    Set<Inventory> supplierInventories;
    // Without filter suppliers the set is empty, so the last test never adds anything.
    if (this.filterSuppliers != null) {
      supplierInventories = new HashSet<Inventory>(inventoryDAO.getInventoriesBySuppliers(this.filterSuppliers));
    } else {
      supplierInventories = Collections.emptySet();
    }
    List<Inventory> inventories = inventoryDAO.getInventories(true);

    InventoryComparator comparator = new InventoryComparator();
    Collections.sort(inventories, comparator);
    Map<String, Date> dateMap = null;

    List<Result> results = new LinkedList<Result>();
    Iterator<Inventory> iter = inventories.iterator();

    while (iter.hasNext()) {
      Inventory inventory = iter.next();
      String id = inventory.getId();
      Number balanceNum = balances.get(id);
      // A missing balance counts as zero, which the next line treats as depleted.
      double balance = balanceNum == null ? 0 : balanceNum.doubleValue();
      // Zero and negative balances are skipped unless showDepleted is set; writing !(balance > 0)
      // also skips NaN.
      if (!showDepleted && !(balance > 0)) continue;
      
      boolean add = false;
      // inventories flagged for the discount list are always included
      if (inventory.isIncludeDiscountList()){
        add = true;
      }
      
      Integer unitCost = null;
      // Costs are needed either for display or for the threshold test; the map is fetched for the
      // first such inventory and reused for all later ones.
      if (showCost || costThreshold != null) {
        if (costs == null) costs = sessionFacade.getInventoryReplacementCostsByIdWithDate(now);
        unitCost = costs.get(id);
      }

      // Stock value is balance times unit cost. For example, balance 2.5 and unit cost 4000 give
      // 10000, which passes a threshold of 10000 because the comparison is inclusive; a null unit
      // cost skips the test.
      if (!add && costThreshold != null && unitCost != null) {
        add = balance * unitCost >= costThreshold;
      }

      if (!add && purchaseDateTreshold != null) {
        if (dateMap == null) dateMap = purchaseDAO.mapLatestPurchaseDateByInventoryId();
        Date latest = dateMap.get(id);
        // Only a purchase strictly after the threshold date qualifies, and an inventory with no
        // recorded purchase never passes.
        if (latest != null) add = latest.compareTo(purchaseDateTreshold) > 0;
      }

      if (!add && supplierInventories.contains(inventory)) {
        add = true;
      }

      if (add) {
        Result result = new Result();
        result.name = inventory.getName();
        result.type = inventory.getType();
        result.bulkPrice = inventory.getBulkPrice();
        result.boxedPrice = inventory.getBoxedPrice();
        result.unitCost = unitCost;
        // Fraction.getFraction approximates the double and toProperString writes it as a mixed
        // number, so 2.5 becomes "2 1/2".
        result.quantity = Fraction.getFraction(balance).toProperString();
        result.artNo = inventory.getArtNo();
        // The thumbnail is looked up only for added rows, and only when requested.
        if (showThumbnail)
          result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
        results.add(result);
      }
    }

    return results;
  }

  /**
   * One report row, filled field by field in fill(). unitCost stays null when costs were not
   * loaded or have no entry for the id.
   */
  public static class Result {
    private String name;
    private String type;
    private String quantity;
    private Integer bulkPrice;
    private Integer boxedPrice;
    private String artNo;
    private Integer unitCost;
    private File thumbnail;

    public File getThumbnail() {
      return thumbnail;
    }

    public Integer getBoxedPrice() {
      return boxedPrice;
    }

    public String getArtNo() {
      return artNo;
    }

    public Integer getBulkPrice() {
      return bulkPrice;
    }

    public Integer getUnitCost() {
      return unitCost;
    }

    public String getName() {
      return name;
    }

    public String getQuantity() {
      return quantity;
    }

    public String getType() {
      return type;
    }
  }
}
