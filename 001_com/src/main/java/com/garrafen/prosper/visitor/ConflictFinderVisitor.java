/*
 * Checks incoming suppliers, buyers and inventories against stored ones and against each other,
 * and groups each clash into a Conflict in one list. The setDb methods index stored entities by
 * lowercased code and by id, and index inventories also by lowercased name and type. They must run
 * before visiting, because otherwise those indexes stay empty and only clashes among visited
 * entities are found. Visits of purchases, sales, returns, payments and opnames walk down to their
 * supplier or buyer and to each flow's inventory. Each entity visit then records the entity in the
 * visited indexes, so results depend on visit order and the state builds up across calls.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.replicate.Conflict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Finds and flags conflicts amongst the visited persistents.
 *
 * @see Conflict
 *
 */
public class ConflictFinderVisitor extends EmptyPersistentVisitor {

  /**
   * Each entry starts with the entity that was clashed with and gains each later entity found to
   * clash with it.
   */
  private List<Conflict<Persistent>> conflicts = new ArrayList<>();

  /**
   * Stored inventory indexes; until setDbInventories runs, lookups in these empty maps just return
   * null.
   */
  private Map<String, Inventory> dbInventoriesByCode = Collections.emptyMap();
  private Map<String, Inventory> dbInventoriesById = Collections.emptyMap();
  private Map<NameType, Inventory> dbInventoriesByNameType = Collections.emptyMap();
  /**
   * Indexes of inventories already visited; codes here are kept as given, not lowercased, so
   * matching among visited entries is case-sensitive, unlike the stored lookups.
   */
  private Map<String, Inventory> visitedInventoriesByCode = new HashMap<>();
  private Map<String, Inventory> visitedInventoriesById = new HashMap<>();
  private Map<NameType, Inventory> visitedInventoriesByNameType = new HashMap<>();

  /**
   * Stored supplier indexes, the same scheme as inventories but without name and type.
   */
  private Map<String, Supplier> dbSuppliersByCode = Collections.emptyMap();
  private Map<String, Supplier> dbSuppliersById = Collections.emptyMap();

  /**
   * Visited supplier indexes; codes are kept as given, as for inventories.
   */
  private Map<String, Supplier> visitedSuppliersByCode = new HashMap<>();
  private Map<String, Supplier> visitedSuppliersById = new HashMap<>();


  private Map<String, Buyer> dbBuyersByCode = Collections.emptyMap();
  private Map<String, Buyer> dbBuyersById = Collections.emptyMap();

  private Map<String, Buyer> visitedBuyersByCode = new HashMap<>();
  private Map<String, Buyer> visitedBuyersById = new HashMap<>();


  /**
   * Returns the accumulating list itself, so callers see the results of later visits.
   */
  public List<Conflict<Persistent>> getConflicts() {
    return conflicts;
  }

  /**
   * Replaces the stored buyer indexes; codes are lowercased for case-insensitive lookup, and a
   * later buyer with the same lowercased code or the same id overwrites the earlier entry. getCode
   * must not return null.
   */
  public void setDbBuyers(List<Buyer> dbBuyers) {
    dbBuyersByCode = new HashMap<>(dbBuyers.size());
    dbBuyersById = new HashMap<>(dbBuyers.size());
    for (Buyer dbBuyer : dbBuyers) {
      dbBuyersByCode.put(dbBuyer.getCode().toLowerCase(), dbBuyer);
      dbBuyersById.put(dbBuyer.getId(), dbBuyer);
    }
  }

  /**
   * Same as setDbBuyers, plus an index by NameType; of two stored items with equal lowercased name
   * and type, only the last stays in that index.
   */
  public void setDbInventories(List<Inventory> dbInventories) {
    dbInventoriesByCode = new HashMap<>(dbInventories.size());
    dbInventoriesById = new HashMap<>(dbInventories.size());
    dbInventoriesByNameType = new HashMap<>(dbInventories.size());

    for (Inventory dbInventory : dbInventories) {
      dbInventoriesByCode.put(dbInventory.getCode().toLowerCase(), dbInventory);
      dbInventoriesById.put(dbInventory.getId(), dbInventory);
      dbInventoriesByNameType.put(NameType.build(dbInventory), dbInventory);
    }

  }

  /**
   * Indexes stored suppliers the same way setDbBuyers does for buyers.
   */
  public void setDbSuppliers(List<Supplier> dbSuppliers) {
    dbSuppliersByCode = new HashMap<>(dbSuppliers.size());
    dbSuppliersById = new HashMap<>(dbSuppliers.size());
    for (Supplier dbSupplier : dbSuppliers) {
      dbSuppliersByCode.put(dbSupplier.getCode().toLowerCase(), dbSupplier);
      dbSuppliersById.put(dbSupplier.getId(), dbSupplier);
    }
  }

  /**
   * A payment reaches suppliers and flows only through the purchases it covers, which are visited
   * in turn.
   */
  @Override
  public void visit(PurchasePayment purchasePayment) {
    for (Purchase purchase : purchasePayment.getPurchases()) {
      visit(purchase);
    }
  }

  @Override
  public void visit(SalePayment salePayment) {
    visitAll(salePayment.getSales());
  }

  /**
   * The supplier is checked before the flows' inventories; each kind has its own indexes, so the
   * order matters only within a kind.
   */
  @Override
  public void visit(Purchase purchase) {
    visit(purchase.getSupplier());
    visitAll(purchase.getFlows());
  }

  @Override
  public void visit(PurchaseReturn purchaseReturn) {
    visit(purchaseReturn.getSupplier());
    visitAll(purchaseReturn.getFlows());
  }

  @Override
  public void visit(Sale sale) {
    visit(sale.getBuyer());
    visitAll(sale.getFlows());
  }

  @Override
  public void visit(SaleReturn saleReturn) {
    visit(saleReturn.getBuyer());
    visitAll(saleReturn.getFlows());
  }

  /**
   * An opname has no supplier or buyer, so only its flows' inventories are checked.
   */
  @Override
  public void visit(Opname opname) {
    visitAll(opname.getFlows());
  }

  /**
   * Every flow kind reduces to checking its inventory.
   */
  @Override
  public void visit(PurchaseFlow flow) {
    visitFlow(flow);
  }

  @Override
  public void visit(PurchaseReturnFlow flow) {
    visitFlow(flow);
  }

  @Override
  public void visit(SaleFlow flow) {
    visitFlow(flow);
  }

  @Override
  public void visit(SaleReturnFlow flow) {
    visitFlow(flow);
  }

  @Override
  public void visit(OpnameFlow flow) {
    visitFlow(flow);
  }

  /**
   * Checks one supplier first against stored suppliers and then against visited ones, and records
   * it as visited either way.
   */
  @Override
  public void visit(Supplier supplier) {

    boolean foundInVisited = false;
    boolean codeConflictWithVisited = false;

    // A stored clash counts only for a supplier whose id is not already stored, because one with a
    // stored id is that same record.
    Supplier conflicting = searchConflictingDbSupplier(supplier);

    if (conflicting == null) {

      // A supplier already visited under this id is the same one reached again, for example
      // through a second purchase, and is not checked against itself.
      if (!visitedSuppliersById.containsKey(supplier.getId())) {
        conflicting = visitedSuppliersByCode.get(supplier.getCode());
        codeConflictWithVisited = (conflicting != null);
        // Set whenever the visited check ran, but read only when a clash was found.
        foundInVisited = true;
      }

    }

    if (conflicting != null) {

      // Joins the Conflict that already offers the clashed-with entity, so a third supplier with
      // the same code lands in the same group instead of a new one.
      Conflict<Persistent> conflict = Conflict.findInAvailable(conflicts, conflicting);
      if (conflict == null) {
        conflict = new Conflict<>();
        conflict.addAvailableChoice(conflicting);
        conflicts.add(conflict);
      }
      conflict.addAvailableChoice(supplier);

      // A clash among received suppliers defaults to the latest one and stays open to the user; a
      // clash with a stored supplier defaults to the stored one and is fixed.
      if (foundInVisited) {
        conflict.setDefaultChoice(supplier);
      } else {
        conflict.setDefaultChoice(conflicting);
        conflict.setFixed(true);
      }
      conflict.setUserChoice(conflict.getDefaultChoice());

    }

    // Only the first supplier seen keeps the code slot, so later ones keep joining its Conflict.
    // Example: visiting A, then B, then C, all with code S1 and new ids, gives one Conflict
    // offering A, B and C, with C as the default.
    if (!codeConflictWithVisited) {
      visitedSuppliersByCode.put(supplier.getCode(), supplier);
    }
    visitedSuppliersById.put(supplier.getId(), supplier);

  }

  /**
   * Mirrors visit(Supplier) step for step, using the buyer indexes.
   */
  @Override
  public void visit(Buyer buyer) {

    boolean foundInVisited = false;
    boolean codeConflictWithVisited = false;

    Buyer conflicting = searchConflictingDbBuyer(buyer);

    if (conflicting == null ) {

      if (!visitedBuyersById.containsKey(buyer.getId())) {
        conflicting = visitedBuyersByCode.get(buyer.getCode());
        codeConflictWithVisited = (conflicting != null);
        foundInVisited = true;
      }

    }

    if (conflicting != null) {

      Conflict<Persistent> conflict = Conflict.findInAvailable(conflicts, conflicting);
      if (conflict == null) {
        conflict = new Conflict<>();
        conflict.addAvailableChoice(conflicting);
        conflicts.add(conflict);
      }
      conflict.addAvailableChoice(buyer);
      if (foundInVisited) {
        conflict.setDefaultChoice(buyer);
      } else {
        conflict.setDefaultChoice(conflicting);
        conflict.setFixed(true);
      }
      conflict.setUserChoice(conflict.getDefaultChoice());
    }

    if (!codeConflictWithVisited) {
      visitedBuyersByCode.put(buyer.getCode(), buyer);
    }
    visitedBuyersById.put(buyer.getId(), buyer);
  }

  /**
   * Returns the stored buyer with the same lowercased code, but only for a buyer whose id is not
   * stored; otherwise it returns null.
   */
  @Nullable
  Buyer searchConflictingDbBuyer(Buyer buyer) {

    if (!dbBuyersById.containsKey(buyer.getId())) {
      return dbBuyersByCode.get(buyer.getCode().toLowerCase());
    }

    return null;
  }

  /**
   * Tries the code first and then falls back to the lowercased name and type, so an item with a
   * new id clashes with a stored item that shares either one; an item with a stored id is never
   * reported, and the result may be null.
   */
  @SuppressWarnings("ConstantConditions")
  Inventory searchConflictingDbInventory(Inventory inventory) {

    Inventory conflicting = null;
    if (!dbInventoriesById.containsKey(inventory.getId())) {
      conflicting = dbInventoriesByCode.get(inventory.getCode().toLowerCase());
      if (conflicting == null) {
        conflicting = dbInventoriesByNameType.get(NameType.build(inventory));
      }
    }

    return conflicting;
  }

  @Nullable
  Supplier searchConflictingDbSupplier(Supplier supplier) {

    if (!dbSuppliersById.containsKey(supplier.getId())) {
      return dbSuppliersByCode.get(supplier.getCode().toLowerCase());
    }

    return null;
  }

  /**
   * Shared by every flow kind; a flow matters here only through its inventory.
   */
  void visitFlow(Flow flow) {
    visit(flow.getInventory());
  }

  /**
   * Works like visit(Supplier), but with a second key: name and type are tried only when no code
   * matches, and each key keeps its first owner separately.
   */
  @Override
  public void visit(Inventory inventory) {

    boolean foundInVisited = false;
    boolean codeConflictWithVisited = false;
    boolean ntConflictWithVisited = false;

    Inventory conflicting = searchConflictingDbInventory(inventory);

    if (conflicting == null) {

      if (!visitedInventoriesById.containsKey(inventory.getId())) {
        conflicting = visitedInventoriesByCode.get(inventory.getCode());
        if (conflicting == null) {
          // Example: visited X has code P1, name Soap, type Bar, and then Y has code P2, name
          // SOAP, type bar. The codes differ but both NameTypes are (soap, bar), so Y clashes with
          // X and still takes the code slot P2.
          conflicting = visitedInventoriesByNameType.get(NameType.build(inventory));
          ntConflictWithVisited = (conflicting != null);
        } else {
          codeConflictWithVisited = true;
        }
        foundInVisited = true;
      }

    }

    if (conflicting != null) {
      Conflict<Persistent> conflict = Conflict.findInAvailable(conflicts, conflicting);
      if (conflict == null) {
        conflict = new Conflict<>();
        conflict.addAvailableChoice(conflicting);
        conflicts.add(conflict);
      }
      conflict.addAvailableChoice(inventory);

      if (foundInVisited) {
        conflict.setDefaultChoice(inventory);
      } else {
        conflict.setDefaultChoice(conflicting);
        conflict.setFixed(true);
      }
      conflict.setUserChoice(conflict.getDefaultChoice());
    }

    // The id is always recorded, so revisiting this same object skips the visited checks.
    visitedInventoriesById.put(inventory.getId(), inventory);
    if (!codeConflictWithVisited) {
      visitedInventoriesByCode.put(inventory.getCode(), inventory);
    }
    if (!ntConflictWithVisited) {
      visitedInventoriesByNameType.put(NameType.build(inventory), inventory);
    }

  }



  /**
   * Key made of a lowercased name and a lowercased type, where a null type equals only another
   * null type.
   */
  private static class NameType {

    private String name;
    private String type;


    NameType(String name, String type) {
      this.name = name;
      this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof NameType)) return false;
      NameType nameType = (NameType)obj;
      if (name != null ? !name.equals(nameType.name) : nameType.name != null) return false;
      //noinspection RedundantIfStatement
      if (type != null ? !type.equals(nameType.type) : nameType.type != null) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = name != null ? name.hashCode() : 0;
      // Combines both parts the way equals compares them, so equal keys hash alike.
      result = 29 * result + (type != null ? type.hashCode() : 0);
      return result;
    }

    /**
     * Lowercases both parts for case-insensitive matching; the name must be non-null, while a null
     * type stays null.
     */
    static NameType build(Inventory inventory) {
      return new NameType(inventory.getName().toLowerCase(),
          (inventory.getType() != null ? inventory.getType().toLowerCase() : null));

    }


  }

}
