/*
 * Hibernate data access for sales, buyers, salesmen, sale payments and sale flows, reached through
 * the session that AbstractDAO's getCurrentSession supplies. Methods either run a named query or
 * build HQL inline, bind dates, ids, enums-as-characters or id lists, and return entities, ids,
 * counts or maps built from aggregated rows. The class keeps no state of its own, so it depends on
 * a session being bound to the calling context. Methods that scroll their results close the cursor
 * in a finally block. Most date filters include both the beginning and the ending; the two
 * half-open or strictly-greater cases are noted where they occur.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleTransactionResult;
import com.garrafen.prosper.facade.SaleDenomData;
import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.PriceAlterationDto;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SalePayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.transform.DistinctRootEntityResultTransformer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no fields; every query result depends only on the arguments and the database reached
 * through the current session.
 */
public class SaleDAOImpl extends AbstractDAO implements SaleDAO {
    public SaleDAOImpl () { }

    @Override
    public Integer[] getBuyerAreas () {
        Session session = getCurrentSession();
        // The named query is expected to yield Integer values; an empty result gives a zero-length
        // array rather than null.
        List<Integer> areas = session.getNamedQuery("saleDAO.buyerAreas").list();
        return areas.toArray(new Integer[areas.size()]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Buyer> getBuyers () {
        Session session = getCurrentSession();
        // Turning caching off keeps this list out of the query cache, so each call reads buyers
        // afresh, ordered by name.
        return session
                .createQuery("from " + Buyer.class.getName() + " order by name")
                .setCacheable(false).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getBuyerIds (int limit, int offset) {
        // Limit and offset page through ids in name-then-code order; a fixed order is what lets
        // consecutive pages line up. With limit 50 and offset 100 the call returns the 101st to
        // 150th ids.
        return getCurrentSession()
                .createQuery("select id from Buyer order by name,code")
                .setMaxResults(limit).setFirstResult(offset).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getBuyerIdsWithTimestampGt(Date timestamp, int limit, int offset) {
        // The comparison is strict, so buyers whose versionTimestamp equals the given instant are
        // left out; setTimestamp keeps the time of day, not just the date.
        return getCurrentSession()
                .createQuery("select id from Buyer where versionTimestamp > :timestamp order by name,code")
                .setTimestamp("timestamp", timestamp)
                .setMaxResults(limit).setFirstResult(offset).list();
    }

    @Override
    public int countBuyerIds() {
        // HQL count returns a Long, read here through Number; the null check turns a missing
        // result into 0.
        Number num = (Number) getCurrentSession().createQuery("select count(id) from Buyer")
                .uniqueResult();
        return num == null ? 0 : num.intValue();
    }

    @Override
    public int countBuyerIdsWithTimestampGt(Date timestamp) {
        // Uses the same strict versionTimestamp predicate as getBuyerIdsWithTimestampGt, so the
        // count matches the total those pages can return.
        Number num = (Number) getCurrentSession()
                .createQuery("select count(id) from Buyer where versionTimestamp > :timestamp")
                .setTimestamp("timestamp", timestamp)
                .uniqueResult();
        return num == null ? 0 : num.intValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Buyer> getBuyersWithCode (String code) {
        Session session = getCurrentSession();
        // The code is bound as positional parameter 0; a list is returned because nothing here
        // limits a code to one buyer.
        return session
                .createQuery("from " + Buyer.class.getName() + " where code=?")
                .setString(0, code).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getCreditSales (
            Date beginning,
            Date ending) {

        Session session = getCurrentSession();
        // Only sales with a credit period above zero qualify, and both date bounds are inclusive
        // with their time parts, so an ending at midnight excludes the rest of that day.
        return session
                .createQuery("from " + Sale.class.getName() +
                        " sale where sale.paymentInfo.creditPeriod > 0 and sale.date >= :beginning and sale.date <= :ending")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SaleFlow> getFlowsWithPeriodAndInventory (
            Date beginning,
            Date ending,
            Inventory inventory) {

        // The inventory is matched by its id string, so the argument must not be null.
        return getCurrentSession()
                .getNamedQuery("SaleDAO.flowsWithPeriodAndInventory")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("inventoryId", inventory.getId()).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Buyer> getBuyersWithCity(
            String city) {

        return getCurrentSession()
                .getNamedQuery("SaleDAO.buyersWithCity")
                .setString("city", city).list();
    }

    @Override
    public Map<Buyer, Integer> getPaymentAmountsByBuyerWithDate (
            Date beginning,
            Date ending) {

        // Each row is read as [buyer, cash amount, giro amount], with both sums arriving as Long.
        List tuples = getCurrentSession()
                .getNamedQuery("SaleDAO.paymentAmountsByBuyerWithDate")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();

        Map<Buyer, Integer> results = new HashMap<Buyer, Integer>(tuples.size());

        for (Object tuple1 : tuples) {
            Object[] tuple = (Object[]) tuple1;
            // The two sums are added into an int, and a null sum counts as zero: cash 1500 with
            // giro null gives 1500. A buyer appearing in two rows keeps the amount of the later
            // row.
            int amount = 0;

            Long cashAmount = (Long) tuple[1];
            Long giroAmount = (Long) tuple[2];
            if (cashAmount != null)
                amount += cashAmount;
            if (giroAmount != null)
                amount += giroAmount;

            results.put((Buyer) tuple[0], amount);
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Salesman, Long> getPaymentAmountsBySalesmanWithDate (
            Date beginning,
            Date ending) {

        // Rows are [salesman, cash amount, giro amount]; reading them as Number accepts whatever
        // numeric type the aggregate yields.
        List tuples = getCurrentSession()
                .getNamedQuery("SaleDAO.paymentAmountsBySalesmanWithDate")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();

        Map<Salesman, Long> results = new HashMap<Salesman, Long>(tuples.size());

        for (Object tuple : tuples) {
            Object[] objects = (Object[]) tuple;
            Salesman salesman = (Salesman) objects[0];
            Number cashAmount = (Number) objects[1];
            Number giroAmount = (Number) objects[2];
            // When both sums are null the salesman is still put in the map, with a null value, so
            // callers can tell no payments apart from a zero total.
            if (cashAmount == null && giroAmount == null) {
                results.put(salesman, null);
            } else {
                // Otherwise nulls count as zero: cash 200 and giro 300 give 500, cash 200 and giro
                // null give 200.
                long amount = 0;
                if (cashAmount != null)
                    amount += cashAmount.longValue();
                if (giroAmount != null)
                    amount += giroAmount.longValue();

                results.put(salesman, amount);
            }
        }

        return results;
    }

    @Override
    public Map<Buyer, Integer> getSaleAmountsByBuyerWithDate (
            Date beginning,
            Date ending) {
        // Shares the buyer-amount row handling with getReceivableAmountsByBuyerWithDate; only the
        // named query differs.
        return getAmountsByBuyerWithDate("SaleDAO.saleAmountsByBuyerWithDate", beginning, ending);
    }

    @Override
    public Map<Buyer, Integer> getReceivableAmountsByBuyerWithDate(Date beginning, Date ending) {
        return getAmountsByBuyerWithDate("SaleDAO.receivableAmountsByBuyerWithDate", beginning, ending);
    }

    /** The rows of [buyer, amount] of the named query, by buyer. */
    @SuppressWarnings("unchecked")
    private Map<Buyer, Integer> getAmountsByBuyerWithDate(String queryName, Date beginning, Date ending) {
        // Both named queries used here must bind beginning and ending and return rows shaped
        // [buyer, amount].
        List tuples = getCurrentSession()
                .getNamedQuery(queryName)
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();

        Map<Buyer, Integer> results = new HashMap<Buyer, Integer>(tuples.size());

        for (Object tuple : tuples) {
            Object[] objects = (Object[]) tuple;

            Buyer buyer = (Buyer) objects[0];
            Number amount = (Number) objects[1];
            // intValue drops any fraction, so an amount of 1234.9 is stored as 1234; a null amount
            // still records the buyer, mapped to null.
            if (amount != null)
                results.put(buyer, amount.intValue());
            else results.put(buyer, null);
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Salesman, Long> getSaleAmountsBySalesmanWithPeriod (
            Date beginning,
            Date ending) {

        Session session = getCurrentSession();
        // Unlike the other per-salesman map, this query's rows are [amount, salesman], with the
        // amount in column 0.
        Query query = session.getNamedQuery("SaleDAO.saleAmountsBySalesmanWithPeriod");
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);

        // A forward-only scroll reads rows one at a time from the cursor instead of loading the
        // whole result into a list first.
        ScrollableResults scroll = query.scroll(ScrollMode.FORWARD_ONLY);
        Map<Salesman, Long> results = new HashMap<Salesman, Long>();

        try {
            while (scroll.next()) {
                Object[] objects = scroll.get();
                Salesman salesman = (Salesman) objects[1];
                Number number = (Number) objects[0];
                // Salesmen whose amount is null are left out of the map entirely; others are
                // rounded to the nearest whole number, so 1234.5 becomes 1235.
                if (number != null)
                    results.put(salesman, Math.round(number.doubleValue()));
            }
        } finally {
            // Closing in finally releases the JDBC cursor even when a cast in the loop throws.
            scroll.close();
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Sale, Integer> getSaleAmountsWithDate (
            Date beginning,
            Date ending) {

        // Rows are [sale, amount]; the same truncate-or-null handling as getAmountsByBuyerWithDate
        // applies, keyed by sale instead of buyer.
        List tuples = getCurrentSession()
                .getNamedQuery("SaleDAO.saleAmountsWithDate")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();

        Map<Sale, Integer> results = new HashMap<Sale, Integer>(tuples.size());

        for (Object tuple : tuples) {
            Object[] objects = (Object[]) tuple;

            Sale sale = (Sale) objects[0];
            Number amount = (Number) objects[1];
            if (amount != null)
                results.put(sale, amount.intValue());
            else results.put(sale, null);
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SalePayment> getSalePayments () {
        Session session = getCurrentSession();
        // Returns every sale payment with no date filter, oldest first.
        return session
                .createQuery("from " + SalePayment.class.getName() + " order by date")
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SalePayment> getSalePayments (
            Date beginning,
            Date ending) {

        Session session = getCurrentSession();
        // The date filtering and ordering are whatever DaoUtil.findByDate applies for the given
        // entity class.
        return DaoUtil.findByDate(session, SalePayment.class, beginning, ending);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSales () {
        Session session = getCurrentSession();
        // Loads every sale, ordered by date, with no limit on the number of rows.
        return session.createQuery("from " + Sale.class.getName() + " order by date").list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSales (
            Date beginning,
            Date ending) {

        Session session = getCurrentSession();
        // Same delegation as the payment variant, here for Sale.
        return DaoUtil.findByDate(session, Sale.class, beginning, ending);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSales(Date beginning, Date ending, Buyer buyer) {
        // The buyer is matched by id rather than as an entity, so only its id needs to be set;
        // both date bounds are inclusive.
        return getCurrentSession()
                .createQuery("select s from Sale s " +
                        "where s.date >= :beginning and s.date <= :ending and s.buyer.id=:buyerId")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("buyerId", buyer.getId()).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSalesById () {
        Session session = getCurrentSession();
        // All sales in id order instead of date order.
        return session.createQuery("from " + Sale.class.getName() + " order by id").list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSalesById (
            Date beginning,
            Date ending) {

        Session session = getCurrentSession();
        // Delegates to DaoUtil.findByDateOrderById, the id-ordered counterpart of findByDate.
        return DaoUtil.findByDateOrderById(session, Sale.class, beginning, ending);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSalesByRegion (Date beginning, Date ending) {
        Session session = getCurrentSession();
        // Paths such as sale.salesman.name and sale.buyer.area become implicit inner joins, so a
        // sale without a salesman or buyer does not appear. The order groups rows by salesman,
        // then area, city and buyer, and within a buyer by paid date and then sale date.
        return session.createQuery("from " + Sale.class.getName() + " sale" +
                " where sale.date >= :beginning and sale.date <= :ending " +
                "order by sale.salesman.name, sale.buyer.area, sale.buyer.city," +
                "sale.buyer.name, sale.paidDate, sale.date")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getPaidSalesByRegion (Date beginning, Date ending) {
        Session session = getCurrentSession();
        // Restricted to sales flagged paid; the ordering drops paidDate and sorts each buyer's
        // sales by sale date alone.
        return session.createQuery("from " + Sale.class.getName() + " sale" +
                " where sale.date >= :beginning and sale.date <= :ending and sale.paid=true  " +
                "order by sale.salesman.name, sale.buyer.area, sale.buyer.city," +
                "sale.buyer.name, sale.date")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SalePayment> getPaymentByRegion (Date beginning, Date ending) {
        Session session = getCurrentSession();
        // Joining a payment to its sales repeats the payment once per qualifying sale;
        // DistinctRootEntityResultTransformer collapses those repeats to one entry per payment
        // while keeping the first position in the sort order. BETWEEN includes both bounds.
        return session.createQuery("select payment from SalePayment payment join payment.sales sale " +
                "join sale.salesman salesman join sale.buyer buyer where sale.date between :beginning and :ending " +
                "and sale.paid=true " +
                " order by salesman.name, buyer.area, buyer.city, buyer.name, payment.id")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending)
                .setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSalesByRegionWithAreasAndSalesmen (
            Date beginning,
            Date ending,
            Integer[] areas,
            Salesman[] salesmen) {

        // Null or empty filter arrays return an immutable empty list without querying, since an IN
        // clause with no values is rejected by most SQL dialects.
        if (areas == null || areas.length <= 0) return Collections.emptyList();
        if (salesmen == null || salesmen.length <= 0) return Collections.emptyList();

        Session session = getCurrentSession();
        return session.getNamedQuery("saleDAO.salesByRegionWithAreasAndSalesmen")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending)
                .setParameterList("areas", areas, Hibernate.INTEGER)
                .setParameterList("salesmanIds", Persistent.getIdArray(salesmen), Hibernate.STRING)
                .list();
    }

    @Override
    public List<Sale> getPaidSalesByRegionWithAreasAndSalesmen (
            Date beginning,
            Date ending,
            Integer[] areas,
            Salesman[] salesmen) {

        // Same guards as the unpaid variant: no areas or no salesmen means an empty, immutable
        // result.
        if (areas == null || areas.length <= 0) return Collections.emptyList();
        if (salesmen == null || salesmen.length <= 0) return Collections.emptyList();

        Session session = getCurrentSession();
        return session.getNamedQuery("saleDAO.paidSalesByRegionWithAreasAndSalesmen")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending)
                .setParameterList("areas", areas, Hibernate.INTEGER)
                .setParameterList("salesmanIds", Persistent.getIdArray(salesmen), Hibernate.STRING)
                .list();
    }

    @Override
    public List<SalePayment> getPaymentsByRegionWithAreasAndSalesmen(
            Date beginning,
            Date ending,
            Integer[] areas,
            Salesman[] salesmen) {

        // The guards keep the two IN clauses below from receiving empty lists.
        if (areas == null || areas.length <= 0) return Collections.emptyList();
        if (salesmen == null || salesmen.length <= 0) return Collections.emptyList();

        Session session = getCurrentSession();
        // Inline counterpart of getPaymentByRegion with area and salesman filters added; the final
        // sort key here is sale id. The distinct transformer again removes payments repeated by
        // the join to their sales.
        return session
                .createQuery("select payment from SalePayment payment join payment.sales sale " +
                        "join sale.buyer buyer join sale.salesman salesman " +
                        "where sale.date between :beginning and :ending " +
                        "and buyer.area in (:areas) " +
                        "and sale.salesman.id in (:salesmanIds) " +
                        "and sale.paid = true " +
                        "order by salesman.name, buyer.area, buyer.city, buyer.name, sale.id")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setParameterList("areas", areas, Hibernate.INTEGER)
                .setParameterList("salesmanIds", Persistent.getIdArray(salesmen), Hibernate.STRING)
                .setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE)
                .list();
    }

    @Override
    public List<Sale> getByRegionWithAreasAndSalesmenDescDate (
            Date beginning,
            Integer[] areas,
            Salesman[] salesmen) {

        // Guards identical to the other area-and-salesman queries.
        if (areas == null || areas.length <= 0) return Collections.emptyList();
        if (salesmen == null || salesmen.length <= 0) return Collections.emptyList();

        Session session = getCurrentSession();
        // Only a beginning date is bound; the named query takes no ending parameter.
        return session.getNamedQuery("saleDAO.getByRegionWithAreasAndSalesmenDescDate")
                .setTimestamp("beginning", beginning)
                .setParameterList("areas", areas, Hibernate.INTEGER)
                .setParameterList("salesmanIds", Persistent.getIdArray(salesmen), Hibernate.STRING)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getCitiesWithArea (@Nullable Integer area) {
        // A null area needs its own query because an equality test against NULL never matches in
        // SQL.
        if (area != null) {
            return getCurrentSession().getNamedQuery("SaleDAO.citiesWithArea")
                    .setInteger("area", area).list();
        } else {
            return getCurrentSession().getNamedQuery("SaleDAO.citiesWithNullArea").list();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> getSalesWithNumber (MomentumNumber number) {
        Session session = getCurrentSession();
        // A sale number matches only when all five components are equal; computer and type are
        // bound as single characters, the other three as integers.
        return session.createQuery("from " + Sale.class.getName() + " sale" +
                " where sale.number.computer= :computer " +
                "and sale.number.type= :type " +
                "and sale.number.month= :month " +
                "and sale.number.sequence= :sequence " +
                "and sale.number.year=:year")
                .setCharacter("computer", number.getComputer())
                .setCharacter("type", number.getType())
                .setInteger("month", number.getMonth())
                .setInteger("sequence", number.getSequence())
                .setInteger("year", number.getYear()).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Salesman> getSalesmen () {
        Session session = getCurrentSession();
        // All salesmen, sorted by name.
        return session.createQuery("from " + Salesman.class.getName() + " order by name")
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Salesman> getSalesmenWithCode (String code) {
        Session session = getCurrentSession();
        // A list is returned since nothing here forces codes to be unique among salesmen.
        return session.createQuery("from " + Salesman.class.getName() + " where code=?")
                .setString(0, code).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Salesman> getSalesmenWithName (String name) {
        Session session = getCurrentSession();
        // Exact match on the name, bound as positional parameter 0.
        return session.createQuery("from " + Salesman.class.getName() + " where name=?")
                .setString(0, name).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Double> getSaleAmountsByInventoryIdWithDate (Date beginning, Date ending) {
        // Rows are [inventory id, amount]; the amount is cast straight to Double, so the query
        // must produce a Double column or the cast fails.
        List tuples = getCurrentSession()
                .getNamedQuery("SaleDAO.saleAmountsByInventoryIdWithDate")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();

        Map<String, Double> results = new HashMap<String, Double>(tuples.size());

        for (Object tuple : tuples) {
            Object[] objects = (Object[]) tuple;

            String inventoryId = (String) objects[0];
            Double amount = (Double) objects[1];
            results.put(inventoryId, amount);
        }

        return results;
    }

    @Override
    @Nullable
    public Double getSaleAmountWithPeriod (Date beginning, Date ending) {
        // A SUM over no rows yields null, which is passed back as null rather than zero; caching
        // is off so each call recomputes.
        Number num = (Number) getCurrentSession()
                .getNamedQuery("SaleDAO.saleAmountWithPeriod")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setCacheable(false)
                .uniqueResult();
        return num == null ? null : num.doubleValue();
    }

    @Override
    public Double getSaleAmountWithPeriod(Date beginning, Date ending, Salesman salesman) {
        // Sale flows store quantity as a negative number, so negating the sum turns it into
        // revenue net of discounts, with missing discount columns counted as zero: unit price 10,
        // quantity -3 and discountAmount 2 give -(-30 + 2) = 28. The result is null when the
        // salesman has no flows in the range.
        return (Double) getCurrentSession()
                .createQuery("SELECT -sum(flow.unitPrice * flow.quantity + coalesce(flow.discountAmount, 0) + coalesce(flow.absoluteDiscount, 0) + coalesce(flow.allocatedDiscountAmount, 0)) FROM SaleFlow flow JOIN flow.sale sale WHERE sale.date BETWEEN :beginning AND :ending and sale.salesman.id=:salesmanId")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("salesmanId", salesman.getId())
                .setCacheable(false)
                .uniqueResult();
    }

    @SuppressWarnings("unchecked")
    @NotNull
    @Override
    public List<SaleFlow> findSaleFlowsWithDateGeInventory(Date date, Collection<Inventory> inventories) {
        // An empty collection returns an immutable empty list before the IN list is bound; the
        // inventories are bound as entities, not as id strings.
        if (inventories.isEmpty()) return Collections.emptyList();

        return getCurrentSession()
                .getNamedQuery("SaleDAO.findSaleFlowsWithDateGeInventory")
                .setTimestamp("date", date)
                .setParameterList("inventories", inventories, Hibernate.entity(Inventory.class))
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> findWithPaidAscAreaCityBuyerDate(boolean paid) {
        // The paid flag is the only parameter; the ordering implied by the method name lives in
        // the named query.
        return getCurrentSession().getNamedQuery("SaleDAO.findWithPaidAscAreaCityBuyerDate")
                .setBoolean("paid", paid)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> findWithPaidAndEnding(boolean paid, Date ending) {
        // Combines the paid flag with an ending date bound through setTimestamp.
        return getCurrentSession().getNamedQuery("SaleDAO.findWithPaidAndEnding")
                .setBoolean("paid", paid)
                .setTimestamp("ending", ending)
                .list();
    }

    @Override
    public Long countSaleFlowWithInventoryBuyerGeDate(Inventory inventory, Buyer buyer, Date date) {
        // The count arrives as a Long from the named query and is returned without unboxing.
        return (Long) getCurrentSession()
                .getNamedQuery("SaleDAO.countSaleFlowWithInventoryBuyerGeDate")
                .setString("inventoryId", inventory.getId())
                .setString("buyerId", buyer.getId())
                .setTimestamp("date", date)
                .uniqueResult();
    }

    @Override
    public Buyer getBuyerWithAccount(Account account) {
        // uniqueResult gives null when no buyer owns the account and throws if the query finds
        // more than one.
        return (Buyer) getCurrentSession().getNamedQuery("saleDAO.getBuyerWithAccount")
                .setString("accountId", account.getId())
                .uniqueResult();
    }

    @Override
    public Buyer getBuyerWithId(String id) {
        // load may return an uninitialised proxy without touching the database; a missing id then
        // surfaces as an exception on first access, whereas getWithId returns null.
        return (Buyer) getCurrentSession().load(Buyer.class, id);
    }

    @Override
    public List<SalePayment> getSalePaymentsWithBuyer(Buyer buyer) {
        return getCurrentSession()
                .getNamedQuery("SaleDAO.salePaymentsWithBuyer")
                .setString("buyerId", buyer.getId())
                .list();
    }

    @Override
    public List<Sale> getSalesWithBuyer(Buyer buyer) {
        return getCurrentSession()
                .getNamedQuery("SaleDAO.getSalesWithBuyer")
                .setString("buyerId", buyer.getId())
                .list();
    }

    @Override
    public List<SaleFlow> getSaleFlowsWithBuyerAndLimit(Buyer buyer, int limit) {
        // setMaxResults caps how many flows come back; which flows are kept follows the named
        // query's ordering.
        return getCurrentSession()
                .getNamedQuery("SaleDAO.getSaleFlowsWithBuyerAndLimit")
                .setMaxResults(limit)
                .setString("buyerId", buyer.getId())
                .list();
    }

    @Override
    public Sale getWithId(String id) {
        // Session.get reads the sale or returns null when no row has that id.
        return (Sale) getCurrentSession().get(Sale.class, id);
    }

    @Override
    public List<String> getAllCities() {
        // Unchecked cast of the named query's rows to city names.
        return (List<String>) getCurrentSession().getNamedQuery("SaleDAO.getAllCities").list();
    }

    @Override
    public List<MomentumNumber> findAllSaleNumbers() {
        // Unchecked cast; the query's rows must be MomentumNumber values.
        return (List<MomentumNumber>) getCurrentSession().getNamedQuery("SaleDAO.findAllSaleNumbers").list();
    }

    @Override
    public List<String> findAllSaleOrderNumberYears() {
        // Each row pairs a year with a number, joined as "year/number": year 7 and number A1 give
        // "7/A1"; a null year or number is printed as the text null.
        List<String> results = new ArrayList<>();
        ScrollableResults scrollableResults = getCurrentSession()
                .getNamedQuery("SaleDAO.findAllSaleOrderNumberYears")
                .scroll(ScrollMode.FORWARD_ONLY);
        try {
            while (scrollableResults.next()) {
                Integer year = scrollableResults.getInteger(0);
                String number = scrollableResults.getString(1);

                results.add(String.valueOf(year) + '/' + number);
            }
        } finally {
            // Closed in finally so the forward-only cursor is released even when reading a row
            // fails.
            scrollableResults.close();
        }

        return results;
    }

    @Override
    @Nullable
    public Double getLatestSalePrice(Inventory inventory, Buyer buyer) {
        // Wraps both entities in PersistentId and delegates to the id-based overload.
        return getLatestSalePrice(PersistentId.newInstance(inventory), PersistentId.newInstance(buyer));
    }

    @Override
    @Nullable
    public Double getLatestSalePrice(@Nullable PersistentId<Inventory> inventoryId, @Nullable PersistentId<Buyer> buyerId) {
        // A missing id short-circuits to null without querying. setMaxResults(1) lets uniqueResult
        // accept a query that matches many flows, taking only the first in its order.
        if (inventoryId == null || buyerId == null) return null;
        return (Double) getCurrentSession().getNamedQuery("SaleDAO.getLatestSalePrice")
                .setString("inventoryId", inventoryId.getId())
                .setString("buyerId", buyerId.getId())
                .setMaxResults(1).uniqueResult();
    }

    @Override
    @Nullable
    public SaleFlow getLatestSaleFlow(PersistentId<Inventory> inventoryId, PersistentId<Buyer> buyerId) {
        // Same null short-circuit and first-row limit as getLatestSalePrice, but returns the whole
        // flow.
        if (inventoryId == null || buyerId == null) return null;
        return (SaleFlow) getCurrentSession().getNamedQuery("SaleDAO.getLatestSaleFlow")
                .setString("inventoryId", inventoryId.getId())
                .setString("buyerId", buyerId.getId())
                .setMaxResults(1).uniqueResult();
    }

    @Override
    public List<SaleDenomData> calcSaleDenomData(Date beginning, Date ending) {
        // Since sale flow quantities are negative, the negations yield positive figures: with
        // quantity -3, unit price 10, unit cost 6 and discount 2, total price is 30 - 2 = 28,
        // total cost 18 and profit (6 - 10) * -3 - 2 = 10, which equals price minus cost. Rows
        // come in sale date then flow id order, with both bounds inclusive.
        ScrollableResults scrolls = getCurrentSession().createQuery("" +
                "select buyer.name, buyer.city, inventory.name, inventory.type, " +
                "-(flow.unitPrice * flow.quantity) - coalesce(flow.discountAmount, 0) - " +
                "coalesce(flow.absoluteDiscount, 0) - coalesce(flow.allocatedDiscountAmount, 0), " +
                "-(flow.unitCost * flow.quantity), " +
                "(flow.unitCost - flow.unitPrice) * flow.quantity - coalesce(flow.discountAmount, 0) - " +
                "coalesce(flow.absoluteDiscount, 0) - coalesce(flow.allocatedDiscountAmount, 0)," +
                "salesman.name, sale.date, buyer.area, -flow.quantity " +
                "from SaleFlow flow join flow.sale sale join sale.buyer buyer join flow.inventory inventory " +
                "join sale.salesman salesman " +
                "where sale.date between :beginning and :ending " +
                "order by sale.date, flow.id")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .scroll(ScrollMode.FORWARD_ONLY);

        // The capacity of 5000 only presizes the list; it does not limit the number of rows.
        List<SaleDenomData> list = new ArrayList<>(5000);
        // One Calendar, in the default time zone and locale, is reused for every row to split
        // dates into year and month.
        Calendar cal = Calendar.getInstance();

        try {
            while (scrolls.next()) {
                SaleDenomData data = new SaleDenomData();

                data.setBuyerName(scrolls.getString(0));
                data.setBuyerCity(scrolls.getString(1));
                data.setInventoryName(scrolls.getString(2));
                data.setInventoryType(scrolls.getString(3));
                // Column positions must match the select list above; castAsInteger truncates, so a
                // total of 28.75 is stored as 28.
                data.setTotalPrice(castAsInteger(scrolls.get(4)));
                data.setTotalCost(castAsInteger(scrolls.get(5)));
                data.setTotalProfit(castAsInteger(scrolls.get(6)));
                data.setSalesmanName(scrolls.getString(7));
                Date date = scrolls.getDate(8);
                data.setDate(date);
                data.setBuyerArea(castAsInteger(scrolls.get(9)));
                // The quantity column was already negated in the query, so it reads as a positive
                // amount sold.
                data.setQuantity(scrolls.getDouble(10));

                cal.setTime(date);
                data.setYear(cal.get(Calendar.YEAR));
                // Calendar.MONTH counts from zero, so adding 1 gives months 1 to 12.
                data.setMonth(cal.get(Calendar.MONTH) + 1);

                list.add(data);
            }
        } finally {
            scrolls.close();
        }

        return list;
    }

    @Override
    public List<Sale> findWithNoTransactionAmount(int maxResults) {
        // Picks sales whose transactionAmount is null or zero, at most maxResults of them per
        // call.
        return getCurrentSession()
                .createQuery("select t from Sale t where t.transactionAmount is null or t.transactionAmount = 0")
                .setMaxResults(maxResults)
                .list();
    }

    @Nullable
    private Integer castAsInteger(Object obj) {
        // A null or non-numeric value fails the instanceof test and gives null; any Number is
        // narrowed with intValue, so a BigDecimal of 12.9 becomes 12.
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        } else {
            return null;
        }
    }

    @Override
    public List<PriceAlterationDto> countPriceAlteration(Date beginning, Date ending) {
        // Selects flows sold at a unit price different from their list price; flows without a list
        // price are excluded outright. The quantity is negated so that sold amounts read as
        // positive.
        ScrollableResults results = getCurrentSession()
                .createQuery("select s.date, i.name, i.type, -f.quantity, f.listUnitPrice, f.unitPrice " +
                        "from SaleFlow f join f.inventory i join f.sale s " +
                        "where f.listUnitPrice is not null " +
                        "and f.listUnitPrice != f.unitPrice " +
                        "and s.date >= :beginning and s.date <= :ending")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .scroll(ScrollMode.FORWARD_ONLY);

        List<PriceAlterationDto> list = new ArrayList<>();
        try {
            while (results.next()) {
                PriceAlterationDto dto = new PriceAlterationDto();
                dto.setDate(results.getDate(0));
                dto.setInventoryName(results.getString(1));
                dto.setInventoryType(results.getString(2));
                // Column 3 is the negated flow quantity from the select list.
                dto.setNormalQuantity(results.getDouble(3));
                dto.setListUnitPrice(results.getDouble(4));
                dto.setUnitPrice(results.getDouble(5));
                list.add(dto);
            }
        } finally {
            results.close();
        }

        return list;
    }

    @Override
    public List<SaleTransactionResult> getSaleTransactionResults(Date beginning, Date ending) {
        Session session = getCurrentSession();
        // The constructor expression builds one SaleTransactionResult per flow. The range is
        // half-open, including beginning and excluding ending, so passing the next midnight as
        // ending covers exactly one whole day.
        return session
                .createQuery("select new com.garrafen.prosper.dao.SaleTransactionResult(flow) from SaleFlow flow where flow.sale.date>= :beginning and flow.sale.date<:ending order by flow.sale.date, flow.inventory.name, flow.inventory.type")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
    }

    @Override
    public List<SaleTransactionResult> getSaleTransactionResults(String[] ids) {
        // Null or empty ids return an immutable empty list, keeping an empty IN clause from
        // reaching the database.
        if (ids == null || ids.length <= 0) return Collections.emptyList();

        Session session = getCurrentSession();
        // No type is given for the id list, so Hibernate infers the binding type from the values.
        return session
                .createQuery("select new com.garrafen.prosper.dao.SaleTransactionResult(flow) from SaleFlow flow where flow.sale.id in (:ids) order by flow.sale.date, flow.inventory.name, flow.inventory.type")
                .setParameterList("ids", ids)
                .list();
    }

    @Override
    public BigDecimal sumReceivableAmountGtDate(Buyer buyer, Date date) {
        // Sums receivable amounts of the buyer's sales dated strictly after the given instant; the
        // result is null when no sale qualifies.
        return (BigDecimal) getCurrentSession()
                .createQuery("select sum(o.receivableAmount) from Sale o where o.buyer.id = :buyerId and o.date > :date")
                .setString("buyerId", buyer.getId())
                .setTimestamp("date", date)
                .uniqueResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Double> findLastSalePrices(Inventory inventory, Buyer buyer, int limit) {
        // Returns up to limit distinct prices, newest use first by flow date and then id. The
        // limit counts distinct prices, not flows.
        return getCurrentSession().createQuery("" +
                "select f.unitPrice from SaleFlow f join f.sale p " +
                "where f.inventory=:inventory and p.buyer = :buyer " +
                "group by f.unitPrice order by max(f.date) desc, max(f.id) desc")
                .setParameter("inventory", inventory)
                .setParameter("buyer", buyer)
                .setMaxResults(limit)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sale> findWithMaturityLe(Date date) {
        // Sales due on or before the date that are not yet alarmed, ordered by sale date and then
        // id so the processing order is stable.
        return getCurrentSession().createQuery("select s from Sale s " +
                "where s.maturity <= :date and s.alarmed=false " +
                "order by s.date, s.id")
                .setTimestamp("date", date)
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<PersistentId<Inventory>> getInventoryIdBought(PersistentId<Buyer> buyerId) {
        // The query yields inventory id strings, which are wrapped as PersistentId values and
        // gathered into a HashSet, so any row order is lost.
        return new HashSet<>(PersistentId.asListFromIdString(Inventory.class,
                createQueryGetInventoryIdBought(buyerId).list()));
    }

    /**
     * Shared by the unpaged and paged variants so both select the same grouped ids.
     */
    private Query createQueryGetInventoryIdBought(PersistentId<Buyer> buyerId) {
        return getCurrentSession().createQuery("" +
                "select f.inventory.id from SaleFlow f join f.sale s " +
                "where s.buyer.id = :buyerId group by f.inventory.id").setString("buyerId", buyerId.getId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<PersistentId<Inventory>> getInventoryIdBoughtSinceGe(PersistentId<Buyer> buyerId, Date date) {
        return new HashSet<>(PersistentId.asListFromIdString(Inventory.class,
                createQueryGetInventoryIdBoughtSinceGe(buyerId, date).list()));
    }

    /**
     * Filters on the flow's own date, not the sale's date, and includes flows dated exactly on the
     * given instant.
     */
    private Query createQueryGetInventoryIdBoughtSinceGe(PersistentId<Buyer> buyerId, Date date) {
        return getCurrentSession().createQuery("" +
                "select f.inventory.id from SaleFlow f join f.sale s " +
                "where f.date >= :date and s.buyer.id = :buyerId group by f.inventory.id")
                .setString("buyerId", buyerId.getId())
                .setTimestamp("date", date);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<PersistentId<Inventory>> getInventoryIdBought(PersistentId<Buyer> buyerId, int limit, int offset) {
        // Because the query groups by inventory id, limit and offset count distinct inventories
        // rather than flows.
        return new HashSet<>(PersistentId.asListFromIdString(Inventory.class,
                createQueryGetInventoryIdBought(buyerId).setMaxResults(limit).setFirstResult(offset).list()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<PersistentId<Inventory>> getInventoryIdBoughtSinceGe(PersistentId<Buyer> buyerId, Date date,
                                                                    int limit, int offset) {
        // Paged form of the since-date query; as with the other paged variant, limit and offset
        // count distinct inventory ids.
        return new HashSet<>(PersistentId.asListFromIdString(Inventory.class,
                createQueryGetInventoryIdBoughtSinceGe(buyerId, date)
                        .setMaxResults(limit)
                        .setFirstResult(offset)
                        .list()));
    }

    @Override
    public Buyer loadBuyerWithId(String id) {
        // Behaves like getBuyerWithId: load may hand back a proxy, with a missing row only
        // detected when the proxy is first used.
        return (Buyer) getCurrentSession().load(Buyer.class, id);
    }
}
