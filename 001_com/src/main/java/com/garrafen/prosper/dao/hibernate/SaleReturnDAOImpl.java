/*
 * Reads sale returns and their flows, links unlinked return flows to the sale flows they reverse,
 * and computes return totals. connectSaleReturnsToSales is the only method that changes data. It
 * sets associations on managed entities, so it relies on the session flushing. Totals are grouped
 * by sale, buyer or salesman. Grouped totals are truncated or rounded into integer maps, while
 * single totals come back as nullable Double or BigDecimal from SUM. getSaleReturnAmountFor and
 * getSaleReturnFlowsFor share interalGetSaleReturnFlowsFor, so the per-sale total and the per-sale
 * list cover the same flows.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

public class SaleReturnDAOImpl extends AbstractDAO implements SaleReturnDAO {

    @SuppressWarnings("unchecked")
    @Override
    public void connectSaleReturnsToSales() {
        Session session = getCurrentSession();
        // This is checked only when JVM assertions are enabled. MANUAL flush mode would drop the
        // associations set below, because nothing here saves them explicitly.
        assert !(FlushMode.MANUAL.equals(session.getFlushMode())) : "Must flush the change.";
        // get unconnected sale returns
        List<SaleReturnFlow> unconnectedFlows = session.createQuery("from " + SaleReturnFlow.class.getName() + " flow where flow.saleFlow is null order by flow.saleReturn.date,flow.id").list();
        // Flows are processed in a fixed order: earliest return date first, then by flow id.
        for (SaleReturnFlow returnFlow : unconnectedFlows) {
            // search related SaleFlow
            SaleFlow saleFlow = (SaleFlow) session.createSQLQuery(
                    "select {saleFlow.*} from Flow saleFlow " +
                            "join Sale sale on (saleFlow.sale = sale.id) " +
                            "where sale.date <= :date " +
                            "and -saleFlow.quantity >= " +
                            "coalesce((select sum(returnFlow.quantity) from Flow returnFlow where returnFlow.saleFlow=saleFlow.id), 0)+:quantity " +
                            "and saleFlow.inventory=:inventory " +
                            "and sale.buyer=:buyer " +
                            "order by sale.date desc,saleFlow.id desc"
            ).addEntity("saleFlow", SaleFlow.class)
                    .setMaxResults(1)
                    .setTimestamp("date", returnFlow.getSaleReturn().getDate())
                    .setDouble("quantity", returnFlow.getNormalQuantity())
                    .setString("inventory", returnFlow.getInventory().getId())
                    .setString("buyer", returnFlow.getSaleReturn().getBuyer().getId())
                    .uniqueResult();
            // A null result is stored when no sale flow qualifies. The change is written at flush
            // time.
            returnFlow.setSaleFlow(saleFlow);
        }
    }

    @Override
    public List<SaleReturnFlow> getFlowsWithPeriodAndInventory(Date beginning, Date ending, Inventory inventory) {
        // Both bounds are bound as timestamps. The inventory must be non-null because its id is
        // read.
        return getCurrentSession().getNamedQuery("SaleReturnDAO.flowsWithPeriodAndInventory")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("inventoryId", inventory.getId())
                .list();
    }


    @Override
    public Map<Sale, Integer> getReturnAmounts(Date beginning, Date ending) {
        Session session = getCurrentSession();
        // Grouping is by the original sale, and the filter is on the sale's date, not the
        // return's. The path through flow.saleFlow is an inner join, so return flows with no
        // linked sale flow are left out. The sum is unitPrice times quantity, with no discounts
        // applied.
        List<?> list = session.createQuery("select flow.saleFlow.sale, sum(flow.unitPrice * flow.quantity) from "
                + SaleReturnFlow.class.getName() + " flow where flow.saleFlow.sale.date between :beginning and :ending " +
                "group by flow.saleFlow.sale")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
        Map<Sale, Integer> results = new HashMap<Sale, Integer>();
        for (Object obj : list) {
            Object[] arr = (Object[]) obj;
            Sale sale = (Sale) arr[0];
            Number amount = (Number) arr[1];
            // intValue drops the fractional part, so 99.7 becomes 99.
            results.put(sale, amount.intValue());
        }
        return results;
    }

    @Override
    public Map<Buyer, Integer> getReturnAmountsByBuyerWithDate(Date beginning, Date ending) {
        // Both buyer totals share one helper and differ only in the named query they run.
        return getAmountsByBuyerWithDate("SaleDAO.returnAmountsByBuyerWithDate", beginning, ending);
    }

    @Override
    public Map<Buyer, Integer> getReceivableReturnAmountsByBuyerWithDate(Date beginning, Date ending) {
        return getAmountsByBuyerWithDate("SaleDAO.receivableReturnAmountsByBuyerWithDate", beginning, ending);
    }

    /**
     * Each row is a buyer and its numeric total. The map is presized to the row count, and
     * fractions are truncated by intValue.
     */
    private Map<Buyer, Integer> getAmountsByBuyerWithDate(String queryName, Date beginning, Date ending) {
        List list = getCurrentSession()
                .getNamedQuery(queryName)
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
        // translate the result
        Map<Buyer, Integer> results = new HashMap<Buyer, Integer>(list.size());
        for (Object obj : list) {
            Object[] arr = (Object[]) obj;
            Buyer buyer = (Buyer) arr[0];
            Number amount = (Number) arr[1];
            results.put(buyer, amount.intValue());
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Salesman, Long> getAmountsBySalesmanWithPeriod(Date beginning, Date ending) {
        Session session = getCurrentSession();
        // Both bounds are bound as timestamps before the query is scrolled forward-only.
        Query query = session.getNamedQuery("SaleReturnDAO.amountsBySalesmanWithPeriod");

        // set parameters
        query.setTimestamp("beginning", beginning);
        query.setTimestamp("ending", ending);
        // scroll
        ScrollableResults scroll = query.scroll(ScrollMode.FORWARD_ONLY);
        // loop through the result
        Map<Salesman, Long> results = new HashMap<Salesman, Long>();
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (scroll.next()) {
                Object[] objects = scroll.get();
                // This query puts the amount in column 0 and the salesman in column 1, the reverse
                // of the other grouped queries in this class.
                Salesman salesman = (Salesman) objects[1];
                Number number = (Number) objects[0];
                // A null total means the salesman gets no entry at all. Math.round rounds to the
                // nearest whole value, so 12.5 becomes 13 and 12.4 becomes 12.
                if (number != null)
                    results.put(salesman, Math.round(number.doubleValue()));
            }
        } finally {
            scroll.close();
        }
        return results;
    }

    @Override
    public double getSaleReturnAmountFor(Sale sale) {
        Session session = getCurrentSession();
        List<SaleReturnFlow> saleReturnFlows = interalGetSaleReturnFlowsFor(session, sale);
        // The total is summed in Java over the per-sale flows. An empty list gives 0.
        double result = 0d;
        for (SaleReturnFlow flow : saleReturnFlows) {
            result += flow.getAmount();
        }
        return result;
    }

    @Override
    public List<SaleReturnFlow> getSaleReturnFlowsFor(Sale sale) {
        Session session = getCurrentSession();
        return interalGetSaleReturnFlowsFor(session, sale);
    }

    @Override
    public List<SaleReturn> getSaleReturns() {
        Session session = getCurrentSession();
        // The HQL is built from the fully qualified class name. It returns every sale return
        // ordered by date, with no limit.
        List<SaleReturn> list = session.createQuery("from " + SaleReturn.class.getName() + " order by date").list();
        return list;
    }

    @Override
    public List<SaleReturn> getSaleReturns(Date beginning, Date ending) {
        Session session = getCurrentSession();
        return DaoUtil.findByDate(session, SaleReturn.class, beginning, ending);
    }
    @Override
    public List<SaleReturn> getSaleReturns(Date beginning, Date ending, Buyer buyer) {
        // Both date bounds are inclusive. With no ORDER BY, row order is left to the database.
        List<SaleReturn> list = getCurrentSession()
                .createQuery("select sr from SaleReturn sr "+
                        "where sr.date >= :beginning "+
                        "and sr.date <= :ending and sr.buyer.id = :buyerId ")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("buyerId", buyer.getId())
                .list();
        return list;
    }

    @Override
    public Double getAmountWithPeriod(Date beginning, Date ending) {
        // setCacheable(false) keeps this total out of the query cache, so each call reads current
        // data.
        return (Double) getCurrentSession().getNamedQuery("SaleReturnDAO.amountWithPeriod")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setCacheable(false)
                .uniqueResult();
    }

    @Override
    public Double getAmountWithPeriodBuyer(Date beginning, Date ending, Buyer buyer) {
        // Both bounds are inclusive, and the buyer must be non-null. With no matching returns the
        // sum is null.
        return (Double) getCurrentSession().createQuery(
                "SELECT sum(saleReturn.transactionAmount) FROM SaleReturn saleReturn " +
                        "WHERE saleReturn.date >= :beginning " +
                        "AND saleReturn.date <= :ending"
                        + " and saleReturn.buyer.id = :buyerId"
        )
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("buyerId", buyer.getId())
                .setCacheable(false)
                .uniqueResult();
    }

    @Override
    public Double getAmountWithPeriod(Date beginning, Date ending, Salesman salesman) {
        // Returns are attributed to the salesman of the original sale, found through the linked
        // sale flow, and filtered by the return's date. Each flow counts unitPrice times quantity
        // minus three discounts, each taken as 0 when null. For example, 5 times 2 with
        // discountAmount 1, absoluteDiscount null and allocatedDiscountAmount 0.5 gives 10 - 1 - 0
        // - 0.5 = 8.5. The inner joins leave out unlinked return flows. With no matching rows the
        // result is null.
        return (Double) getCurrentSession()
                .createQuery(
                        "SELECT sum(flow.unitPrice * flow.quantity - " +
                                "coalesce(flow.discountAmount, 0) - coalesce(flow.absoluteDiscount, 0) - " +
                                "coalesce(flow.allocatedDiscountAmount, 0)" +
                                ") " +
                                "FROM SaleReturnFlow flow " +
                                "JOIN flow.saleReturn saleReturn " +
                                "JOIN flow.saleFlow saleFlow " +
                                "JOIN saleFlow.sale sale " +
                                "WHERE saleReturn.date BETWEEN :beginning AND :ending and sale.salesman.id = :salesmanId")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("salesmanId", salesman.getId())
                .uniqueResult();
    }

    @SuppressWarnings("unchecked")
    private List<SaleReturnFlow> interalGetSaleReturnFlowsFor(Session session, Sale sale) throws HibernateException {
        List<SaleReturnFlow> flows = session.createQuery("from " + SaleReturnFlow.class.getName() + " flow where flow.saleFlow.sale.id=?")
                .setString(0, sale.getId())
                .list();
        return flows;
    }


    @Override
    public Map<String, Double> getAmountsBySaleId() {
        // LinkedHashMap keeps the query's row order. The 100 is only an initial capacity.
        Map<String, Double> map = new LinkedHashMap<String, Double>(100);
        // The forward-only cursor is always closed in the finally block. A null amount column is
        // stored as a null Double under that sale id.
        ScrollableResults results = getCurrentSession().getNamedQuery("SaleReturnDAO.getAmountsBySaleId").scroll(ScrollMode.FORWARD_ONLY);
        try {
            while (results.next()) {
                String saleId = results.getString(0);
                Double amount = results.getDouble(1);
                map.put(saleId, amount);
            }
        } finally {
            results.close();
        }
        return map;
    }

    @Override
    public List<SaleReturn> findWithNoTransactionAmount(int maxResults) {
        Session session = getCurrentSession();
        // A null amount and a zero amount both qualify. With no ordering, the database decides
        // which rows fill the maxResults limit.
        Query query =
                session.createQuery("select t from SaleReturn t " +
                        "where t.transactionAmount is null or t.transactionAmount = 0");
        query.setMaxResults(maxResults);
        @SuppressWarnings("unchecked")
        List<SaleReturn> list = query.list();
        return list;
    }

    @Override
    public BigDecimal sumReceivableAmountGtDate(Buyer buyer, Date date) {
        // Only returns dated strictly after the given date are summed. With none, the result is
        // null.
        BigDecimal result = (BigDecimal) getCurrentSession()
                .createQuery("select sum(o.receivableAmount) from SaleReturn o where o.buyer.id = :buyerId and o.date > :date")
                .setString("buyerId", buyer.getId())
                .setTimestamp("date", date)
                .uniqueResult();
        return result;
    }

}
