/*
 * Moves references from old buyer, supplier and inventory records onto the records named by stored
 * id migrations, and stores those migrations. saveAll persists IdMigration rows, and renameUniques
 * prefixes the codes of each record that is the old side of a migration. execute finds every
 * record whose buyer, supplier or flow inventory is such an old record, hands them and the old
 * records to a ConflictSolverVisitor, then saves what it visited and deletes what it removed. All
 * work runs in the session from getCurrentSession, and no method commits, so the caller supplies
 * the session context and transaction.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.DuplicateDataException;
import com.garrafen.prosper.dao.IdMigrationDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.solution.IdMigration;
import com.garrafen.prosper.visitor.ConflictSolverVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Hibernate implementation of IdMigrationDAO that holds no state besides the injected session
 * factory.
 */
public class IdMigrationDAOImpl implements IdMigrationDAO {
    private static final Logger log = Logger.getLogger(IdMigrationDAOImpl.class.getPackage().getName());
    /**
     * Injected through setSessionFactory; every method dereferences it, so it must be set before
     * the first call.
     */
    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public List<IdMigration> getIdMigrations() {
        final Session session = sessionFactory.getCurrentSession();
        // Returns every stored migration, whatever its persistent class.
        return session.createQuery("from " + IdMigration.class.getName()).list();
    }

    @Override
    public void execute() {
        // Each query below matches a reference against the oldIdentifier of migrations whose
        // persistentClass equals the class bound with Hibernate.CLASS, so a Buyer migration and an
        // Inventory migration with the same old id never match each other's references.
        final Session session = sessionFactory.getCurrentSession();

        // A purchase is picked when its supplier is migrated or when any of its flows holds a
        // migrated inventory; the left join keeps purchases that have no flows, so the supplier
        // test still applies to them.
        List purchases = session
                .createQuery("select purchase from " + Purchase.class.getName() +
                        " purchase left join purchase.flows flow where " +
                        "purchase.supplier.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?) or flow.inventory.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Supplier.class, Hibernate.CLASS)
                .setParameter(1, Inventory.class, Hibernate.CLASS)
                .list();

        // Payments carry only a supplier, so only Supplier migrations are tested; sale payments
        // below likewise test only Buyer migrations.
        List purchasePayments = session
                .createQuery("select payment from " + PurchasePayment.class.getName() +
                        " payment where payment.supplier.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Supplier.class, Hibernate.CLASS)
                .list();

        List salePayments = session
                .createQuery("select payment from " + SalePayment.class.getName() +
                        " payment where payment.buyer.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Buyer.class, Hibernate.CLASS)
                .list();
        // Returns, sales and sale returns follow the purchase pattern: the party id is tested
        // against the first parameter's class, the flow inventory against Inventory.
        List purchaseReturns = session
                .createQuery("select purchaseReturn from " + PurchaseReturn.class.getName() +
                        " purchaseReturn left join purchaseReturn.flows flow where " +
                        "purchaseReturn.supplier.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?) or flow.inventory.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Supplier.class, Hibernate.CLASS)
                .setParameter(1, Inventory.class, Hibernate.CLASS)
                .list();
        List sales = session
                .createQuery("select sale from " + Sale.class.getName() +
                        " sale left join sale.flows flow where " +
                        "sale.buyer.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?) or flow.inventory.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Buyer.class, Hibernate.CLASS)
                .setParameter(1, Inventory.class, Hibernate.CLASS)
                .list();
        List saleReturns = session
                .createQuery("select saleReturn from " + SaleReturn.class.getName() +
                        " saleReturn left join saleReturn.flows flow where " +
                        "saleReturn.buyer.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?) or flow.inventory.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Buyer.class, Hibernate.CLASS)
                .setParameter(1, Inventory.class, Hibernate.CLASS)
                .list();
        // Opnames, transfers and salesman orders only refer to inventory, so only Inventory
        // migrations apply to them; the photos likewise.
        List opnames = findWithMigratedFlowInventory(session, Opname.class);
        List transfers = findWithMigratedFlowInventory(session, Transfer.class);
        List saleOrders = findWithMigratedFlowInventory(session, SaleOrder.class);
        // Photos hang directly on an inventory rather than on flows, so the match is on
        // thumbnail.inventory.
        List thumbnails = session
                .createQuery("from " + Thumbnail.class.getName() +
                        " thumbnail where thumbnail.inventory.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Inventory.class, Hibernate.CLASS)
                .list();
        // The old records themselves are also handed to the visitor, not only the records that
        // point at them.
        List<Inventory> oldInventories = findOldPersistents(session, Inventory.class);
        List<Buyer> oldBuyers = findOldPersistents(session, Buyer.class);
        List<Supplier> oldSuppliers = findOldPersistents(session, Supplier.class);

        // The size sum only sets the initial capacity; the list grows to take the lists left out
        // of it.
        List<Persistent> persistents = new ArrayList<Persistent>(oldInventories.size() + oldBuyers.size() + oldSuppliers.size() +
                purchases.size() + purchaseReturns.size() + sales.size() + saleReturns.size() + opnames.size());

        persistents.addAll(oldInventories);
        persistents.addAll(oldBuyers);
        persistents.addAll(oldSuppliers);

        // The visitor receives the records in this order: old inventories, buyers and suppliers
        // first, then each kind of transaction record, then thumbnails.
        persistents.addAll(purchases);
        persistents.addAll(purchaseReturns);
        persistents.addAll(purchasePayments);
        persistents.addAll(salePayments);
        persistents.addAll(sales);
        persistents.addAll(saleReturns);
        persistents.addAll(opnames);
        persistents.addAll(transfers);
        persistents.addAll(saleOrders);
        persistents.addAll(thumbnails);

        // With no old record and no referring record, the full tables are not loaded and nothing
        // is saved or deleted.
        if(!persistents.isEmpty()) {
            // The full tables, not just migrated rows, go to the visitor, together with every
            // migration of any class.
            List<Inventory> inventories = session.createQuery("from " + Inventory.class.getName()).list();
            List<Supplier> suppliers = session.createQuery("from " + Supplier.class.getName()).list();
            List<Buyer> buyers = session.createQuery("from " + Buyer.class.getName()).list();
            List<IdMigration> migrations = session.createQuery("from " + IdMigration.class.getName()).list();

            ConflictSolverVisitor visitor = new ConflictSolverVisitor();
            visitor.setDbBuyers(buyers);
            visitor.setDbInventories(inventories);
            visitor.setDbSuppliers(suppliers);
            visitor.setSolutions(migrations);

            // The visitor works on the loaded objects; its results reach the database only through
            // the saves and deletes below.
            visitor.visitAll(persistents);

            // Every visited record is passed to saveOrUpdate whether or not the visitor changed
            // it; the records to delete are reported separately by the visitor.
            for (Persistent persistent : persistents) {
                session.saveOrUpdate(persistent);
            }
            for (Persistent persistent : visitor.getRemovedPersistents()) {
                session.delete(persistent);
            }
        }
    }



    @Override
    public void renameUniques() {
        // Suppliers are renamed first, then buyers, then inventories; each group is the set of
        // records that are the old side of a migration of that class.
        final Session session = sessionFactory.getCurrentSession();

        renameUniquesSupplier(session);
        renameUniquesBuyer(session);
        renameUniquesInventory(session);
    }

    @Override
    public void saveAll(Collection<IdMigration> migrations) throws DuplicateDataException {
        final Session session = sessionFactory.getCurrentSession();

        // Stops at the first migration whose save throws a constraint violation; the migrations
        // saved before it stay in the session.
        for (IdMigration migration : migrations) {
            try {
                session.saveOrUpdate(migration);
            } catch (ConstraintViolationException e) {
                // Looks up both sides so the message can name the records instead of bare ids;
                // session.get returns null for an id with no row, which then shows as null in the
                // message.
                Class persistentClass = migration.getPersistentClass();
                Object oldPersistent = session.get(persistentClass, migration.getOldIdentifier());
                Object newPersistent = session.get(persistentClass, migration.getNewIdentifier());
                throw new DuplicateDataException("Migrasi dari " +
                        oldPersistent + " ke " + newPersistent + " sudah ada.", e);
            }
        }
        // Flushing here sends the queued inserts and updates to the database before returning; an
        // exception raised by this flush is outside the try and reaches the caller unwrapped.
        session.flush();
    }

    /**
     * Prefixes both name and code of every inventory that is the old side of an Inventory
     * migration; buyers and suppliers below only get their code prefixed.
     */
    private void renameUniquesInventory(Session session) throws HibernateException {
        List<Inventory> inventories = findOldPersistents(session, Inventory.class);
        for (Inventory inventory : inventories) {
            // The prefix is the current time in milliseconds written in base 36 and is computed
            // per record, so records renamed within the same millisecond share it. At 1000000 ms
            // the prefix is "lfls", and a code "B01" becomes "lflsB01".
            String prefix = Long.toString(System.currentTimeMillis(), 36);
            if(log.isLoggable(Level.FINE)) {
                log.fine("Renamed inventory code from " + inventory.getCode() + " to " + prefix + inventory.getCode());
                log.fine("Renamed inventory name from " + inventory.getName() + " to " + prefix + inventory.getName());
            }
            inventory.setName(prefix + inventory.getName());
            inventory.setCode(prefix + inventory.getCode());
            session.saveOrUpdate(inventory);
        }
    }

    /**
     * Loads the records of the given class whose id is the oldIdentifier of some migration
     * recorded for that same class; returns an empty list when no migration of the class exists.
     */
    private <T extends Persistent> List<T> findOldPersistents(Session session, Class<T> persistentClass) throws HibernateException {
        return session
                .createQuery("from " + persistentClass.getName() + " persistent where persistent.id " +
                        "in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where persistentClass=?)")
                .setParameter(0, persistentClass, Hibernate.CLASS)
                .list();
    }

    /**
     * The records of the class whose flows refer to an inventory that has an id migration.
     */
    private List findWithMigratedFlowInventory(Session session, Class<?> momentumClass) throws HibernateException {
        // Only the flow inventory is tested, so, unlike the purchase and sale queries, a record
        // without flows has a null flow after the left join and never matches.
        return session
                .createQuery("select momentum from " + momentumClass.getName() +
                        " momentum left join momentum.flows flow where " +
                        "flow.inventory.id in (select migration.oldIdentifier from " + IdMigration.class.getName() +
                        " migration where migration.persistentClass=?)")
                .setParameter(0, Inventory.class, Hibernate.CLASS)
                .list();
    }

    /**
     * Buyers keep their name; only the code gets the time prefix, saved through the shared
     * session.
     */
    private void renameUniquesBuyer(Session session) throws HibernateException {
        List<Buyer> buyers = findOldPersistents(session, Buyer.class);
        for (Buyer buyer : buyers) {
            String prefix = Long.toString(System.currentTimeMillis(), 36);
            if(log.isLoggable(Level.FINE)) {
                log.fine("Renamed buyer code from " + buyer.getCode() + " to " + prefix + buyer.getCode());
            }
            buyer.setCode(prefix + buyer.getCode());
            session.saveOrUpdate(buyer);
        }
    }

    private void renameUniquesSupplier(Session session) throws HibernateException {
        List<Supplier> suppliers = findOldPersistents(session, Supplier.class);
        for (Supplier supplier : suppliers) {
            String prefix = Long.toString(System.currentTimeMillis(), 36);
            if(log.isLoggable(Level.FINE)) {
                log.fine("Renamed supplier code from " + supplier.getCode() + " to " + prefix + supplier.getCode());
            }
            // The supplier was loaded by this session, so the changed code is written when the
            // session flushes.
            supplier.setCode(prefix + supplier.getCode());
            session.saveOrUpdate(supplier);
        }
    }
}
