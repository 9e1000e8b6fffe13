/*
 * Builds an inventory-valuation report as of date. fill() runs inventory costing, loads all
 * inventories or only those of inventorySupplier, loads balances for that date and sorts with
 * InventoryComparator. It then makes one Result per inventory, with unit cost taken either from
 * replacement cost or from the cost balance, as ProsperPreferences chooses. Every inventory gets a
 * row, including those with no or zero balance. date must be set before fill(), and getSupplier()
 * has a value only after fill().
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.InventoryComparator;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.Fraction;
import org.jetbrains.annotations.Nullable;

public class InventoryCostsSource implements ReportSourcePojo {

	private InventoryDAO inventoryDAO;
	private SessionFacade sessionFacade;
	private Date date;

	private Supplier inventorySupplier;

	private String supplier;
	
	private boolean showThumbnail;

	private ThumbnailInquiryService thumbnailInquiryService;
	
	public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
	  this.thumbnailInquiryService = thumbnailInquiryService;
  }
	
	public void setShowThumbnail(boolean showThumbnail) {
	  this.showThumbnail = showThumbnail;
  }

	public void setInventorySupplier(Supplier inventorySupplier) {
		this.inventorySupplier = inventorySupplier;
	}
	
	public String getSupplier() {
		return supplier;
	}

  public Date getDate() {
    return date;
  }
	
	public void setDate(Date date) {
		this.date = date;
	}

  public void setInventoryDAO(InventoryDAO inventoryDAO) {
      this.inventoryDAO = inventoryDAO;
  }

  public void setSessionFacade(SessionFacade sessionFacade) {
      this.sessionFacade = sessionFacade;
  }

  public Collection fill() {
    sessionFacade.performInventoryCosting();

    // Label for the report; null when no supplier is chosen.
    supplier = inventorySupplier == null ? null : inventorySupplier.getNameCity();
    
    // True only when date lies strictly after the current moment, and then current balances are
    // used. A date at or before now takes the path that computes balances as of date, and a null
    // date throws here.
    boolean today = date.compareTo(new Date()) > 0;
    List<Inventory> inventories;
  	if (inventorySupplier == null) {
      inventories = inventoryDAO.getInventories(true);
  	}
  	else {
  		inventories = inventoryDAO.getInventoriesBySupplier(inventorySupplier);
  	}
    Map<String, Double> balances;
    if (today) {
      balances = inventoryDAO.getBalancesById();
    } else {
      balances = sessionFacade.mapBalancesWithDate(date);
    }
    
    Collections.sort(inventories, new InventoryComparator());
    
    ProsperPreferences pref = new ProsperPreferences();
    
    List<Result> results = new ArrayList<Result>(inventories.size());
    
    // The preference picks where unit cost comes from; both builders append rows in the sorted
    // order.
    if (pref.isUseBalanceCost()) {
      buildResultsWithBalanceCost(inventories, balances, results);
    } else {
      buildResultsWithReplacementCost(inventories, balances, results);
    }
    return results;
  }

  private void buildResultsWithReplacementCost(List<Inventory> inventories, Map<String, Double> balances, List<Result> results) {
    for (Inventory inventory : inventories) {
      Number number = balances.get(inventory.getId());
      Integer unitCost = inventory.getReplacementCost();
      // A missing balance becomes zero quantity, and the unit cost comes straight from the
      // inventory and may be null.
      Result result = new Result(inventory, number != null ? number.doubleValue() : 0, unitCost);
      assignThumbnail(inventory, result);
      results.add(result);
    }
  }

  private void buildResultsWithBalanceCost(List<Inventory> inventories, Map<String, Double> balances, List<Result> results) {
    // Cost balances are always mapped as of date, even when current quantities were chosen in
    // fill().
    Map<String, BigDecimal> costs = sessionFacade.mapCostBalancesWithDate(date);
    for (Inventory inventory : inventories) {
      Number number = balances.get(inventory.getId());
      BigDecimal cost = costs.get(inventory.getId());
      Integer unitCost = null;
      // Unit cost is total cost divided by quantity, skipped when the balance's integer part is
      // zero, so 0.5 units get no unit cost. The quotient keeps the scale of cost, 6 is the
      // rounding mode ROUND_HALF_EVEN, and intValue drops any fraction; for example, 10000 over 3
      // gives 3333 when cost has scale 0.
      if (number != null && cost != null && number.intValue() != 0) {
        unitCost = cost.divide(new BigDecimal(String.valueOf(number)), 6).intValue();
      }
      Result result = new Result(inventory, number != null ? number.doubleValue() : 0, unitCost);
      assignThumbnail(inventory, result);
      results.add(result);
    }
  }

  /**
   * With thumbnails off, the field stays null.
   */
  private void assignThumbnail(Inventory inventory, Result result) {
    if (showThumbnail) result.thumbnail = thumbnailInquiryService.getCacheableFileImageWithInventory(PersistentId.newInstance(inventory));
  }


  /**
   * One valuation row. Name, type, unit, weight and wrapping content are read live from the
   * wrapped inventory; only quantity, unit cost and thumbnail are fixed when the row is built.
   */
  public static class Result {
    private final Inventory inventory;
    private final double qty;
    private final Integer hargaPokok;
    private File thumbnail;

    public String getUnit() {
      return inventory.getUnit();
    }

    public File getThumbnail() {
      return thumbnail;
    }

    public Result(Inventory inventory, double qty, @Nullable Integer hargaPokok) {
      this.inventory = inventory;
      this.qty = qty;
      this.hargaPokok = hargaPokok;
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
     * For example, a qty of 1.75 gives "1 3/4".
     */
    public String getQuantity() {
      return Fraction.getFraction(qty).toProperString();
    }

    @Nullable
    public Integer getHargaPokok() {
      return hargaPokok;
    }

    public double getJumlah() {
      // Unit cost times quantity divided by 1000, so 3333 with qty 3 gives 9.999; the value is 0
      // when there is no unit cost.
      return hargaPokok != null ? (hargaPokok * qty / 1000) : 0d;
    }
  }
}
