/*
 * Reads and writes Flow entities through the current Hibernate session. Named and inline HQL
 * queries return unit costs, last purchase and sale prices, profits, quantities and costs, keyed
 * by inventory id or salesman, and bulk updates clear unit costs. The main path is
 * performInventoryCosting. It first sets unit costs for opname, transfer, purchase and
 * purchase-return flows and evicts the query cache. It then loads the flows still without a unit
 * cost, sorted by date, and passes each one to an Applicator with a Provider, flushing and
 * clearing the session every 20 flows. PropertyValueException from saves is translated through the
 * propertyNameConverter injected by the setter.
 */
package com.garrafen.prosper.dao.hibernate;

import com.katalis.cost.Applicator;
import com.katalis.cost.NRVSubject;
import com.katalis.cost.Provider;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.exposition.PropertyNameConverter;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.util.FlowDateComparator;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.LockMode;
import org.hibernate.PropertyValueException;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hibernate implementation of {@link FlowDAO}
 */
public class FlowDAOImpl extends AbstractDAO implements
        FlowDAO {

    /**
     * Used only for the FINE-level progress messages in performInventoryCosting.
     */
    private static final Logger log = Logger.getLogger(FlowDAOImpl.class.getName());

    // queries
    private static final String UNIT_COST_QUERY_NAME = "FlowDAO.unitCostWithInventoryAndDate";
    /**
     * Named query giving the latest purchase price; CostProvider also uses it as the replacement
     * cost.
     */
    private static final String LAST_PURCHASE_PRICE_QUERY_NAME = "FlowDAO.lastPurchasePriceWithInventoryAndDate";
    /**
     * Named query giving the latest sale price; CostProvider uses it as the net realizable value.
     */
    private static final String LAST_SALE_PRICE_QUERY_NAME = "FlowDAO.lastSalePriceWithInventoryAndDate";

    /**
     * Used only when translating PropertyValueException in mergeAll and performInventoryCosting,
     * so it must be set before those calls.
     */
    private PropertyNameConverter propertyNameConverter;

    /**
     * Each DAO instance owns its own preferences object; CostProvider reads the box price percent
     * from it once, when the provider is built.
     */
    private final ProsperPreferences preferences = new ProsperPreferences();

    public void setPropertyNameConverter(PropertyNameConverter propertyNameConverter) {
        this.propertyNameConverter = propertyNameConverter;
    }

    @Override
    public List<Flow> getWithNoUnitCost() {
        List list = getCurrentSession()
                .getNamedQuery("FlowDAO.withNoUnitCost").list();
        Collections.sort(list, new FlowDateComparator());
        return list;
    }

    @Override
    public @Nullable Double countUnitCostWithInventoryAndDate(Inventory inventory,
                                                              Date date) {
        Query query = getCurrentSession()
                .getNamedQuery(UNIT_COST_QUERY_NAME);
        // The named query must return a single row of [count, cost]; internalCountUnitCost turns a
        // zero count into null.
        return internalCountUnitCost(query, inventory, date);
    }

    @Override
    public Map<String, Double> countUnitCostsByInventoryIdWithDate(Date date) {
        // Column 0 is the inventory id and column 1 the cost; if two rows share an id, the later
        // row overwrites the earlier one in the map.
        Query query = getCurrentSession().getNamedQuery("FlowDAO.unitCostsByInventoryIdWithDate");
        query.setTimestamp("date", date);
        List tuples = query.list();
        Map<String, Double> results = new HashMap<String, Double>(
                tuples.size());
        for (Object object : tuples) {
            Object[] tuple = (Object[]) object;
            String key = (String) tuple[0];
            Double value = (Double) tuple[1];
            results.put(key, value);
        }
        return results;
    }

    @Override
    public Map<String, Double> countProfitsByInventoryIdWithPeriod(Date beginning,
                                                                   Date ending) {
        // Both bounds are bound as timestamps, so the time of day in beginning and ending affects
        // which flows count.
        Query query = getCurrentSession().getNamedQuery("FlowDAO.profitsByInventoryIdWithPeriod");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        List tuples = query.list();
        Map<String, Double> results = new HashMap<String, Double>(
                tuples.size());
        for (Object object : tuples) {
            Object[] tuple = (Object[]) object;
            String key = (String) tuple[0];
            Double value = (Double) tuple[1];
            results.put(key, value);
        }
        return results;
    }

    @Override
    public Map<Salesman, Double> getSaleProfitsBySalesmanWithPeriod(Date beginning, Date ending) {
        Map<Salesman, Double> results = new HashMap<Salesman, Double>();
        Session session = getCurrentSession();
        Query query = session.getNamedQuery("FlowDAO.saleProfitsBySalesmanWithPeriod");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        // The forward-only scroll streams rows instead of loading the whole list, and the finally
        // block always closes the cursor. Here column 0 is the profit and column 1 the salesman,
        // the reverse of the salesman cost queries below.
        ScrollableResults scroll = query.scroll(ScrollMode.FORWARD_ONLY);
        try {
            while (scroll.next()) {
                Object[] objects = scroll.get();
                Salesman salesman = (Salesman) objects[1];
                Double profit = (Double) objects[0];
                results.put(salesman, profit);
            }
        } finally {
            scroll.close();
        }
        return results;
    }

    @Override
    public Map<Salesman, Double> getSaleReturnProfitsBySalesmanWithPeriod(Date beginning, Date ending) {
        Map<Salesman, Double> results = new HashMap<Salesman, Double>();
        Session session = getCurrentSession();
        Query query = session.getNamedQuery("FlowDAO.saleReturnProfitsBySalesmanWithPeriod");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        // Same column layout as the sale version: profit at index 0 and Salesman at index 1. A
        // salesman repeated in the rows keeps only the last profit.
        ScrollableResults scroll = query.scroll(ScrollMode.FORWARD_ONLY);
        try {
            while (scroll.next()) {
                Object[] objects = scroll.get();
                Salesman salesman = (Salesman) objects[1];
                Double profit = (Double) objects[0];
                results.put(salesman, profit);
            }
        } finally {
            scroll.close();
        }
        return results;
    }

    /**
     * Binds date and inventory id onto the given query, which may be reused, and reads its single
     * [count, cost] row. A count of zero yields null instead of the cost. For example, [0, null]
     * gives null and [3, 12.5] gives 12.5.
     */
    private @Nullable Double internalCountUnitCost(Query query,
                                                                Inventory inventory, Date date) {
        Object[] value = (Object[]) query
                .setTimestamp("date", date)
                .setString("inventoryId", inventory.getId()).uniqueResult();
        Integer count = (Integer) value[0];
        Double cost = (Double) value[1];
        return count > 0 ? cost : null;
    }

    @Override
    public void mergeAll(Collection<? extends Flow> flows) {
        try {
            Session session = getCurrentSession();
            for (Flow flow : flows) {
                session.saveOrUpdate(flow);
            }
            session.flush();
        } catch (PropertyValueException e) {
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    /**
     * Purchase flows without a unit cost take their allocated net price as the unit cost. The
     * entities stay managed, so the new values are written when the session next flushes.
     */
    void performPurchaseInventoryCosting() {
        List<PurchaseFlow> flows = HibernateCastUtil.listAndCast(
                getCurrentSession().createQuery("select f from PurchaseFlow f where f.unitCost is null"), PurchaseFlow.class);
        for (PurchaseFlow flow : flows) {
            flow.setUnitCost(flow.getAllocatedNetPrice().doubleValue());
        }
    }

    /**
     * Same rule as for purchases: the allocated net price becomes the unit cost of each uncosted
     * purchase-return flow.
     */
    void performPurchaseReturnInventoryCosting() {
        List<PurchaseReturnFlow> flows = HibernateCastUtil.listAndCast(
                getCurrentSession().createQuery("select f from PurchaseReturnFlow f where f.unitCost is null"), PurchaseReturnFlow.class);
        for (PurchaseReturnFlow flow : flows) {
            flow.setUnitCost(flow.getAllocatedNetPrice().doubleValue());
        }
    }

    void performOpnameInventoryCosting() {
        // A bulk update runs directly in the database, so it does not change flow objects already
        // loaded in the session.
        getCurrentSession().getNamedQuery("FlowDAO.performOpnameInventoryCosting").executeUpdate();
    }

    void performTransferInventoryCosting() {
        getCurrentSession().getNamedQuery("FlowDAO.performTransferInventoryCosting").executeUpdate();
    }
    
    @Override
    public void performInventoryCosting(Applicator<Inventory> applicator) {
        Session session = getCurrentSession();
        Query unitCostQuery = session.getNamedQuery(UNIT_COST_QUERY_NAME);
        Query nrvQuery = session.getNamedQuery(LAST_SALE_PRICE_QUERY_NAME);
        Query replacementCostQuery = session.getNamedQuery(
                LAST_PURCHASE_PRICE_QUERY_NAME);
        CostProvider provider = new CostProvider(nrvQuery, replacementCostQuery, unitCostQuery);

        performInventoryCosting(applicator, provider);
    }

    @Override
    public void performInventoryCosting(Applicator<Inventory> applicator,
                                        Provider<Inventory> provider) {
        // These four steps run before the uncosted flows are fetched, so flows whose cost comes
        // straight from their own data or from the bulk updates are settled first, and the
        // applicator handles only the rest.
        performOpnameInventoryCosting();
        performTransferInventoryCosting();
        performPurchaseInventoryCosting();
        performPurchaseReturnInventoryCosting();

        // Evicts the factory-wide query cache, so cached results from before the bulk updates
        // above are not reused by the queries that follow.
        getCurrentSession().getSessionFactory().evictQueries();
        log.fine("Getting flows not having unit cost.");

        List<Flow> flows = getWithNoUnitCost();
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "Got " + flows.size() + " flow(s).");
        }
        Session session = getCurrentSession();
        try {
            int count = 0;
            for (Flow flow : flows) {
                // session.clear below detaches every entity loaded so far, including the remaining
                // flows in the list. Locking with LockMode.NONE reattaches each flow and its
                // inventory without a version check or a database lock, so lazy loading and
                // saveOrUpdate work again.
                session.lock(flow, LockMode.NONE);
                session.lock(flow.getInventory(), LockMode.NONE);
                applicator.apply(flow, provider);
                session.saveOrUpdate(flow);
                count++;
                // Every 20 flows, pending updates are written and the first-level cache is emptied
                // to keep memory bounded. With 45 flows, flushes happen after the 20th and the
                // 40th, and the last 5 wait for the session's next flush.
                if (count % 20 == 0) {
                    session.flush();
                    session.clear();
                }
            }
        } catch (PropertyValueException e) {
            // Errors from the periodic flushes and from saveOrUpdate are translated the same way
            // as in mergeAll.
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }

    @Override
    public @Nullable Double getLastPurchasePrice(Inventory inventory, Date date) {
        Query query = getCurrentSession().getNamedQuery(LAST_PURCHASE_PRICE_QUERY_NAME);
        // Each call creates a new named query, while CostProvider reuses one query across many
        // lookups.
        return internalGetLastPurchasePrice(query, inventory, date);
    }

    @Override
    public @Nullable Double getLastSalePrice(Inventory inventory, Date date) {
        Query query = getCurrentSession().getNamedQuery(LAST_SALE_PRICE_QUERY_NAME);
        return internalGetLastSalePrice(query, inventory, date);
    }

    @Override
    public @NotNull Map<String, Double> getLastPurchasePricesByInventoryId(Date date) {
        // runs one query per inventory
        Query query = getCurrentSession().createQuery("select flow from PurchaseFlow flow where flow.inventory=:inventory and flow.date <= :date order by flow.date desc, flow.versionTimestamp desc")
                .setMaxResults(1)
                .setTimestamp("date", date);
        query.setTimestamp("date", date);
        // Loads every inventory without any restriction, then runs the prepared query once for
        // each.
        List<Inventory> inventories = HibernateCastUtil.listAndCast(getCurrentSession().createCriteria(Inventory.class), Inventory.class);
        Map<String, Double> results = new HashMap<String, Double>(inventories.size());
        for (Inventory inventory : inventories) {
            // The same Query object is rebound to each inventory. With at most one result it
            // returns the latest purchase flow on or before the date, and ties on date are broken
            // by the newer versionTimestamp.
            PurchaseFlow flow = (PurchaseFlow) query.setEntity("inventory", inventory).uniqueResult();
            // An inventory with no purchase still gets a key mapped to null, so the map holds one
            // entry per inventory.
            if (flow == null) {
                results.put(inventory.getId(),null);
                continue;
            }
            BigDecimal netPrice = flow.getAllocatedNetPrice();
            results.put(inventory.getId(), netPrice.doubleValue());
        }
        return results;
    }

    @Override
    public @NotNull Map<String, Double> getLastSalePricesByInventoryId(Date date) {
        // Column 0 is the inventory id and column 1 the price; a repeated id keeps the value of
        // the last row.
        Query quuery = getCurrentSession().getNamedQuery("FlowDAO.lastSalePricesByInventoryIdWithDate");
        quuery.setTimestamp("date", date);
        List list = quuery.list();
        Map<String, Double> results = new HashMap<String, Double>(list.size());
        for (Object o : list) {
            Object[] objects = (Object[]) o;
            String id = (String) objects[0];
            Double price = (Double) objects[1];
            results.put(id, price);
        }
        return results;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public Map<String, Double> getFlowCostsWithInventory(@NotNull Inventory inventory) {
        Query query = getCurrentSession().getNamedQuery("FlowDAO.flowCostsWithInventory");
        // Only flows of this inventory are returned; each row's first column becomes the key and
        // its second the cost.
        query.setString("inventoryId", inventory.getId());
        List tuples = query.list();
        Map<String, Double> results = new HashMap<String, Double>(
                tuples.size());
        for (Object object : tuples) {
            Object[] tuple = (Object[]) object;
            String id = (String) tuple[0];
            Double cost = (Double) tuple[1];
            results.put(id, cost);
        }
        return results;
    }

    @Override
    public Map<String, Long> getNetSaleCostsWithPeriod(Date beginning, Date ending) {
        Query query = getCurrentSession().getNamedQuery("FlowDAO.netSaleCostsWithPeriod");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        List tuples = query.list();
        Map<String, Long> results = new HashMap<String, Long>(
                tuples.size());
        for (Object object : tuples) {
            Object[] tuple = (Object[]) object;
            String id = (String) tuple[0];
            // Unlike the other maps, the cost column is read as Long, so the named query must
            // return a long value there.
            Long cost = (Long) tuple[1];
            results.put(id, cost);
        }
        return results;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public @NotNull Map<Salesman, Double> countSaleReturnsCostBySalesmanWithDate(@NotNull Date beginning, @NotNull Date ending) {
        Query query = getCurrentSession().getNamedQuery("FlowDAO.saleReturnsCostBySalesmanWithDate");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        List tuples = query.list();
        Map<Salesman, Double> results = new HashMap<Salesman, Double>(
                tuples.size());
        for (Object object : tuples) {
            Object[] tuple = (Object[]) object;
            // In these salesman cost queries the Salesman is in column 0 and the cost in column 1.
            Salesman id = (Salesman) tuple[0];
            Double cost = (Double) tuple[1];
            results.put(id, cost);
        }
        return results;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public @NotNull Map<Salesman, Double> countSalesCostBySalesmanWithDate(@NotNull Date beginning, @NotNull Date ending) {
        Query query = getCurrentSession().getNamedQuery("FlowDAO.salesCostsBySalesmanWithDate");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        List tuples = query.list();
        Map<Salesman, Double> results = new HashMap<Salesman, Double>(
                tuples.size());
        for (Object object : tuples) {
            Object[] tuple = (Object[]) object;
            Salesman id = (Salesman) tuple[0];
            Double cost = (Double) tuple[1];
            results.put(id, cost);
        }
        return results;
    }

    @Override
    public Double getSaleProfitWithPeriod(Date beginning, Date ending) {
        // setCacheable(false) keeps the result out of the query cache. Like any SQL sum, the
        // result is null when no flow matches the period.
        return (Double) getCurrentSession().getNamedQuery("FlowDAO.saleProfitWithPeriod").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setCacheable(false).
                uniqueResult();                
    }

    @Override
    public Double getSaleProfitWithPeriod(Date beginning, Date ending, Salesman salesman) {
        // Only sale flows that already have a unit cost count, and both sale-date bounds are
        // inclusive. Each row's margin plus its three discounts is summed and then negated. For
        // example, unit price 10, unit cost 7, quantity -2 and no discounts give (3 × -2) = -6,
        // returned as 6. Discounts added before the negation lower the result.
        return (Double) getCurrentSession().createQuery(
                "SELECT -sum((flow.unitPrice - flow.unitCost) * (flow.quantity) + coalesce(flow.discountAmount, 0) + coalesce(flow.absoluteDiscount, 0) + coalesce(flow.allocatedDiscountAmount, 0) ) " +
                        "FROM SaleFlow flow JOIN flow.sale sale " +
                        "WHERE flow.unitCost IS NOT NULL " +
                        "AND sale.date >= :beginning " +
                        "AND sale.date <= :ending " +
                        "AND sale.salesman.id = :salesmanId").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setString("salesmanId", salesman.getId()).
                uniqueResult();
    }

    @Override
    public Double getSaleReturnProfitWithPeriod(Date beginning, Date ending) {
        return (Double) getCurrentSession().getNamedQuery("FlowDAO.saleReturnProfitWithPeriod").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setCacheable(false).
                uniqueResult();
    }

    @Override
    public Double getSaleReturnProfitWithPeriodBuyer(Date beginning, Date ending, Buyer buyer) {
        // Sums return margins for one buyer without negation and subtracts the discounts. For
        // example, unit price 10, unit cost 7, quantity 2 and a discount of 1 give 6 - 1 = 5. The
        // period filters on the return's own date.
        return (Double) getCurrentSession().createQuery(
                "SELECT sum((flow.unitPrice - flow.unitCost) * (flow.quantity) - coalesce(flow.discountAmount, 0) - coalesce(flow.absoluteDiscount, 0) - coalesce(flow.allocatedDiscountAmount, 0)) " +
                        "FROM SaleReturnFlow flow JOIN flow.saleReturn saleReturn " +
                        "WHERE flow.unitCost IS NOT NULL " +
                        "AND saleReturn.date >= :beginning " +
                        "AND saleReturn.date <= :ending " +
                        "AND saleReturn.buyer.id = :buyerId").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setString("buyerId", buyer.getId()).
                uniqueResult();
    }

    @Override
    public Double getSaleReturnProfitWithPeriod(Date beginning, Date ending, Salesman salesman) {
        // The salesman is taken from the original sale, reached through the return flow's
        // saleFlow, while the period still filters on the return date.
        return (Double) getCurrentSession().createQuery(
                "SELECT sum((flow.unitPrice - flow.unitCost) * (flow.quantity) - coalesce(flow.discountAmount, 0) - coalesce(flow.absoluteDiscount, 0) - coalesce(flow.allocatedDiscountAmount, 0)) " +
                        "FROM SaleReturnFlow flow JOIN flow.saleReturn saleReturn JOIN flow.saleFlow saleFlow JOIN saleFlow.sale sale " +
                        "WHERE flow.unitCost IS NOT NULL " +
                        "AND saleReturn.date >= :beginning " +
                        "AND saleReturn.date <= :ending " +
                        "AND sale.salesman.id = :salesmanId").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setString("salesmanId", salesman.getId()).
                uniqueResult();
    }

    @Override
    public void updateAllUnitCostSetNull() {
        // A bulk update through a named query; like the other executeUpdate calls, it leaves flow
        // objects already loaded in the session unchanged.
        getCurrentSession().getNamedQuery("FlowDAO.updateAllUnitCostSetNull").executeUpdate();
    }

    @Override
    public int updateUnitCostSetNullWithInventory(Inventory... inventoryList) {
        // A null or empty argument returns 0 without running any query.
        if (inventoryList == null || inventoryList.length == 0)
            return 0;
        int result = getCurrentSession().
                createQuery("update Flow f set f.unitCost=null where f.inventory in (:list)").
                setParameterList("list", inventoryList).
                executeUpdate();
        // Writes any pending session changes after the bulk update, before the affected row count
        // is returned.
        getCurrentSession().flush();
        return result;
    }

    @Override
    public Map<String, Double> mapFlowQuantityWithPeriodAndLocation(Date beginning, Date ending, Location loc) {
        String sql = "FlowDAO.mapFlowQuantityWithPeriodAndLocation";
        // The keys are inventory ids from column 0. The assert catches a repeated id only when
        // assertions are enabled; otherwise the later value silently replaces the earlier one.
        ScrollableResults scrollableResults = getCurrentSession().getNamedQuery(sql).
                setString("locationId", loc.getId()).
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                scroll(ScrollMode.FORWARD_ONLY);
        Map<String, Double> map = new HashMap<String, Double>();
        try {
            while(scrollableResults.next()) {
                Double previousValue = map.put(scrollableResults.getString(0), scrollableResults.getDouble(1));
                assert previousValue == null: "must be unique";
            }
        } finally {
            scrollableResults.close();
        }
        return map;
    }

    @Override
    public Map<String, Double> mapFlowQuantityWithPeriod(Date beginning, Date ending) {
        // Quantities are summed per inventory over an inclusive date range, across all locations.
        ScrollableResults scrollableResults = getCurrentSession().createQuery("select flow.inventory.id, sum(flow.quantity) from Flow flow " +
                "where flow.date >= :beginning and flow.date <= :ending " +
                "group by flow.inventory.id").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                scroll(ScrollMode.FORWARD_ONLY);
        Map<String, Double> map = new HashMap<String, Double>();
        try {
            while(scrollableResults.next()) {
                Double previousValue = map.put(scrollableResults.getString(0), scrollableResults.getDouble(1));
                assert previousValue == null: "must be unique";
            }
        } finally {
            scrollableResults.close();
        }
        return map;
    }

    @Override
    public Map<String, BigDecimal> mapFlowCostWithPeriod(Date beginning, Date ending) {
        // A flow with no unit cost makes its product null; how such rows affect the group sum
        // depends on the database's sum.
        ScrollableResults scrollableResults = getCurrentSession().createQuery("select flow.inventory.id, sum(flow.quantity * flow.unitCost) from Flow flow " +
                "where flow.date >= :beginning and flow.date <= :ending " +
                "group by flow.inventory.id").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                scroll(ScrollMode.FORWARD_ONLY);
        Map<String, BigDecimal> map = new HashMap<String, BigDecimal>();
        try {
            while(scrollableResults.next()) {
                // quantity and unitCost are doubles, so the sum is a Double (null when no unit cost)
                Double cost = scrollableResults.getDouble(1);
                // BigDecimal.valueOf goes through the double's shortest string form, so 0.1
                // becomes exactly 0.1 rather than its binary expansion.
                BigDecimal previousValue = map.put(scrollableResults.getString(0), cost == null ? null : BigDecimal.valueOf(cost));
                assert previousValue == null: "must be unique";
            }
        } finally {
            scrollableResults.close();
        }
        return map;
    }

    @Override
    public Double sumFlowQuantityWithInventoryPeriodAndLocation(Inventory inventory, Date beginning, Date ending, Location loc) {
        // Returns null rather than zero when no flow of this inventory and location falls in the
        // period.
        return (Double) getCurrentSession().
                createQuery("select sum(flow.quantity) from Flow flow " +
                        "where flow.date >= :beginning and flow.date <= :ending " +
                        "and flow.location.id = :locId " +
                        "and flow.inventory.id = :inventoryId").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setString("locId", loc.getId()).
                setString("inventoryId", inventory.getId()).
                uniqueResult();
    }

    @Override
    public Double sumFlowQuantityWithInventoryAndPeriod(Inventory inventory, Date beginning, Date ending) {
        return (Double) getCurrentSession().
                createQuery("select sum(flow.quantity) from Flow flow " +
                        "where flow.date >= :beginning and flow.date <= :ending " +
                        "and flow.inventory.id = :inventoryId").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                setString("inventoryId", inventory.getId()).
                uniqueResult();
    }

    @Override
    public int countFlows() {
        // The count is cast through Number, so it works whether Hibernate returns a Long or an
        // Integer; intValue truncates counts beyond the int range.
        return ((Number) getCurrentSession().createQuery("select count(*) from Flow").uniqueResult()).intValue();
    }

    @Override
    public List<Flow> getWithLimitOffset(int limit, int offset) {
        // Ordering by date and then id gives a stable order for paging. For example, limit 20 with
        // offset 40 returns the third page of 20, newest first.
        return getCurrentSession().
                createQuery("select f from Flow f order by f.date desc, f.id desc").
                setMaxResults(limit).
                setFirstResult(offset).
                list();
    }

    @Override
    public List<Flow> findWithPeriod(Date beginning, Date ending) {
        // HQL between includes both bounds, so flows stamped exactly at beginning or ending are
        // returned.
        return getCurrentSession().
                createQuery("select f from Flow f where f.date between :beginning and :ending order by f.date desc, f.id desc").
                setTimestamp("beginning", beginning).
                setTimestamp("ending", ending).
                list();
    }

    /**
     * Mutates the given query by binding its parameters and capping it at one row, so a shared
     * query is simply rebound on the next call. The price returned is the first row in the named
     * query's own order, or null when no row matches.
     */
    private @Nullable Double internalGetLastPurchasePrice(@NotNull Query query, @NotNull Inventory inventory, @NotNull Date date) {
        query.setString("inventoryId", inventory.getId());
        query.setTimestamp("date", date);
        query.setMaxResults(1);
        return (Double) query.uniqueResult();
    }

    /**
     * Same binding as the purchase variant, applied to the last-sale-price query.
     */
    private @Nullable Double internalGetLastSalePrice(@NotNull Query query, @NotNull Inventory inventory, @NotNull Date date) {
        query.setString("inventoryId", inventory.getId());
        query.setTimestamp("date", date);
        query.setMaxResults(1);
        return (Double) query.uniqueResult();
    }

    /**
     * Provider used by the one-argument performInventoryCosting. As an inner class it calls the
     * DAO's private helpers with queries built on the session that was current when it was
     * created.
     */
    private class CostProvider implements Provider<Inventory> {
        private final Query unitCostQuery;
        private final Query replacementCostQuery;
        private final Query nrvQuery;
        /**
         * Stored as a fraction: a preference of 25 becomes 0.25. A preference of 0 gives 0.0, and
         * the divisions below then produce Infinity or NaN.
         */
        private final double boxPricePercent;

        CostProvider(Query nrvQuery,
                     Query replacementCostQuery,
                     Query unitCostQuery) {
            // Read once here, so a preference change during a costing run has no effect until a
            // new provider is built.
            boxPricePercent = preferences.getBoxPricePercent() / 100.0;
            this.nrvQuery = nrvQuery;
            this.replacementCostQuery = replacementCostQuery;
            this.unitCostQuery = unitCostQuery;
        }

        public @Nullable Double fetchReplacementCost(@NotNull Inventory inventory, @NotNull Date date) {
            return internalGetLastPurchasePrice(replacementCostQuery, inventory, date);
        }

        public @Nullable Double fetchNRV(@NotNull Inventory inventory, @NotNull Date date) {
            return internalGetLastSalePrice(nrvQuery, inventory, date);
        }

        public @Nullable Double fetchNRVLessProfit(@NotNull Inventory inventory, @NotNull Date date) {
            Double lastSalePrice = internalGetLastSalePrice(nrvQuery, inventory, date);
            // A missing sale price returns 0, not null. Otherwise the price is divided by the
            // fraction: a last sale price of 50 with a fraction of 0.25 gives 200.
            return lastSalePrice == null ? 0d : lastSalePrice / boxPricePercent;
        }

        public @Nullable Double fetchCost(@NotNull Inventory inventory, @NotNull Date date) {
            // Returns null when the unit-cost query counts no rows, so the applicator must handle
            // a missing cost.
            return internalCountUnitCost(unitCostQuery, inventory, date);
        }

        public @NotNull Double fetchNRV(@NotNull NRVSubject<Inventory> subject) {
            // These subject-based overloads run no query and use the value the subject already
            // carries.
            return subject.getNetRealizableValue();
        }

        public @NotNull Double fetchNRVLessProfit(@NotNull NRVSubject<Inventory> subject) {
            // Same scaling as the date-based variant: a net realizable value of 30 with a fraction
            // of 0.5 gives 60.
            return subject.getNetRealizableValue() / boxPricePercent;
        }
    }
}
