/*
 * Lists dormant stock: the inventories the DAO reports as active, not new and not sold since
 * sinceDate that still hold a positive balance. fill() loads replacement costs as of now and
 * current balances up front, then sorts the inventories with InventoryComparator. It copies name,
 * type, bulk price, cost and quantity into one Result for each kept inventory. sinceDate must be
 * set before fill().
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.util.InventoryComparator;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DormantInventorySource implements ReportSourcePojo {

  private Date sinceDate;
  private InventoryDAO inventoryDAO;
  private SessionFacade sessionFacade;

  public void setInventoryDAO(InventoryDAO inventoryDAO) {
    this.inventoryDAO = inventoryDAO;
  }

  public void setSessionFacade(SessionFacade sessionFacade) {
    this.sessionFacade = sessionFacade;
  }

  public void setSinceDate(Date sinceDate) {
    this.sinceDate = sinceDate;
  }

  public Date getSinceDate() {
    return sinceDate;
  }

  public Collection fill() {
    Date now = new Date();
    Map<String, Integer> costs = sessionFacade.getInventoryReplacementCostsByIdWithDate(now);
    Map<String, Double> balances = inventoryDAO.getBalancesById();
    List<Inventory> inventories = inventoryDAO.findActiveNotNewAndNotSoldSince(true ,sinceDate);
    InventoryComparator comparator = new InventoryComparator();
    Collections.sort(inventories, comparator);
    List<Result> results = new LinkedList<Result>();
    Iterator<Inventory> iter = inventories.iterator();
    while (iter.hasNext()) {
      Inventory inventory = iter.next();
      String id = inventory.getId();
      Number balance = balances.get(id);
      // A missing balance skips the inventory outright, as do zero, negative and NaN balances.
      if (balance == null || !(balance.doubleValue() > 0)) continue;
      Result result = new Result();
      result.name = inventory.getName();
      result.type = inventory.getType();
      result.bulkPrice = inventory.getBulkPrice();
      // Null when the costs map has no entry for this id.
      result.cost = costs.get(id);
      // Kept as a raw double, not as a fraction string.
      result.quantity = balance.doubleValue();
      results.add(result);
    }
    return results;
  }

  public static class Result {
    String name;
    String type;
    double quantity;
    Integer bulkPrice;
    Integer cost;

    public Integer getBulkPrice() {
      return bulkPrice;
    }

    public Integer getCost() {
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
  }
}
