/*
 * Provides Hibernate-backed loading, saving, merging and deleting for any Persistent entity,
 * working on the SessionFactory's current session. Each save or merge method first runs
 * recalculate, which calls ensure on Ensurable entities and stores a digest from the Expositor.
 * After a successful write it flushes and clears the session, so entities are detached when the
 * call returns. deleteAll and saveAllAsTransient order their input with DependencyComparator, in
 * opposite directions. The inner InitializerVisitor walks an entity graph and loads the lazy state
 * of detached objects so they can be used outside a session. The sessionFactory and expositor
 * setters must be called before the methods that use them.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.GenericDAO;
import com.garrafen.prosper.exposition.Expositor;
import com.garrafen.prosper.exposition.PropertyNameConverter;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.model.momentum.Ensurable;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.FlowsAware;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Numerable;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.solution.IdMigration;
import com.garrafen.prosper.util.DependencyComparator;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.visitor.AbstractPersistentVisitor;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Hibernate;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.PropertyValueException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Holds no per-call state beyond the injected collaborators. Every method asks sessionFactory for
 * its current session, so calls must run where the SessionFactory can supply one.
 */
public class GenericDAOImpl implements GenericDAO {
    private static final Logger log = Logger.getLogger(GenericDAOImpl.class.getPackage().getName());


    private SessionFactory sessionFactory;
    /**
     * Used only to turn a PropertyValueException from a save or merge into the exception rethrown
     * to callers.
     */
    private PropertyNameConverter propertyNameConverter;
    /**
     * Computes the data digest that recalculate stores on each entity before it is written.
     */
    private Expositor expositor;

    /**
     * @param propertyNameConverter the propertyNameConverter to set
     */
    public void setPropertyNameConverter(PropertyNameConverter propertyNameConverter) {
        this.propertyNameConverter = propertyNameConverter;
    }

    public void setExpositor(Expositor expositor) {
        this.expositor = expositor;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Momentum> getAllMomentums() {
        Session session = sessionFactory.getCurrentSession();
        // HQL over the Momentum class name. Hibernate's polymorphic queries also return rows of
        // every mapped subclass.
        return session.createQuery("from " +
                Momentum.class.getName()).list();
    }

    @Override
    public MomentumNumber getLastNumber(Class clazz, int month, int year, char computerId) {
        // Checked only when assertions are enabled. Otherwise the query runs for whatever class is
        // passed.
        assert Numerable.class.isAssignableFrom(clazz) : "This method is intended for classes implementing " + Numerable.class.getSimpleName() + ".";
        Session session = sessionFactory.getCurrentSession();
        // Filters to one computer, year and month, then sorts so the highest sequence comes first.
        // setMaxResults(1) keeps that row, and uniqueResult gives null when the month has no
        // number yet. Example: stored sequences 3, 7 and 5 for the same computer and month give
        // the number with sequence 7.
        return (MomentumNumber)session.createQuery(
                "select numerable.number from " +
                clazz.getName() +
                " numerable where numerable.number.computer= :computerId and numerable.number.year=:year and numerable.number.month=:month o" +
                "rder by numerable.number.year desc, numerable.number.month desc, numerable.number.sequence desc"
        ).setCharacter("computerId", computerId)
                .setInteger("year", year)
                .setInteger("month", month)
                .setMaxResults(1).uniqueResult();
    }

    /**
     * Sets the SessionFactory to be used
     * @param sessionFactory the SessionFactory to use
     */
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public void delete(Persistent object) {
        Session session = sessionFactory.getCurrentSession();
        // Loads by the object's class and id, so the passed instance itself need not be attached
        // to this session.
        Object loaded = session.load(object.getClass(), object.getId());
        if (loaded instanceof FlowsAware) {
            FlowsAware flowsAware = (FlowsAware)loaded;
            // The loaded entity's flows collection is emptied before the entity is deleted, and
            // both changes go out in the same flush.
            flowsAware.getFlows().clear();
        }
        session.delete(loaded);
        // Flushing makes the SQL delete run before returning, so a constraint failure surfaces
        // from this call rather than at commit.
        session.flush();
    }

    @Override
    public Collection<? extends Persistent> deleteAll(Collection<? extends Persistent> objects) {
        // Copies the input so the caller's collection is not reordered.
        List<Persistent> list = new ArrayList<Persistent>(objects);
        // Uses the reverse of the DependencyComparator order that saveAllAsTransient uses when
        // saving.
        Comparator<Persistent> comparator = Collections.reverseOrder(new DependencyComparator());
        Collections.sort(list, comparator);
        Session session = sessionFactory.getCurrentSession();
        List<Persistent> deleted = new ArrayList<Persistent>();
        for (Persistent persistent : list) {
            // Objects without an id, and ids with no row (get returns null), are skipped and left
            // out of the returned list.
            if (persistent.getId() != null) {
                Object loaded = session.get(persistent.getClass(), persistent.getId());
                if (loaded != null) {
                    if (loaded instanceof FlowsAware) {
                        FlowsAware flowsAware = (FlowsAware)loaded;
                        flowsAware.getFlows().clear();
                    }
                    session.delete(loaded);
                    // Records the caller's instance, not the loaded one, so the result follows the
                    // sorted order of the input objects.
                    deleted.add(persistent);
                } 
            }
        }
        // One flush sends all queued deletes together.
        session.flush();
        return deleted;
    }

    @Override
    public <T extends Persistent> List<T> findOriginals(Collection<T> persistents) {
        Session session = sessionFactory.getCurrentSession();
        List<T> results = new LinkedList<T>();
        for (Persistent persistent : persistents) {
            // Adds one entry per input, in input order. get returns null when no row has the id,
            // so the list may contain nulls.
            results.add((T)session.get(persistent.getClass(), persistent.getId()));
        }
        return results;
    }

    @Override
    public <T extends Persistent> Collection<T> identifyTransient(Collection<T> collection) {
        List<T> results = new ArrayList<T>(collection.size());
        Session session = sessionFactory.getCurrentSession();
        for (T persistent : collection) {
            // Counts rows of the object's own class that carry its id, with the id bound as a
            // string.
            Number count = (Number)session.createQuery(
                    "select count(*) from " +
                    persistent.getClass().getName() +
                    " where id=?").setString(0, persistent.getId()).uniqueResult();
            // A count of 0 marks the object as transient. The result keeps input order and is
            // empty when every object has a row.
            if (count == null || count.intValue() == 0) {
                results.add(persistent);
            }
        }
        return results;
    }

    @Override
    public void initialize(Persistent persistent) {
        if (persistent != null) {
            // A fresh visitor per call captures the session that is current when it is
            // constructed.
            PersistentVisitor visitor = new InitializerVisitor();
            persistent.acceptVisitor(visitor);
        }
    }

    @Override
    public void initializeAll(Collection<? extends Persistent> persistents) {
        // One visitor, and so one session, serves the whole collection.
        PersistentVisitor visitor = new InitializerVisitor();
        for (Persistent persistent : persistents) {
            persistent.acceptVisitor(visitor);
        }
    }

    @Override
    public void save(Persistent object) {
        // Runs before saveOrUpdate so the stored digest matches the state being written.
        recalculate(object);
        Session session = sessionFactory.getCurrentSession();
        try {
            session.saveOrUpdate(object);
            session.flush();
            // clear detaches every entity the session holds, including ones loaded earlier in it,
            // so callers hold detached objects afterwards.
            session.clear();
        } catch (PropertyValueException e) {
            // The utility builds the exception from propertyNameConverter and returns it, and it
            // is thrown here.
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    @Override
    public Persistent merge(Persistent object) throws ValidationException {
        recalculate(object);
        Session session = sessionFactory.getCurrentSession();
        try {
            // merge copies the object's state onto a managed instance and returns that instance.
            // The argument is not attached, and after clear the returned copy is detached too.
            Persistent saved = (Persistent)session.merge(object);
            session.flush();
            session.clear();
            return saved;
        } catch (PropertyValueException e) {
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    /**
     * Order matters: ensure runs first so the digest covers the state after ensure. Swapping the
     * two steps would store a digest of the earlier state.
     */
    private void recalculate(Persistent object) {
        if (object instanceof Ensurable) {
            ((Ensurable)object).ensure();
        }
        object.setDataDigest(expositor.digest(object));
    }

    @Override
    public void saveAll(Collection<? extends Persistent> objects) {
        Session session = sessionFactory.getCurrentSession();
        try {
            for (Persistent object : objects) {
                recalculate(object);
                session.saveOrUpdate(object);
            }
            // Every object is queued first and one flush writes them all. If a
            // PropertyValueException is thrown, the session is not cleared.
            session.flush();
            session.clear();
        } catch (PropertyValueException e) {
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    @Override
    public <T extends Persistent> Collection<T> mergeAll(Collection<T> objects) throws ValidationException {
        List<T> list = new ArrayList<T>();
        Session session = sessionFactory.getCurrentSession();
        try {
            for (Persistent object : objects) {
                recalculate(object);
                // Collects the merged copies, not the arguments, in iteration order.
                list.add((T)session.merge(object));
            }
            session.flush();
            session.clear();
            return list;
        } catch (PropertyValueException e) {
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    @Override
    public void saveAllAsTransient(Collection<? extends Persistent> collection) {
        List<Persistent> list = new ArrayList<Persistent>(collection);
        // Sorts in ascending DependencyComparator order, the opposite of deleteAll.
        Collections.sort(list, new DependencyComparator());
        Session session = sessionFactory.getCurrentSession();
        // Clearing first gives the visitor an empty persistence context, with nothing left from
        // earlier work in this session.
        session.clear();
        try {
            // One visitor, built with this session and the expositor, handles the whole sorted
            // list.
            CascadeMergeVisitor visitor = new CascadeMergeVisitor(session, expositor);
            for (Persistent persistent : list) {
                // The guard avoids building the message string when FINE logging is off.
                if (log.isLoggable(Level.FINE)) {
                    log.fine("Saving " + persistent);
                }
                // Checked only when assertions are enabled.
                assert persistent.getId() != null : "This method is intended for persistent classes.";
                recalculate(persistent);
                // Each object is recalculated first, then handed to the visitor.
                persistent.acceptVisitor(visitor);
            }
            session.flush();
        } catch (PropertyValueException e) {
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
        // Reached only on success. When a PropertyValueException is converted and thrown, this
        // second clear is skipped.
        session.clear();
    }

    @Override
    public <T extends Persistent> T getWithId(Class<T> clazz, Serializable id) {
        // Returns null when no row has this id.
        return (T)sessionFactory.getCurrentSession().get(clazz, id);

    }

    @Override
    public <T extends Persistent> T getWithIdForUpdate(Class<? extends Persistent> clazz, Serializable id) {
        // Null when no row has this id; otherwise read with select ... for update.
        return (T) sessionFactory.getCurrentSession().get(clazz, id, LockOptions.UPGRADE);
    }

    /**
     * Each visit follows the same steps. If the entity or its collections are uninitialized, lock
     * with LockMode.NONE reattaches the detached instance without a database lock or version
     * check. Hibernate.initialize then loads its state, and evict detaches it again. Most visits
     * then recurse into related entities. Null arguments return at once in every visit except the
     * Location one.
     */
    private class InitializerVisitor extends AbstractPersistentVisitor {
        /**
         * Captured when the visitor is built, so the visitor must be used while that session is
         * still current.
         */
        private Session session = sessionFactory.getCurrentSession();
        @Override
        public void visit(Inventory inventory) {
            if (inventory == null) {
                return;
            }
            if (!Hibernate.isInitialized(inventory) || !Hibernate.isInitialized(inventory.getSuppliers())) {
                session.lock(inventory, LockMode.NONE);
                Hibernate.initialize(inventory);
                Hibernate.initialize(inventory.getSuppliers());
                // Suppliers are visited only inside this branch. An inventory whose proxy and
                // suppliers are already loaded is left as it is.
                this.visitAll(inventory.getSuppliers());
                session.evict(inventory);
            }
        }

        @Override
        public void visit(Supplier supplier) {
            if (supplier == null) {
                return;
            }
            if (!Hibernate.isInitialized(supplier)) {
                session.lock(supplier, LockMode.NONE);
                Hibernate.initialize(supplier);
                session.evict(supplier);
            }
        }

        @Override
        public void visit(Sale sale) {
            if (sale == null) {
                return;
            }
            // Only the entity and its flows are tested. deletedFlowIds are loaded in the same
            // branch, while the sale is attached.
            if (!Hibernate.isInitialized(sale) || !Hibernate.isInitialized(sale.getFlows())) {
                session.lock(sale, LockMode.NONE);
                Hibernate.initialize(sale);
                Hibernate.initialize(sale.getFlows());
                Hibernate.initialize(sale.getDeletedFlowIds());
                session.evict(sale);
            }
            // Recursion into flows, buyer and salesman happens even when the sale was already
            // loaded, so nested proxies still get initialized.
            this.visitAll(sale.getFlows());
            this.visit(sale.getBuyer());
            this.visit(sale.getSalesman());
        }

        @Override
        public void visit(SaleOrder saleOrder) {
            if (saleOrder == null) {
                return;
            }
            if (!Hibernate.isInitialized(saleOrder) || !Hibernate.isInitialized(saleOrder.getFlows())) {
                session.lock(saleOrder, LockMode.NONE);
                Hibernate.initialize(saleOrder);
                Hibernate.initialize(saleOrder.getFlows());
                Hibernate.initialize(saleOrder.getDeletedFlowIds());
                session.evict(saleOrder);
            }
            this.visitAll(saleOrder.getFlows());
            this.visit(saleOrder.getBuyer());
            this.visit(saleOrder.getSalesman());
        }

        @Override
        public void visit(Salesman salesman) {
            if (salesman == null) {
                return;
            }
            if (!Hibernate.isInitialized(salesman)) {
                session.lock(salesman, LockMode.NONE);
                Hibernate.initialize(salesman);
                session.evict(salesman);
            }
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.SaleFlow flow) {
            if (flow == null) {
                return;
            }
            // Loads only the flow itself. Its inventory goes through visit(Inventory), which also
            // handles suppliers.
            this.genericVisit(flow);
            this.visit(flow.getInventory());
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.SaleFlowOrder saleFlowOrder) {
            if (saleFlowOrder == null) {
                return;
            }
            this.genericVisit(saleFlowOrder);
            this.visit(saleFlowOrder.getInventory());
        }

        @Override
        public void visit(Buyer buyer) {
            if (buyer == null) {
                return;
            }
            if (!Hibernate.isInitialized(buyer) || !Hibernate.isInitialized(buyer.getAccounts())) {
                session.lock(buyer, LockMode.NONE);
                Hibernate.initialize(buyer);
                Hibernate.initialize(buyer.getAccounts());
                session.evict(buyer);
            }
            this.visit(buyer.getSalesman());
            // Each account is loaded through genericVisit after the buyer has been evicted.
            this.visitAll(buyer.getAccounts());
        }

        @Override
        public void visit(Account account) {
            if (account == null) {
                return;
            }
            this.genericVisit(account);
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.TransferFlow transferFlow) {
            if (transferFlow == null) {
                return;
            }
            this.genericVisit(transferFlow);
            this.visit(transferFlow.getInventory());
        }

        @Override
        public void visit(Transfer transfer) {
            if (transfer == null) {
                return;
            }
            if (!Hibernate.isInitialized(transfer) || !Hibernate.isInitialized(transfer.getFlows())) {
                session.lock(transfer, LockMode.NONE);
                Hibernate.initialize(transfer);
                Hibernate.initialize(transfer.getFlows());
                Hibernate.initialize(transfer.getDeletedFlowIds());
                session.evict(transfer);
            }
            this.visitAll(transfer.getFlows());
        }

        @Override
        public void visit(Bonus bonus) {
            if (bonus == null) {
                return;
            }
            this.genericVisit(bonus);
            this.visit(bonus.getSalesman());
        }

        @Override
        public void visit(Clearing clearing) {
            if (clearing == null) {
                return;
            }
            this.genericVisit(clearing);
            this.visit(clearing.getGiro());
        }

        @Override
        public void visit(Commission commission) {
            if (commission == null) {
                return;
            }
            this.genericVisit(commission);
        }

        @Override
        public void visit(Expense expense) {
            if (expense == null) {
                return;
            }
            this.genericVisit(expense);
            this.visit(expense.getCategory());
        }

        @Override
        public void visit(ExpenseCategory expenseCategory) {
            if (expenseCategory == null) {
                return;
            }
            this.genericVisit(expenseCategory);
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.OpnameFlow flow) {
            if (flow == null) {
                return;
            }
            this.genericVisit(flow);
            this.visit(flow.getInventory());
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.PurchaseFlow flow) {
            if (flow == null) {
                return;
            }
            this.genericVisit(flow);
            this.visit(flow.getInventory());
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.PurchaseReturnFlow flow) {
            if (flow == null) {
                return;
            }
            this.genericVisit(flow);
            this.visit(flow.getInventory());
            com.garrafen.prosper.model.momentum.PurchaseFlow purchaseFlow = flow.getPurchaseFlow();
            if (purchaseFlow != null) {
                // Following the purchase flow back loads the whole originating purchase, including
                // its flows and supplier, through visit(Purchase).
                this.visit(purchaseFlow.getPurchase());
            }
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.SaleReturnFlow flow) {
            if (flow == null) {
                return;
            }
            this.genericVisit(flow);
            this.visit(flow.getInventory());
            com.garrafen.prosper.model.momentum.SaleFlow saleFlow = flow.getSaleFlow();
            if (saleFlow != null) {
                // Loads the originating sale through visit(Sale), which also walks its flows,
                // buyer and salesman.
                this.visit(saleFlow.getSale());
            }
        }

        @Override
        public void visit(Giro giro) {
            if (giro == null) {
                return;
            }
            this.genericVisit(giro);
        }

        @Override
        public void visit(IdMigration idMigration) {
            if (idMigration == null) {
                return;
            }
            this.genericVisit(idMigration);
        }

        @Override
        public void visit(Opname opname) {
            if (opname == null) {
                return;
            }
            if (!Hibernate.isInitialized(opname) || !Hibernate.isInitialized(opname.getFlows())) {
                session.lock(opname, LockMode.NONE);
                Hibernate.initialize(opname);
                Hibernate.initialize(opname.getFlows());
                Hibernate.initialize(opname.getDeletedFlowIds());
                session.evict(opname);
            }
            this.visitAll(opname.getFlows());
        }

        @Override
        public void visit(Purchase purchase) {
            if (purchase == null) {
                return;
            }
            if (!Hibernate.isInitialized(purchase) || !Hibernate.isInitialized(purchase.getFlows())) {
                session.lock(purchase, LockMode.NONE);
                Hibernate.initialize(purchase);
                Hibernate.initialize(purchase.getFlows());
                Hibernate.initialize(purchase.getDeletedFlowIds());
                session.evict(purchase);
            }
            this.visitAll(purchase.getFlows());
            this.visit(purchase.getSupplier());
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.PurchasePayment purchasePayment) {
            if (purchasePayment == null) {
                return;
            }
            // Unlike most visits, evict waits until both giros and purchases are loaded, so the
            // payment stays attached for the second initialization.
            if (!Hibernate.isInitialized(purchasePayment) || !Hibernate.isInitialized(purchasePayment.getGiros())) {
                session.lock(purchasePayment, LockMode.NONE);
                Hibernate.initialize(purchasePayment);
                Hibernate.initialize(purchasePayment.getGiros());
            }
            // Runs on every visit, after giros are loaded and before getUnmodifiableGiros is read.
            purchasePayment.renewGiros();
            if (!Hibernate.isInitialized(purchasePayment.getPurchases())) {
                // Purchases can still be lazy even when the payment and its giros were already
                // loaded, so this is tested on its own.
                session.lock(purchasePayment, LockMode.NONE);
                Hibernate.initialize(purchasePayment.getPurchases());
            }
            // Runs whether or not anything was initialized above.
            session.evict(purchasePayment);
            Set<Giro> unmodifiableGiros = purchasePayment.getUnmodifiableGiros();
            // Giros are visited only when getUnmodifiableGiros returns a set.
            if (unmodifiableGiros != null) {
                this.visitAll(unmodifiableGiros);
            }
            this.visitAll(purchasePayment.getPurchases());
        }

        @Override
        public void visit(PurchaseReturn purchaseReturn) {
            if (purchaseReturn == null) {
                return;
            }
            if (!Hibernate.isInitialized(purchaseReturn) || !Hibernate.isInitialized(purchaseReturn.getFlows())) {
                session.lock(purchaseReturn, LockMode.NONE);
                Hibernate.initialize(purchaseReturn);
                Hibernate.initialize(purchaseReturn.getFlows());
                Hibernate.initialize(purchaseReturn.getDeletedFlowIds());
                session.evict(purchaseReturn);
            }
            this.visitAll(purchaseReturn.getFlows());
            this.visit(purchaseReturn.getSupplier());
        }
        
        @Override
        public void visit(com.garrafen.prosper.model.momentum.SalePayment salePayment) {
            if (salePayment == null) {
                return;
            }
            // Follows the same order as the PurchasePayment visit, with sales in place of
            // purchases.
            if (!Hibernate.isInitialized(salePayment) || !Hibernate.isInitialized(salePayment.getGiros())) {
                session.lock(salePayment, LockMode.NONE);
                Hibernate.initialize(salePayment);
                Hibernate.initialize(salePayment.getGiros());
            }
            salePayment.renewGiros();
            if (!Hibernate.isInitialized(salePayment.getSales())) {
                session.lock(salePayment, LockMode.NONE);
                Hibernate.initialize(salePayment.getSales());
            }
            session.evict(salePayment);
            Set<Giro> unmodifiableGiros = salePayment.getUnmodifiableGiros();
            if (unmodifiableGiros != null) {
                this.visitAll(unmodifiableGiros);
            }
            this.visitAll(salePayment.getSales());
        }

        @Override
        public void visit(com.garrafen.prosper.model.momentum.SaleReturn saleReturn) {
            if (saleReturn == null) {
                return;
            }
            if (!Hibernate.isInitialized(saleReturn) || !Hibernate.isInitialized(saleReturn.getFlows())) {
                session.lock(saleReturn, LockMode.NONE);
                Hibernate.initialize(saleReturn);
                Hibernate.initialize(saleReturn.getFlows());
                Hibernate.initialize(saleReturn.getDeletedFlowIds());
                session.evict(saleReturn);
            }
            this.visitAll(saleReturn.getFlows());
            this.visit(saleReturn.getBuyer());
        }

        @Override
        public void visit(SalesmanPayoff salesmanPayoff) {
            if (salesmanPayoff == null) {
                return;
            }
            this.genericVisit(salesmanPayoff);
            this.visit(salesmanPayoff.getSalesman());
        }

        @Override
        public void visit(com.garrafen.prosper.model.Location location) {
            this.genericVisit(location);
        }

        @Override
        public void visit(Thumbnail thumbnail) {
            if (thumbnail == null) {
                return;
            }
            this.genericVisit(thumbnail);
            this.visit(thumbnail.getInventory());
        }

        /**
         * Loads only the entity itself, not its collections. An entity that is already initialized
         * is neither reattached nor evicted.
         */
        protected void genericVisit(Object obj) {
            if (!Hibernate.isInitialized(obj)) {
                session.lock(obj, LockMode.NONE);
                Hibernate.initialize(obj);
                session.evict(obj);
            }
        }
    }
}
