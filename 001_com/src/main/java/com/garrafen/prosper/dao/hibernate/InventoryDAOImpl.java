/*
 * Reads and writes Inventory entities through Hibernate. It finds inventories by code, name, type,
 * article number, supplier, buyer, active flag, creation date and version timestamp. It totals
 * on-hand quantities per inventory, optionally limited to one location, and looks up the latest
 * purchase price on or before a date. Every method works on the session bound to the current
 * context of the injected SessionFactory, so setSessionFactory must run first and calls must be
 * made where a current session exists. Composite methods such as getStockResults, mapById and
 * findByNameAndType build their results from simpler queries of the same class.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.CostAndTimestampDto;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.InventoryStockResult;
import com.garrafen.prosper.exposition.PropertyNameConverter;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.PurchaseFlow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.PropertyValueException;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Its collaborators arrive through setters rather than a constructor, so both fields stay null
 * until they are injected.
 */
public final class InventoryDAOImpl implements InventoryDAO {

    /**
     * Source of the current session for every query here; a call made before setSessionFactory
     * fails with a NullPointerException in getCurrentSession.
     */
    private SessionFactory sessionFactory;

    /**
     * Read only by saveAll, which hands it to PropertyNameConverterUtil. That helper calls it
     * without a null check, so it must be set before a save can fail on a property value.
     */
    private PropertyNameConverter propertyNameConverter;

    /**
     * Required to convert {@link org.hibernate.PropertyValueException} into simple validation exception.
     *
     * @param propertyNameConverter converter to user-friendly property names
     */
    public void setPropertyNameConverter(PropertyNameConverter propertyNameConverter) { this.propertyNameConverter = propertyNameConverter; }

    /**
     * Runs a named query whose text lives outside this class; setCacheable(false) keeps the result
     * out of Hibernate's query cache, so each call reads the database.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public List<Inventory> getAllInventories() {
        Session session = getCurrentSession();
        return session.getNamedQuery("InventoryDAO.allInventories")
                      .setCacheable(false)
                      .list();
    }

    /**
     * Same pattern as getAllInventories, using a different named query, uncached.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public List<Inventory> getAllInventoriesFetchOldReplacementCosts() {
        Session session = getCurrentSession();

        return session.getNamedQuery("InventoryDAO.getAllInventoriesFetchOldReplacementCosts")
                      .setCacheable(false)
                      .list();
    }

    /**
     * Sums quantities over every location of the inventory. SQL sum yields null when no Onhand row
     * exists, which is mapped to 0; for example, rows of 3 and 4.5 give 7.5, and no rows give 0.0.
     */
    @Override
    public double getBalance(final Inventory anInventory) {
        final Session session = getCurrentSession();
        final org.hibernate.Query query = session.createQuery("select sum(onhand.quantity) from Onhand onhand where onhand.inventory.id=?");
        query.setString(0, anInventory.getId());
        final Number number = (Number) query.uniqueResult();
        return number != null ? number.doubleValue() : 0;
    }

    /**
     * Reads the single Onhand row for the inventory and location pair, without summing. It returns
     * null when no row exists, and uniqueResult throws if more than one row matches.
     */
    @Override
    public Double getBalance(Inventory anInventory, Location location) {
        return (Double) sessionFactory.getCurrentSession()
                                      .createQuery("select onhand.quantity from Onhand onhand" +
                                                   " where onhand.inventory.id = :inventoryId and onhand.location.id = :locationId")
                                      .setString("inventoryId", anInventory.getId())
                                      .setString("locationId", location.getId())
                                      .uniqueResult();
    }

    /**
     * One grouped query returns an (inventory id, summed quantity) pair per inventory that has
     * Onhand rows. Inventories without rows are absent, so a map lookup for them returns null
     * rather than 0.
     */
    public Map<String, Double> getBalancesById() {
        final Session session = getCurrentSession();
        final List<?> rows = session.createQuery(
                "select onhand.inventory.id, sum(onhand.quantity) from Onhand onhand group by onhand.inventory.id ").list();
        Map<String, Double> result = new HashMap<String, Double>(rows.size());
        for (Object row1 : rows) {
            Object[] row = (Object[]) row1;
            result.put((String) row[0], (Double) row[1]);
        }
        return result;
    }

    /**
     * Same grouping as getBalancesById, restricted to Onhand rows of one location. An inventory
     * with stock only elsewhere has no entry.
     */
    public Map<String,Double> getBalancesByIdWithLocation(Location location) {
        final Session session = getCurrentSession();
        final List<?> rows = session.createQuery("select onhand.inventory.id, sum(onhand.quantity)" +
                                                 " from Onhand onhand" +
                                                 " where onhand.location.id = :locationId" +
                                                 " group by onhand.inventory.id")
                                    .setString("locationId", location.getId())
                                    .list();

        Map<String, Double> result = new HashMap<String, Double>(rows.size());
        for (Object row1 : rows) {
            Object[] row = (Object[]) row1;
            result.put((String) row[0], (Double) row[1]);
        }
        return result;
    }

    /**
     * Includes every inventory with the given active flag, sorted by name, then type. The
     * unqualified active and name resolve against the single alias i.
     */
    @SuppressWarnings({"unchecked"})
    public List<Inventory> getInventories(boolean active) {
        Session session = getCurrentSession();
        return session.createQuery("select i from Inventory i where active=? order by name, i.type")
                      .setBoolean(0, active)
                      .setCacheable(false)
                      .list();
    }

    /**
     * Unlike findByCode, this returns every match, active or not, in no fixed order.
     */
    public List<Inventory> getInventoriesByCode(String code) {
        Session session = getCurrentSession();
        return session.createQuery("from Inventory where code=?")
                      .setString(0, code)
                      .list();
    }

    /**
     * Exact match on both name and type, including inactive inventories and all duplicates;
     * findByNameAndType is the variant that returns a single active match.
     */
    public List<Inventory> getInventoriesByNameAndType(String name, String type)
    {
        Session session = getCurrentSession();
        return session.createQuery("select i from Inventory i where i.name=? and i.type=?")
                      .setString(0, name)
                      .setString(1, type)
                      .list();
    }

    /**
     * A non-null supplier selects inventories linked to that supplier id through the join. A null
     * supplier selects inventories that have no supplier at all, not every inventory.
     */
    public List<Inventory> getInventoriesBySupplier(final Supplier supplier){
        Session session = getCurrentSession();
        if (supplier != null) {
            return session.createQuery("select inventory from Inventory inventory join inventory.suppliers supplier" +
                                       " where supplier.id = :supplierId" +
                                       " order by inventory.name, inventory.type")
                          .setString("supplierId", supplier.getId())
                          .list();
        }
        else {
            return session.createQuery("select inventory from Inventory inventory" +
                                       " where inventory.suppliers.size = 0" +
                                       " order by name, inventory.type")
                          .list();
        }
    }

    /**
     * A non-empty collection is matched with an IN list of supplier ids. Because the join is not
     * distinct, an inventory linked to two of the given suppliers appears twice. A null or empty
     * collection takes the no-supplier branch, so an empty IN list is never bound.
     */
    public List<Inventory> getInventoriesBySuppliers(final Collection<Supplier> suppliers){
        Session session = getCurrentSession();
        if (suppliers != null && !suppliers.isEmpty()) {
            return session.createQuery("select inventory from Inventory inventory join inventory.suppliers supplier" +
                                       " where supplier.id in (:supplierIds)" +
                                       " order by inventory.name, inventory.type")
                          .setParameterList("supplierIds", Persistent.getIdArray(suppliers))
                          .list();
        }
        else {
            return session.createQuery("select inventory from Inventory inventory" +
                                       " where inventory.suppliers.size = 0" +
                                       " order by name, inventory.type")
                          .list();
        }
    }


    /**
     * A null supplier picks a separate named query that takes only the active flag; otherwise a
     * second named query also binds the supplier id.
     */
    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    public List<Inventory> getInventoriesWithActiveAndSupplier(boolean active, final Supplier supplier){
        Session session = getCurrentSession();
        if(supplier == null){
            return session.getNamedQuery("InventoryDAO.getInventoriesWithActiveAndSupplier.nullSupplier")
                          .setBoolean("active", active)
                          .list();
        }else {
            return session.getNamedQuery("InventoryDAO.getInventoriesWithActiveAndSupplier")
                          .setBoolean("active", active)
                          .setString("supplierId", supplier.getId())
                          .list();
        }
    }

    /**
     * Collects each inventory that appears in a SaleFlow of any sale to the buyer, once each
     * because of distinct, sorted by name and type. A null buyer falls back to all active
     * inventories.
     */
    public List<Inventory> getInventoriesByBuyer(final Buyer buyer){
        Session session = getCurrentSession();
        if(buyer != null) {
            return session.createQuery("select distinct inventory from SaleFlow flow join flow.inventory inventory join flow.sale sale" +
                                       " where sale.buyer.id=:buyerId" +
                                       " order by inventory.name, inventory.type")
                          .setString("buyerId", buyer.getId())
                          .list();
        }else {
            return getInventories(true);
        }
    }


    /**
     * Get replacement costs of inventories
     * @param inventory $Inventory
     * @param date the date limit of the purchase transaction
     * @return Last inventory replacement cost before given date.
     */
    @Nullable
    public Integer getReplacementCostWithInventoryDate(Inventory inventory, Date date){
        Session session = getCurrentSession();
        // Orders by purchase date and then purchase id, both descending, so that when several
        // purchases share the same date the one with the highest id wins.
        org.hibernate.Query query = session.createQuery(
                "SELECT flow FROM PurchaseFlow flow" +
                " WHERE flow.inventory.id=:inventoryId AND flow.purchase.date <= :date" +
                " ORDER BY flow.purchase.date desc, flow.purchase.id desc");

        query.setString("inventoryId", inventory.getId());
        // setTimestamp keeps the time of day, so a purchase later on the same day than date is
        // excluded.
        query.setTimestamp("date", date);

        // only get the latest
        query.setMaxResults(1);

        // Because the limit is one row, uniqueResult cannot throw for multiple matches; it yields
        // null when no purchase qualifies.
        final PurchaseFlow value = (PurchaseFlow) query.uniqueResult();
        // BigDecimal.intValue drops the fraction, so an allocated net price of 12.75 is returned
        // as 12.
        return value == null ? null : value.getAllocatedNetPrice().intValue();
    }

    /**
     * Builds one Query and re-binds its inventory parameter for each inventory, so it runs one
     * query per inventory after the initial load. This one orders by the flow's own date and then
     * versionTimestamp, unlike getReplacementCostWithInventoryDate, which orders by the purchase
     * date.
     */
    @Override
    public Map<String,CostAndTimestampDto> getReplacementCostsAndDatesByIdWithDate(Date date) {
        final Query query = getCurrentSession().createQuery("select flow" +
                                                            " from PurchaseFlow flow" +
                                                            " where flow.inventory=:inventory" +
                                                            " and flow.date <= :date" +
                                                            " order by flow.date desc, flow.versionTimestamp desc")
                                               .setMaxResults(1)
                                               .setTimestamp("date", date);

        // A Criteria without restrictions loads every inventory, active or not, so each one
        // receives an entry in the result.
        final Criteria criteria = getCurrentSession().createCriteria(Inventory.class);
        List<Inventory> inventories = HibernateCastUtil.listAndCast(criteria, Inventory.class);
        Map<String,CostAndTimestampDto> results = new HashMap<String, CostAndTimestampDto>(inventories.size());
        // One instance with both values null is reused for every inventory that has no purchase on
        // or before date.
        final CostAndTimestampDto nullDto = new CostAndTimestampDto(null, null);
        for (Inventory inventory : inventories) {
            // setMaxResults(1), applied when the query was built, still holds on each re-bind, so
            // uniqueResult sees at most one row.
            PurchaseFlow flow = (PurchaseFlow) query.setEntity("inventory", inventory)
                                                    .uniqueResult();
            if(flow == null) {
                results.put(inventory.getId(), nullDto);
            }else {
                final BigDecimal netPrice = flow.getAllocatedNetPrice();
                // Same truncation as before: a net price of 9.99 is stored as cost 9, together
                // with the flow's date.
                results.put(inventory.getId(), new CostAndTimestampDto(netPrice.intValue(), flow.getDate()));
            }
        }
        return results;
    }

    /**
     * Must be called before any other method, since every query goes through this factory's
     * current session.
     */
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * Joins two queries in memory: balances for all inventories, then the active inventory list.
     * The result covers only active inventories, in name and type order, with a null balance for
     * an inventory that has no Onhand rows.
     */
    public List<com.garrafen.prosper.dao.InventoryStockResult> getStockResults() {
        final Map<String, Double> balancesById = getBalancesById();
        final List<Inventory> inventories = getInventories(true);
        final List<com.garrafen.prosper.dao.InventoryStockResult> result = new ArrayList<com.garrafen.prosper.dao.InventoryStockResult>(inventories.size());
        for (Inventory inventory : inventories) {
            result.add(new com.garrafen.prosper.dao.InventoryStockResult(inventory, balancesById.get(inventory.getId())));
        }
        return result;
    }


    @Override
    @NotNull
    public List<Inventory> getWithArtNo(@NotNull String artNo) {
        // Returns every match of the named query as a list, whereas findByArtNo returns at most
        // one active inventory.
        return sessionFactory.getCurrentSession().getNamedQuery("InventoryDAO.getWithArtNo")
                             .setString("artNo", artNo)
                             .list();
    }


    @Override
    @NotNull
    public List<Inventory> getWithCreationDate(@NotNull Date beginning, @NotNull Date ending) {
        // setDate binds with Hibernate's DATE type, which carries no time of day, so only the
        // calendar days of beginning and ending are compared.
        return sessionFactory.getCurrentSession().getNamedQuery("InventoryDAO.getWithCreationDate")
                             .setDate("beginning", beginning)
                             .setDate("ending", ending)
                             .list();
    }


    /**
     * Saves each flow's inventory, not the flows themselves. An inventory shared by several flows
     * is passed to saveOrUpdate once per flow.
     */
    @Override
    public void cascadeSave(Collection<? extends Flow> flows) {
        Session session = getCurrentSession();
        for (Flow flow : flows) {
            session.saveOrUpdate(flow.getInventory());
        }
    }

    @Override
    public List<Inventory> findActiveNotNewAndNotSoldSince(boolean active, Date date) {
        // The flag and date are bound by name into a named query whose filter is defined outside
        // this class.
        return sessionFactory.getCurrentSession().getNamedQuery("InventoryDAO.findActiveNotNewAndNotSoldSince")
                             .setBoolean("active", active)
                             .setTimestamp("date", date)
                             .list();
    }

    /**
     * The flush inside the try makes Hibernate write the changes now, so a PropertyValueException
     * raised while writing is caught here and converted. If it surfaced later at commit, it would
     * bypass the conversion.
     */
    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    @Override
    public void saveAll(Collection<Inventory> inventories) {
        Session session = getCurrentSession();
        try {
            for (Inventory inventory : inventories) {
                session.saveOrUpdate(inventory);
            }
            session.flush();
        } catch (PropertyValueException e) {
            // The returned ValidationException names the property as the converter renders it, or
            // by its raw name when the converter returns null.
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    public Map<String,Double> getBalancesById(List<Inventory> inventories) {
        // Returns early so that an empty IN list is never sent to the database. The early result
        // is the immutable Collections.emptyMap, so callers must not add to it.
        if(inventories == null || inventories.isEmpty()){
            return Collections.emptyMap();
        }
        final Session session = getCurrentSession();
        // Same grouping as getBalancesById, restricted to the given inventories' ids; an inventory
        // among them with no Onhand rows has no entry.
        final List<?> rows = session.createQuery("select onhand.inventory.id, sum(onhand.quantity)" +
                                                 " from Onhand onhand" +
                                                 " where onhand.inventory.id in (:ids)" +
                                                 " group by onhand.inventory.id ")
                                    .setParameterList("ids", Persistent.getIdArray(inventories))
                                    .list();
        Map<String, Double> result = new HashMap<String, Double>(rows.size());
        for (Object row1 : rows) {
            Object[] row = (Object[]) row1;
            result.put((String) row[0], (Double) row[1]);
        }
        return result;
    }

    public Map<String,Inventory> mapById(){
        // Loads all inventories through the uncached named query and lets DaoUtil.mapIds build the
        // map.
        return DaoUtil.mapIds(getAllInventories());
    }


    public Map<String,Double> mapBalancesByIdsWithLocation(Location location) {
        // A forward-only scroll reads rows one at a time instead of materialising a list; the
        // finally block closes the cursor even if reading fails.
        ScrollableResults scrollableResults = sessionFactory.getCurrentSession().getNamedQuery("InventoryDAO.mapBalancesByIdsWithLocation")
                                                            .setString("locationId", location.getId())
                                                            .scroll(ScrollMode.FORWARD_ONLY);

        Map<String, Double> map = new HashMap<String, Double>();
        try {
            while(scrollableResults.next()){
                // Map.put returns the value that was replaced. The assert catches a repeated key
                // only when assertions are enabled; otherwise a later row silently overwrites an
                // earlier one.
                Number num = map.put(scrollableResults.getString(0), scrollableResults.getDouble(1));
                assert num == null : "must be unique";
            }
        } finally {
            scrollableResults.close();
        }
        return map;
    }

    public Map<String,Double> mapBalancesByLocationWithInventory(Inventory inventory) {
        // Mirror of mapBalancesByIdsWithLocation, fixing the inventory instead of the location;
        // keys come from the first column of the named query.
        ScrollableResults scrollableResults = sessionFactory.getCurrentSession().getNamedQuery("InventoryDAO.mapBalancesByLocationWithInventory")
                                                            .setString("inventoryId", inventory.getId())
                                                            .scroll(ScrollMode.FORWARD_ONLY);

        Map<String, Double> map = new HashMap<String, Double>();
        try {
            while(scrollableResults.next()){
                // Same duplicate-key check as above, active only when assertions are enabled.
                Number num = map.put(scrollableResults.getString(0), scrollableResults.getDouble(1));
                assert num == null : "must be unique";
            }
        } finally {
            scrollableResults.close();
        }
        return map;
    }

    /**
     * The one place that reaches the session for most methods; a few methods call
     * sessionFactory.getCurrentSession directly to the same effect.
     */
    private Session getCurrentSession(){
        return sessionFactory.getCurrentSession();
    }

    @Override
    @Nullable
    public Inventory findByArtNo(@Nullable String artNo) {
        // A null argument returns null without running a query.
        if (artNo == null) {
            return null;
        }
        // Only active inventories match. The one-row limit, with no ordering, means several active
        // matches yield one of them rather than a NonUniqueResultException.
        return (Inventory) getCurrentSession().createQuery("select i from Inventory i where i.artNo = :artNo and i.active=true")
                                              .setMaxResults(1)
                                              .setParameter("artNo", artNo)
                                              .setCacheable(false)
                                              .uniqueResult();
    }

    @Override
    @Nullable
    public Inventory findByCode(String code) {
        if (code == null) {
            return null;
        }
        // Same pattern as findByArtNo: active only, at most one row, and which row wins among
        // duplicates is not fixed by any ordering.
        return (Inventory) getCurrentSession().createQuery("select i from Inventory i where i.code = :code and i.active=true")
                                              .setMaxResults(1)
                                              .setParameter("code", code)
                                              .setCacheable(false)
                                              .uniqueResult();
    }

    @Override
    @Nullable
    public Inventory findByName(String name) {
        if (name == null) {
            return null;
        }
        // Same single-active-match pattern, keyed on the exact name.
        return (Inventory) getCurrentSession().createQuery("select i from Inventory i where i.name = :name and i.active=true")
                                              .setMaxResults(1)
                                              .setParameter("name", name)
                                              .setCacheable(false)
                                              .uniqueResult();
    }

    @Override
    @Nullable
    public Inventory findByNameAndType(String name, String type) {
        if (name == null) {
            return null;
        }
        // A null type widens the search to any type; for example, ("Bolt", null) returns some
        // active inventory named Bolt, whatever its type.
        if(type == null){
            return findByName(name);
        }
        return (Inventory) getCurrentSession().createQuery("select i from Inventory i where i.name = :name and i.type=:type and i.active=true")
                                              .setMaxResults(1)
                                              .setParameter("name", name)
                                              .setParameter("type", type)
                                              .setCacheable(false)
                                              .uniqueResult();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<String> findTypes(String name) {
        // Only active inventories with a non-null type, sorted. There is no distinct, so two
        // active inventories with the same name and type give that type twice.
        return getCurrentSession().createQuery("select i.type from Inventory i where i.name = :name and i.active=true and i.type is not null order by i.type")
                                  .setParameter("name", name)
                                  .setCacheable(false)
                                  .list();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<String> getCodes(){
        // There is no distinct here, unlike getNames, so a code shared by several active
        // inventories is listed once per inventory.
        return getCurrentSession().createQuery("select i.code from Inventory i where i.active=true order by i.code")
                                  .setCacheable(false)
                                  .list();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<String> getNames(){
        // Distinct names of active inventories, sorted; each name appears once, however many types
        // carry it.
        return getCurrentSession().createQuery("select distinct i.name from Inventory i where i.active=true order by i.name")
                                  .setCacheable(false)
                                  .list();

    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<String> getArtNos() {
        // Null article numbers are filtered out; the rest are sorted and may repeat.
        return getCurrentSession().createQuery("select i.artNo from Inventory i where i.active=true and i.artNo is not null order by i.artNo")
                                  .setCacheable(false)
                                  .list();
    }

    @Override
    public int getCountWithActive() {
        // A count query normally returns a row; the null check maps a missing result to 0.
        Number num = (Number)getCurrentSession().createQuery("select count(*) from Inventory inv where inv.active=true")
                                          .uniqueResult();
        return num == null ? 0 : num.intValue();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<String> getIdsWithActive(int limit, int offset) {
        // Paging by ordered id gives stable pages; for example, limit 50 with offset 100 returns
        // the 101st through 150th active ids.
        return getCurrentSession().createQuery("select inv.id from Inventory inv where inv.active=true order by inv.id")
                                  .setMaxResults(limit)
                                  .setFirstResult(offset)
                                  .list();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<String> getIdsWithTimestampGt(Date date, int limit, int offset) {
        // Strictly greater than date, so an inventory whose versionTimestamp equals date is
        // excluded. Results are ordered by that timestamp for incremental paging, and
        // countIdsWithTimestampGt gives the matching total.
        return getCurrentSession().createQuery("select inv.id from Inventory inv where inv.active=true and inv.versionTimestamp > :date order by inv.versionTimestamp")
                                  .setTimestamp("date", date)
                                  .setMaxResults(limit)
                                  .setFirstResult(offset)
                                  .list();
    }

    @Override
    public int countIdsWithActive() {
        // Counts the same rows that getIdsWithActive pages through, so it gives the total for that
        // paging.
        Number num = (Number)getCurrentSession().createQuery("select count(inv.id) from Inventory inv where inv.active=true")
                                          .uniqueResult();
        return num == null ? 0 : num.intValue();
    }

    @Override
    public int countIdsWithTimestampGt(Date date) {
        // Applies the same active and strictly-greater timestamp filter as getIdsWithTimestampGt.
        Number num = (Number)getCurrentSession().createQuery("select count(inv.id) from Inventory inv where inv.active=true and inv.versionTimestamp > :date")
                                          .setTimestamp("date", date)
                                          .uniqueResult();
        return num == null ? 0 : num.intValue();
    }

    @Override
    public Inventory loadWithId(String id) {
        // Session.load may return an uninitialised proxy without querying; a missing id surfaces
        // as an ObjectNotFoundException only when the proxy is first used.
        return (Inventory) getCurrentSession().load(Inventory.class, id);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public Set<Inventory> findSoldWithGe(Date beginning) {
        Set<Inventory> set = new HashSet<Inventory>();
        final Session session = getCurrentSession();
        // Inclusive lower bound: a sale flow dated exactly at beginning counts. Distinct ids mean
        // each sold inventory is loaded once.
        final Query query = session.createQuery("select distinct flow.inventory.id" +
                                                " from SaleFlow flow" +
                                                " where flow.date >= :beginning")
                                   .setTimestamp("beginning", beginning);
        List<String> identifiers = HibernateCastUtil.listAndCast(query, String.class);
        for(String identifier : identifiers){
            // Each id becomes a proxy through session.load, so building the set does not issue one
            // select per inventory.
            final Inventory inventory = (Inventory) session.load(Inventory.class, identifier);
            set.add(inventory);
        }
        return set;
    }
}
