/*
 * Reads purchase returns and their flows through the current Hibernate session, and links return
 * flows to the purchase flows they come from. connectPurchaseReturnsToPurchases is the only method
 * that changes data. It sets an association on each loaded return flow and leaves the database
 * write to the session's flush. The other methods are read-only lookups and totals, by period,
 * supplier or purchase, built from named queries or inline HQL. The per-purchase list and the
 * per-purchase total share internalGetPurchaseReturnsFor, so both see the same set of flows.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;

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

public class PurchaseReturnDAOImpl extends AbstractDAO implements PurchaseReturnDAO {

    @Override
    public void connectPurchaseReturnsToPurchases() {
        Session session = getCurrentSession();
        // This is checked only when JVM assertions are enabled. MANUAL flush mode is rejected
        // because the loop below only changes managed entities and never saves them, so without
        // automatic flushing the links would be lost.
        assert !(FlushMode.MANUAL.equals(session.getFlushMode())) : "Must flush the change.";
        // get unconnected purchase returns
        List unconnectedFlows = session.getNamedQuery("PurchaseDAO.unconnectedPurchaseReturnFlows").list();
        for (Object obj : unconnectedFlows) {
            PurchaseReturnFlow flow = (PurchaseReturnFlow) obj;
            // The named query receives the return's date, the flow's normal quantity, and the
            // inventory and supplier ids. setMaxResults(1) keeps uniqueResult from throwing when
            // several purchase flows match. When none match, the result is null.
            PurchaseFlow purchaseFlow = (PurchaseFlow) session.getNamedQuery("PurchaseDAO.relatedPurchaseFlow")
                    .setMaxResults(1)
                    .setTimestamp("date", flow.getPurchaseReturn().getDate())
                    .setDouble("quantity", flow.getNormalQuantity())
                    .setString("inventory", flow.getInventory().getId())
                    .setString("supplier", flow.getPurchaseReturn().getSupplier().getId())
                    .uniqueResult();
            // This changes a managed entity, so the update is written by dirty checking at flush
            // time. A null lookup result is stored as is, and the flow stays unlinked.
            flow.setPurchaseFlow(purchaseFlow);
        }
    }

    @Override
    public List<PurchaseReturnFlow> getFlowsWithPeriodAndInventory(Date beginning, Date ending, Inventory inventory) {
        Session session = getCurrentSession();
        // Both bounds are bound as timestamps. The inventory must be non-null because its id is
        // read here.
        return session.getNamedQuery("PurchaseReturnDAO.flowsWithPeriodAndInventory")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("inventoryId", inventory.getId())
                .list();
    }

    @Override
    public double getPurchaseReturnAmountFor(Purchase purchase) {
        Session session = getCurrentSession();
        List<PurchaseReturnFlow> flows = internalGetPurchaseReturnsFor(session, purchase);
        // The total is summed in Java over the same flows that getPurchaseReturnFlowsFor returns.
        // An empty list gives 0. For example, flow amounts 10.5 and 4 give 14.5.
        double result = 0d;
        for (PurchaseReturnFlow flow : flows) {
            result += flow.getAmount();
        }
        return result;
    }

    @Override
    public List<PurchaseReturnFlow> getPurchaseReturnFlowsFor(Purchase purchase) {
        Session session = getCurrentSession();
        return internalGetPurchaseReturnsFor(session, purchase);
    }

    @Override
    public List<PurchaseReturn> getPurchaseReturns() {
        Session session = getCurrentSession();
        // The HQL is built from the fully qualified class name. It returns every purchase return
        // ordered by date, with no limit.
        List<PurchaseReturn> list = session.createQuery("from " +PurchaseReturn.class.getName()+" order by date").list();
        return list;
    }

    @Override
    public Map<Purchase, Integer> getReturnAmounts(Date beginning, Date ending) {
        Session session = getCurrentSession();
        List<?> list = session.getNamedQuery("PurchaseDAO.returnAmountByPurchase")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
        Map<Purchase, Integer> results = new HashMap<Purchase, Integer>();
        for(Object obj: list) {
            // Each row is a two-element array: the purchase, then its numeric total. intValue
            // drops any fractional part, so a total of 12.9 is stored as 12.
            Object[] arr = (Object[]) obj;
            Purchase purchase = (Purchase) arr[0];
            Number amount = (Number) arr[1];
            results.put(purchase, amount.intValue());
        }
        return results;
    }

    @Override
    public Map<Supplier, Integer> getReturnAmountsBySupplierWithDate(Date beginning, Date ending) {
        List list = getCurrentSession()
                .getNamedQuery("PurchaseDAO.returnAmountsBySupplierWithDate")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
        // translate the result
        Map<Supplier, Integer> results = new HashMap<Supplier, Integer>(list.size());
        // The map is presized to the row count. Each row is a supplier and its total, and the
        // fraction is truncated the same way as in getReturnAmounts.
        for (Object obj : list) {
            Object[] arr = (Object[]) obj;
            Supplier supplier = (Supplier) arr[0];
            Number amount = (Number) arr[1];
            results.put(supplier, amount.intValue());
        }
        return results;
    }

    @Override
    public Double getAmountWithPeriod(Date beginning, Date ending) {
        // setCacheable(false) keeps this total out of the query cache, so each call reads current
        // data.
        return (Double) getCurrentSession().getNamedQuery("PurchaseReturnDAO.amountWithPeriod")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setCacheable(false)
                .uniqueResult();
    }

    @Override
    public Double getAmountWithPeriodSupplier(Date beginning, Date ending, Supplier supplier) {
        // Both date bounds are inclusive. SUM over no matching rows yields null, so callers may
        // get null rather than 0.
        return (Double) getCurrentSession().createQuery(
                "SELECT sum(purchaseReturn.transactionAmount) FROM PurchaseReturn purchaseReturn " +
                        "WHERE purchaseReturn.date >= :beginning " +
                        "AND purchaseReturn.date <= :ending "+
                        "AND purchaseReturn.supplier.id=:supplierId"
                )
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("supplierId", supplier.getId())
                .setCacheable(false)
                .uniqueResult();
    }


    @Override
    public Map<String, Double> getAmountsByPurchaseId() {
        // LinkedHashMap keeps the row order the named query produces. The 100 is only an initial
        // capacity.
        Map<String, Double> map = new LinkedHashMap<String, Double>(100);
        // The forward-only scroll reads rows one at a time instead of loading a full list. The
        // finally block closes the cursor even when reading a row fails.
        ScrollableResults results = getCurrentSession().getNamedQuery("PurchaseReturnDAO.getAmountsByPurchaseId").scroll(ScrollMode.FORWARD_ONLY);
        try {
            while(results.next()) {
                String purchaseId = results.getString(0);
                // getDouble returns a boxed Double, so a null column is stored as a null value
                // under that purchase id.
                Double amount = results.getDouble(1);
                map.put(purchaseId, amount);
            }
        } finally {
            results.close();
        }
        return map;
    }

    @Override
    public List<PurchaseReturn> findWithNoTransactionAmount(int maxResults) {
        Session session = getCurrentSession();
        // Zero is treated the same as null. With no ORDER BY, the database decides which rows come
        // back when more than maxResults qualify.
        Query query =
                session.createQuery("select t from PurchaseReturn t " +
                        "where t.transactionAmount is null or t.transactionAmount = 0");
        query.setMaxResults(maxResults);
        return query.list();
    }

    @Override
    public List<PurchaseReturn> getPurchaseReturns(Date beginning, Date ending, Supplier supplier) {
        Session session = getCurrentSession();
        // Both date bounds are inclusive, and the results are ordered by date. The supplier must
        // be non-null because its id is read.
        List<PurchaseReturn> list = session.createQuery(
                "select pr from PurchaseReturn pr " +
                        "where pr.date >= :beginning " +
                        "and pr.date <= :ending " +
                		"and pr.supplier.id = :supplierId " +
                        "order by date")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("supplierId", supplier.getId())
                .list();
        return list;
    }

    @Override
    public List<PurchaseReturn> getPurchaseReturns(Date beginning, Date ending) {
        Session session = getCurrentSession();
        // This is the same inclusive date range as the supplier variant, without the supplier
        // filter.
        List<PurchaseReturn> list = session.createQuery("from " +PurchaseReturn.class.getName()+" where date >= :beginning and date <= :ending order by date")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
        return list;
    }

    /**
     * The purchase id is bound to positional parameter 0 of the named query.
     */
    private List<PurchaseReturnFlow> internalGetPurchaseReturnsFor(Session session, Purchase purchase) throws HibernateException {
        List<PurchaseReturnFlow> flows =
            session.getNamedQuery("PurchaseDAO.purchaseReturnFlowsForPurchase")
            .setString(0, purchase.getId())
            .list();
        return flows;
    }

	@Override
	public BigDecimal sumPayableAmountGtDate(Supplier supplier, Date date) {
		// The comparison is strictly greater than, so returns dated exactly at the given timestamp
		// are excluded. With no matching rows the sum is null.
		BigDecimal result = (BigDecimal) getCurrentSession()
				.createQuery("select sum(o.payableAmount) from PurchaseReturn o where o.supplier.id = :supplierId and o.date > :date")
				.setString("supplierId", supplier.getId())
				.setTimestamp("date", date)
				.uniqueResult();
		return result;
	}
}
