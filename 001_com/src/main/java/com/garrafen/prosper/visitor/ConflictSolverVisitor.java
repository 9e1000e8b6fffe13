/*
 * Calls must come in this order: setSolutions, then the setDb methods and setReceivedPersistents
 * before the first visit, then the visits, then executeRemoval. Each migration is keyed by
 * persistent class and old id, and lookups follow chained migrations to the final id. Replacement
 * objects come from id maps built on first need from the stored list plus the received objects of
 * that class. Received objects override stored ones with the same id and are taken out of the
 * received copy. Document visits swap their supplier, buyer or flow inventories for the
 * replacement, while entity visits only collect migrated entities in a removal list.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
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
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.model.solution.IdMigration;
import com.garrafen.prosper.util.PersistentUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites references to suppliers, buyers and inventories whose ids have migrations, and records
 * the migrated entities, and the photos of migrated inventories, for removal. setSolutions must run
 * before any visit.
 */
public class ConflictSolverVisitor extends EmptyPersistentVisitor {

  /**
   * Read only when the matching id map is first built; setter calls after that do not change a map
   * already built.
   */
  private List<Buyer> dbBuyers;
  private List<Inventory> dbInventories;
  private List<Supplier> dbSuppliers;
  /**
   * Private copy made by setReceivedPersistents, which the init methods drain one class at a time.
   */
  private Collection<Persistent> receivedPersistents;
  /**
   * Keyed by the migration's class and old id; null until setSolutions runs, so a visit before
   * that fails.
   */
  private Map<UniqueId, IdMigration> idMigrationMap;

  /**
   * Filled by the entity visits and consumed by executeRemoval, which matches by identity.
   */
  private List<Persistent> removedPersistents = new ArrayList<>();

  /**
   * Built on first use by the init methods and then kept for the life of this visitor.
   */
  private Map<String, Buyer> buyerMap;
  private Map<String, Supplier> supplierMap;
  private Map<String, Inventory> inventoryMap;

  public void setDbBuyers(List<Buyer> dbBuyers) {
    this.dbBuyers = dbBuyers;
  }

  public void setDbInventories(List<Inventory> dbInventories) {
    this.dbInventories = dbInventories;
  }

  public void setDbSuppliers(List<Supplier> dbSuppliers) {
    this.dbSuppliers = dbSuppliers;
  }

  /**
   * Swaps a migrated supplier for its final target; the assert only checks the lookup when
   * assertions are enabled.
   */
  @Override
  public void visit(Purchase purchase) {
    initSupplierMap();

    String newId = findNewIdentifier(purchase.getSupplier());
    if (newId != null) {
      purchase.setSupplier(supplierMap.get(newId));
      assert purchase.getSupplier() != null : "supplierMap must contain needed supplier.";
    }
    visitAll(purchase.getFlows());
  }

  /**
   * Only the payment's own supplier is rewritten; the purchases it covers are not visited from
   * here.
   */
  @Override
  public void visit(PurchasePayment purchasePayment) {
    initSupplierMap();

    String newId = findNewIdentifier(purchasePayment.getSupplier());
    if (newId != null) {
      purchasePayment.setSupplier(supplierMap.get(newId));
      assert purchasePayment.getSupplier() != null : "supplierMap must contain needed supplier.";
    }
  }

  @Override
  public void visit(PurchaseReturn purchaseReturn) {
    initSupplierMap();

    String newId = findNewIdentifier(purchaseReturn.getSupplier());
    if (newId != null) {
      purchaseReturn.setSupplier(supplierMap.get(newId));
      assert purchaseReturn.getSupplier() != null : "supplierMap must contain needed supplier.";
    }

    visitAll(purchaseReturn.getFlows());
  }

  @Override
  public void visit(Sale sale) {
    initBuyerMap();

    String newId = findNewIdentifier(sale.getBuyer());
    if (newId != null) {
      sale.setBuyer(buyerMap.get(newId));
      assert sale.getBuyer() != null : "buyerMap must contain needed buyer.";
    }
    visitAll(sale.getFlows());
  }

  /**
   * As with purchase payments, the covered sales are not visited.
   */
  @Override
  public void visit(SalePayment salePayment) {

    initBuyerMap();

    String newId = findNewIdentifier(salePayment.getBuyer());
    if (newId != null) {
      salePayment.setBuyer(buyerMap.get(newId));
      assert salePayment.getBuyer() != null : "buyerMap must contain needed buyer.";
    }

  }

  @Override
  public void visit(SaleReturn saleReturn) {
    initBuyerMap();

    String newId = findNewIdentifier(saleReturn.getBuyer());
    if (newId != null) {
      saleReturn.setBuyer(buyerMap.get(newId));
      assert saleReturn.getBuyer() != null : "buyerMap must contain needed buyer.";
    }
    visitAll(saleReturn.getFlows());

  }

  @Override
  public void visit(Opname opname) {
    visitAll(opname.getFlows());
  }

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
   * Transfers and sale orders have no party to migrate, only the inventories of their flows.
   */
  @Override
  public void visit(Transfer transfer) {
    visitAll(transfer.getFlows());
  }

  @Override
  public void visit(TransferFlow flow) {
    visitFlow(flow);
  }

  @Override
  public void visit(SaleOrder saleOrder) {
    visitAll(saleOrder.getFlows());
  }

  /**
   * Unlike visitFlow, an inventory that is not migrated is not visited, so its supplier list is
   * left as it is, and the lookup has no assert.
   */
  @Override
  public void visit(SaleFlowOrder flow) {
    initInventoryMap();
    String newId = findNewIdentifier(flow.getInventory());
    if (newId != null) {
      flow.setInventory(inventoryMap.get(newId));
    }
  }

  @Override
  public void visit(Thumbnail thumbnail) {
    // a migrated item's photo goes with it, as its target may have one and an item has one at most
    if (findNewIdentifier(thumbnail.getInventory()) != null) {
      removedPersistents.add(thumbnail);
    }
  }

  /**
   * The migrated supplier is only marked here; nothing is removed until executeRemoval.
   */
  @Override
  public void visit(Supplier supplier) {
    if (findNewIdentifier(supplier) != null) {
      removedPersistents.add(supplier);
    }
  }

  @Override
  public void visit(Buyer buyer) {
    if (findNewIdentifier(buyer) != null) {
      removedPersistents.add(buyer);
    }
  }

  /**
   * Marks a migrated item, then rewrites its own supplier list in place through the list iterator,
   * so that list must support set.
   */
  @Override
  public void visit(Inventory inventory) {
    if (findNewIdentifier(inventory) != null) {
      removedPersistents.add(inventory);
    }
    initSupplierMap();
    for (ListIterator<Supplier> iterator = inventory.getSuppliers().listIterator(); iterator.hasNext(); ) {
      String newId = findNewIdentifier(iterator.next());
      if (newId != null) {
        iterator.set(supplierMap.get(newId));
      }
    }
  }

  /**
   * Removes from the given collection, which must allow removal through its iterator, each element
   * that is the same object as a marked one, and returns them in collection order. Equal but
   * distinct objects are kept.
   */
  public Collection<Persistent> executeRemoval(Collection<Persistent> collection) {

    List<Persistent> result = new ArrayList<>();

    for (Iterator<Persistent> iterator = collection.iterator(); iterator.hasNext(); ) {
      Persistent persistent = iterator.next();
      for (Persistent removedPersistent : removedPersistents) {
        if (removedPersistent == persistent) {
          iterator.remove();
          result.add(persistent);
        }
      }
    }

    return result;
  }

  /**
   * Follows migrations to the end of the chain. Example: with A→B and B→C for one class, B's
   * lookup of C finds nothing, so B resolves to C and so does A. A migration to the same id stops
   * at once and returns that id, which still counts as migrated.
   */
  @Nullable
  private String findNewIdentifier(Class<?> persistentClass, String id) {
    UniqueId uniqueId = new UniqueId(persistentClass, id);
    IdMigration idMigration = idMigrationMap.get(uniqueId);
    if (idMigration != null) {
      String newIdentifier = idMigration.getNewIdentifier();
      String chainedId = null;
      if (!ObjectUtils.equals(id, newIdentifier)) {
        chainedId = findNewIdentifier(persistentClass, newIdentifier);
      }
      if (chainedId != null) {
        return chainedId;
      }
      return idMigration.getNewIdentifier();
    }
    return null;
  }

  /**
   * Read-only view over the live list, so it reflects later visits.
   */
  public List<Persistent> getRemovedPersistents() {
    return Collections.unmodifiableList(removedPersistents);
  }

  /**
   * Received buyers are added after the stored ones and replace any with the same id.
   */
  private void initBuyerMap() {
    if (buyerMap == null) {
      buyerMap = PersistentUtil.createIdMap(dbBuyers);
      buyerMap.putAll(extractReceivedSavesMap(Buyer.class));
    }
  }

  /**
   * isInstance also takes subclasses of the given class; each object taken is removed from the
   * received copy, so a later call never sees it again.
   */
  private <T extends Persistent> Map<String, T> extractReceivedSavesMap(Class<T> persistentClass) {
    Map<String, T> result = new LinkedHashMap<>();
    if (receivedPersistents != null) {
      // move every received persistent of the given class into the result
      for (Iterator<Persistent> iterator = receivedPersistents.iterator(); iterator.hasNext(); ) {
        Persistent received = iterator.next();
        if (persistentClass.isInstance(received)) {
          result.put(received.getId(), (T)received);
          iterator.remove();
        }
      }
    }
    return result;

  }

  private void initSupplierMap() {
    if (supplierMap == null) {
      supplierMap = PersistentUtil.createIdMap(dbSuppliers);
      supplierMap.putAll(extractReceivedSavesMap(Supplier.class));
    }
  }

  /**
   * Copies the collection, so draining the copy never touches the caller's collection.
   */
  public void setReceivedPersistents(Collection<Persistent> receivedPersistents) {
    this.receivedPersistents = new ArrayList<>(receivedPersistents);
  }

  /**
   * Equal solutions are merged first; of several migrations for the same class and old id, the
   * last one wins. Each element must be an IdMigration, or the cast fails.
   */
  public void setSolutions(List<? extends Persistent> solutions) {

    Set<? extends Persistent> solutionSet = new LinkedHashSet<>(solutions);

    idMigrationMap = new HashMap<>(solutionSet.size());
    for (Persistent persistent : solutionSet) {
      IdMigration migration = (IdMigration)persistent;
      idMigrationMap.put(new UniqueId(migration.getPersistentClass(), migration.getOldIdentifier()),
          migration);
    }

  }

  /**
   * Shared by every flow kind except SaleFlowOrder.
   */
  private void visitFlow(Flow flow) {

    initInventoryMap();

    String newId = findNewIdentifier(flow.getInventory());
    if (newId != null) {
      flow.setInventory(inventoryMap.get(newId));
      assert flow.getInventory() != null : "inventoryMap must contain needed inventory.";
    } else {
      // a flow's item is a copy of its own, whose suppliers may still be migrated
      visit(flow.getInventory());
    }

  }

  /**
   * Received inventories are added after the stored ones and replace any with the same id.
   */
  private void initInventoryMap() {
    if (inventoryMap == null) {
      inventoryMap = PersistentUtil.createIdMap(dbInventories);
      inventoryMap.putAll(extractReceivedSavesMap(Inventory.class));
    }
  }

  /**
   * Uses the runtime class, so a migration recorded for any other class, even a superclass, is not
   * matched.
   */
  private String findNewIdentifier(Persistent persistent) {
    return findNewIdentifier(persistent.getClass(), persistent.getId());
  }

  /**
   * Map key pairing a class with an old id; a null part equals only a null part, and hashCode
   * combines the parts the way equals compares them.
   */
  private static class UniqueId {

    private Class persistentClass;
    private String oldIdentifier;


    UniqueId(Class persistentClass, String id) {
      this.persistentClass = persistentClass;
      oldIdentifier = id;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof UniqueId)) return false;
      UniqueId uniqueId = (UniqueId)obj;
      if (oldIdentifier != null ? !oldIdentifier.equals(uniqueId.oldIdentifier) : uniqueId.oldIdentifier != null)
        return false;
      //noinspection RedundantIfStatement
      if (persistentClass != null ? !persistentClass.equals(uniqueId.persistentClass) : uniqueId.persistentClass != null)
        return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = (persistentClass != null ? persistentClass.hashCode() : 0);
      result = 29 * result + (oldIdentifier != null ? oldIdentifier.hashCode() : 0);
      return result;
    }
  }
}
