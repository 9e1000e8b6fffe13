/*
 * Writes a graph of persistent records into the Hibernate session by replication, always writing
 * the records a record refers to before the record itself. Each visit method first visits the
 * references a record holds, such as supplier, buyer, salesman, giros, inventory or location, and
 * then the record. Buyers, suppliers, inventories, accounts and similar records go through
 * saveIfNotExist, which skips the write when the stored copy is newer. Payments, purchases, sales,
 * flows and similar records go through genericVisit, which runs ensure(), stores the Expositor
 * digest and saves. Every save flushes and clears the session, so nothing loaded in one step stays
 * attached in the next.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.exposition.Expositor;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.model.momentum.DeleteFlowsIdAware;
import com.garrafen.prosper.model.momentum.Ensurable;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowOrder;
import com.garrafen.prosper.model.momentum.FlowsAware;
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
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.model.solution.IdMigration;
import com.garrafen.prosper.visitor.AbstractPersistentVisitor;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;
import org.hibernate.ReplicationMode;
import org.hibernate.Session;
import org.hibernate.collection.PersistentCollection;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one Session for its whole life; because save() clears that session, any entity a caller
 * loaded from it is detached once a visit has run.
 */
class CascadeMergeVisitor extends AbstractPersistentVisitor {
    private final Session session;
    /**
     * Computes the data digest that genericVisit stores on each record before saving it.
     */
    private Expositor expositor;

    CascadeMergeVisitor(Session session, Expositor expositor) {
        this.session = session;
        this.expositor = expositor;
    }

    /**
     * Null is ignored. For an Ensurable, ensure() runs before the digest is taken, so the stored
     * digest matches the record as it stands after ensure().
     */
    private void genericVisit(@Nullable Persistent persistent) {
        if (persistent == null) {
            return;
        }

        if (persistent instanceof Ensurable) {
            Ensurable ensurable = (Ensurable) persistent;
            ensurable.ensure();
        }

        persistent.setDataDigest(expositor.digest(persistent));
        save(persistent);
    }

    /**
     * Fills in a missing version timestamp before replicating, so LATEST_VERSION always has a
     * version to compare. If a row with the same id is stored, its timestamp is copied; otherwise
     * the current time is used. The loaded copy is evicted so the session does not hold a second
     * instance with that id when replicate runs.
     */
    protected void save(Persistent persistent) {
        if (persistent.getVersionTimestamp() == null) {
            if (persistent.getId() != null) {
                Persistent loaded = (Persistent) session.get(persistent.getClass(), persistent.getId());
                if (loaded != null) {
                    persistent.setVersionTimestamp(loaded.getVersionTimestamp());
                    session.evict(loaded);
                }
            }
            if (persistent.getVersionTimestamp() == null) {
                persistent.setVersionTimestamp(new Timestamp(System.currentTimeMillis()));
            }
        }
        session.replicate(persistent, ReplicationMode.LATEST_VERSION);
        // Flushing writes the row now, and clearing detaches everything, so the next replicate of
        // a shared reference does not meet an instance already attached to the session.
        session.flush();
        session.clear();
    }

    /**
     * For each Hibernate collection property, deletes the Persistent elements that are in the
     * collection's stored snapshot but no longer in the collection. Only values that are
     * PersistentCollection instances are checked, so a plain list set by a caller yields nothing
     * to delete. A snapshot that is not a Collection, such as a map snapshot, is skipped.
     */
    protected void deleteOrphanedCollections(Persistent persistent) {
        List<PersistentCollection> collectionList = collectPersistentCollections(persistent);

        for (PersistentCollection persistentCollection : collectionList) {
            if (persistentCollection instanceof Collection) {
                Collection collection = (Collection) persistentCollection;
                Serializable storedSnapshot = persistentCollection.getStoredSnapshot();

                if (storedSnapshot instanceof Collection) {
                    for (Object orphan : (Collection) storedSnapshot) {
                        if (orphan instanceof Persistent) {
                            if (!collection.contains(orphan)) {
                                collection.remove(orphan);
                                session.delete(orphan);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * PropertyUtils.describe calls every readable getter on the record, and only the values that
     * are Hibernate collection wrappers are kept. The three reflection failures are rethrown
     * unchecked as ProsperInternalException.
     */
    protected List<PersistentCollection> collectPersistentCollections(Persistent persistent) {
        try {
            Map map = PropertyUtils.describe(persistent);
            List<PersistentCollection> list = new ArrayList<PersistentCollection>();

            for (Object o : map.values()) {
                if (o instanceof PersistentCollection) {
                    list.add((PersistentCollection) o);
                }
            }

            return list;
        } catch (IllegalAccessException e) {
            throw new ProsperInternalException(e);
        } catch (InvocationTargetException e) {
            throw new ProsperInternalException(e);
        } catch (NoSuchMethodException e) {
            throw new ProsperInternalException(e);
        }
    }

    /**
     * Writes through genericVisit when no stored row exists, when the incoming record has no
     * version timestamp, or when the stored timestamp is not later than the incoming one. Example:
     * stored T2 and incoming T1 earlier gives compareTo > 0, so nothing is written; incoming T2 or
     * later is written. The stored copy is evicted either way.
     */
    private void saveIfNotExist(@Nullable Persistent persistent) {
        if (persistent == null) {
            return;
        }

        Object o = session.get(persistent.getClass(), persistent.getId());
        if (o != null) {
            session.evict(o);
        }
        if (o == null || persistent.getVersionTimestamp() == null || ((Persistent) o).getVersionTimestamp().compareTo(persistent.getVersionTimestamp()) <= 0) {
            genericVisit(persistent);
        }
    }

    /**
     * Order of steps: drop the flows listed as deleted, save the parent with its flows set to
     * null, save each flow, put the same list back, process orphans, then delete the listed flow
     * ids. Each flow goes through its own visit, which writes its inventory and location first.
     * The parent is saved without ensure(), which would find no flows and zero its totals, so it
     * keeps the totals and digest it came with.
     */
    private <F extends Persistent, T extends Persistent & FlowsAware<F>> void visitFlowsAware(@Nullable T flowsAware) {
        if (flowsAware == null) {
            return;
        }

        // Flows whose ids are listed as deleted are taken out of the list before anything is
        // saved, so they are not written again; they are deleted from the database at the end.
        if (flowsAware instanceof DeleteFlowsIdAware) {
            DeleteFlowsIdAware deleteFlowsIdAware = (DeleteFlowsIdAware) flowsAware;

            for (Iterator<F> iterator = ((FlowsAware<F>) flowsAware).getFlows().iterator(); iterator.hasNext();) {
                F flow = iterator.next();
                if (deleteFlowsIdAware.getDeletedFlowIds().contains(flow.getId())) {
                    iterator.remove();
                }
            }
        }

        List<F> flows = ((FlowsAware<F>) flowsAware).getFlows();
        ((FlowsAware) flowsAware).setFlows(null);
        save(flowsAware);
        // acceptVisitor dispatches each flow to the visit overload for its own type, for example
        // visit(SaleReturnFlow), which also writes the sale flow it refers to.
        for (F flow : flows) {
            flow.acceptVisitor(this);
        }
        ((FlowsAware) flowsAware).setFlows(flows);
        // Orphans are found only when the restored flow list is a Hibernate PersistentCollection
        // with a snapshot; see deleteOrphanedCollections.
        deleteOrphanedCollections(flowsAware);

        if (flowsAware instanceof DeleteFlowsIdAware) {
            DeleteFlowsIdAware deleteFlowsIdAware = (DeleteFlowsIdAware) flowsAware;
            // Each listed id is looked up under getDeletedFlowClass(); ids with no stored row are
            // skipped and need no handling.
            for (String id : deleteFlowsIdAware.getDeletedFlowIds()) {
                Object flow = session.get(deleteFlowsIdAware.getDeletedFlowClass(), id);
                if (flow != null) {
                    session.delete(flow);
                }
            }
        }
    }

    /**
     * The inventory and location go through saveIfNotExist paths, so they are written only when
     * not older than the stored copies, and always before the flow row that refers to them.
     */
    private void visitFlow(@Nullable Flow flow) {
        if (flow == null) {
            return;
        }
        visit(flow.getInventory());
        visit(flow.getLocation());
        genericVisit(flow);
    }

    /**
     * Only the inventory is written first; unlike visitFlow, no location is visited.
     */
    private void visitFlowOrder(@Nullable FlowOrder flow) {
        if (flow == null) {
            return;
        }

        visit(flow.getInventory());
        genericVisit(flow);

    }

    /**
     * A giro is written only when no row with its id exists; an existing giro is never updated
     * here, unlike visit(Giro), which compares timestamps. save() is called directly, so no
     * ensure() or digest runs for these giros. A null set is skipped.
     */
    private void visitGiros(@Nullable Set<Giro> unmodifiableGiros) {
        if (unmodifiableGiros != null) {
            for (Giro giro : unmodifiableGiros) {
                // skip existing giro
                Object loadedGiro = session.get(Giro.class, giro.getId());
                if (loadedGiro == null) {
                    save(giro);
                } else {
                    session.evict(loadedGiro);
                }
            }
        }
    }

    /**
     * Giros, supplier and each purchase with its flows are written first, and the payment row
     * last.
     */
    @Override
    public void visit(@Nullable PurchasePayment purchasePayment) {
        if (purchasePayment == null) {
            return;
        }

        visitGiros(purchasePayment.getUnmodifiableGiros());
        visit(purchasePayment.getSupplier());
        for (Purchase purchase : purchasePayment.getPurchases()) {
            visit(purchase);
        }
        genericVisit(purchasePayment);
    }

    @Override
    public void visit(@Nullable SalePayment salePayment) {
        if (salePayment == null) {
            return;
        }

        // Same order as for purchase payments, with buyer and salesman in place of the supplier.
        visitGiros(salePayment.getUnmodifiableGiros());
        visit(salePayment.getBuyer());
        visit(salePayment.getSalesman());
        for (Sale sale : salePayment.getSales()) {
            visit(sale);
        }
        genericVisit(salePayment);
    }

    @Override
    public void visit(@Nullable Purchase purchase) {
        if (purchase == null) {
            return;
        }

        // The supplier is written before the purchase, whose flows are then handled by
        // visitFlowsAware.
        visit(purchase.getSupplier());
        visitFlowsAware(purchase);
    }

    @Override
    public void visit(@Nullable PurchaseReturn purchaseReturn) {
        if (purchaseReturn == null) {
            return;
        }

        visit(purchaseReturn.getSupplier());
        visitFlowsAware(purchaseReturn);
    }

    @Override
    public void visit(@Nullable Sale sale) {
        if (sale == null) {
            return;
        }

        visit(sale.getBuyer());
        visit(sale.getSalesman());
        visitFlowsAware(sale);
    }

    @Override
    public void visit(@Nullable SaleReturn saleReturn) {
        if (saleReturn == null) {
            return;
        }

        visit(saleReturn.getBuyer());
        visitFlowsAware(saleReturn);
    }

    @Override
    public void visit(@Nullable Opname opname) {
        // Null is handled inside visitFlowsAware.
        visitFlowsAware(opname);
    }

    @Override
    public void visit(@Nullable PurchaseFlow flow) {
        visitFlow(flow);
    }

    @Override
    public void visit(@Nullable PurchaseReturnFlow flow) {
        visitFlow(flow);
    }

    @Override
    public void visit(@Nullable SaleFlow flow) {
        visitFlow(flow);
    }

    @Override
    public void visit(@Nullable SaleReturnFlow flow) {
        if (flow == null) {
            return;
        }
        // The sale flow being returned is written first through visitFlow, together with its
        // inventory and location, and then the return flow.
        visitFlow(flow.getSaleFlow());
        visitFlow(flow);
    }

    @Override
    public void visit(@Nullable OpnameFlow flow) {
        visitFlow(flow);
    }

    @Override
    public void visit(@Nullable Commission commission) {
        saveIfNotExist(commission);
    }

    @Override
    public void visit(@Nullable Salesman salesman) {
        saveIfNotExist(salesman);
    }

    @Override
    public void visit(@Nullable Supplier supplier) {
        saveIfNotExist(supplier);
    }

    /**
     * The salesman and accounts are written before the buyer; accounts are visited only when that
     * collection is already loaded, see visitAll.
     */
    @Override
    public void visit(@Nullable Buyer buyer) {
        if (buyer == null) {
            return;
        }

        visit(buyer.getSalesman());
        visitAll(buyer.getAccounts());
        saveIfNotExist(buyer);
    }

    @Override
    public void visit(@Nullable Inventory inventory) {
        if (inventory == null) {
            return;
        }

        visitAll(inventory.getSuppliers());
        saveIfNotExist(inventory);
    }

    @Override
    public void visit(@Nullable IdMigration idMigration) {
        saveIfNotExist(idMigration);
    }

    @Override
    public void visit(@Nullable Giro giro) {
        saveIfNotExist(giro);
    }

    @Override
    public void visit(@Nullable Clearing clearing) {
        if (clearing == null) {
            return;
        }
        // The giro goes through visit(Giro), so it is updated when not older, unlike giros reached
        // from payments.
        visit(clearing.getGiro());
        genericVisit(clearing);
    }

    @Override
    public void visit(@Nullable Expense expense) {
        if (expense == null) {
            return;
        }

        visit(expense.getCategory());
        genericVisit(expense);
    }

    @Override
    public void visit(@Nullable Bonus bonus) {
        if (bonus == null) {
            return;
        }

        visit(bonus.getSalesman());
        genericVisit(bonus);
    }

    @Override
    public void visit(@Nullable ExpenseCategory expenseCategory) {
        saveIfNotExist(expenseCategory);
    }

    @Override
    public void visit(@Nullable SalesmanPayoff salesmanPayoff) {
        if (salesmanPayoff == null) {
            return;
        }

        visit(salesmanPayoff.getSalesman());
        genericVisit(salesmanPayoff);
    }

    @Override
    public void visit(@Nullable SaleOrder saleOrder) {
        if (saleOrder == null) {
            return;
        }

        visit(saleOrder.getBuyer());
        visit(saleOrder.getSalesman());
        visitFlowsAware(saleOrder);
    }

    @Override
    public void visit(@Nullable SaleFlowOrder saleFlowOrder) {
        visitFlowOrder(saleFlowOrder);
    }

    @Override
    public void visit(@Nullable Account account) {
        saveIfNotExist(account);
    }

    @Override
    public void visit(@Nullable Location location) {
        saveIfNotExist(location);
    }

    @Override
    public void visit(@Nullable Transfer transfer) {
        visitFlowsAware(transfer);
    }

    @Override
    public void visit(Thumbnail thumbnail) {
        if (thumbnail == null) {
            return;
        }
        // The inventory is passed straight to saveIfNotExist, so its suppliers are not visited,
        // unlike visit(Inventory).
        saveIfNotExist(thumbnail.getInventory());
        genericVisit(thumbnail);
    }

    @Override
    public void visit(@Nullable TransferFlow transferFlow) {
        // Passed straight to genericVisit, which ignores null; no inventory or location is visited
        // for this flow type.
        genericVisit(transferFlow);
    }

    /**
     * Skips a lazy Hibernate collection that has not been loaded, so a visit never triggers a
     * load; ordinary collections are always visited.
     */
    @Override
    public void visitAll(Collection<? extends Persistent> persistents) {
        if (Hibernate.isInitialized(persistents)) {
            super.visitAll(persistents);
        }
    }
}
