/*
 * Hibernate data access for purchases, their per-item flows, purchase payments and suppliers. Each
 * method gets the current session from getCurrentSession, then either builds an HQL query inline
 * or fetches a named query. It binds dates, ids or flags and returns entity lists, single values,
 * or maps built from result rows. The class holds no state of its own, so calls can come in any
 * order. Three of the range filters include the ending timestamp, and the flow-based transaction
 * results exclude it.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.InventoryPriceQty;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchaseTransactionResult;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless and has no fields, so each method depends only on its arguments and the session that
 * getCurrentSession returns.
 */
public class PurchaseDAOImpl extends AbstractDAO implements PurchaseDAO {

  public PurchaseDAOImpl() {}

  public List<Purchase> getCreditPurchases(Date beginning, Date ending) {
    Session session = getCurrentSession();
    // Only purchases with a positive credit period qualify. Both bounds are inclusive and compared
    // as timestamps, so an ending at midnight leaves out the rest of that day.
    return session.createQuery(
        "from " + Purchase.class.getName() +
        " purchase where purchase.paymentInfo.creditPeriod > 0 and purchase.date >= :beginning and purchase.date <= :ending")
        .setTimestamp("beginning", beginning).setTimestamp("ending", ending)
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public List<PurchaseFlow> getFlowsWithPeriodAndInventory(Date beginning, Date ending, Inventory inventory) {
    // inventory must not be null, because its id is read before the query runs.
    return getCurrentSession().getNamedQuery("PurchaseDAO.flowsWithPeriodAndInventory")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .setString("inventoryId", inventory.getId())
        .list();
  }

  public Double getLatestPurchasePrice(Inventory inventory) {
    Session session = getCurrentSession();
    // Returns the raw unit price of the newest flow, with no discounts taken off, unlike
    // getLatestPurchasePriceLeDate. setMaxResults(1) keeps uniqueResult from failing when there
    // are many flows. The result is null when the inventory has no flows.
    return (Double) session.createQuery("select flow.unitPrice from " + PurchaseFlow.class.getName() + " flow where flow.inventory.id = ? order by date desc")
        .setString(0, inventory.getId()).setMaxResults(1).uniqueResult();
  }

  @SuppressWarnings({"ConstantConditions"})
  public @Nullable PurchaseFlow getLatestPurchaseFlow(@Nullable PersistentId<Inventory> inventoryId, @Nullable PersistentId<Supplier> supplierId) {
    // Both ids are required; if either is null, null is returned without touching the session.
    if (inventoryId == null || supplierId == null) {
      return null;
    }
    Session session = getCurrentSession();
    // The supplier is reached through the flow's parent purchase, and the newest flow by flow date
    // wins.
    return (PurchaseFlow) session.createQuery("select flow from PurchaseFlow flow join flow.purchase p where flow.inventory.id = :inventoryId and p.supplier.id=:supplierId order by flow.date desc")
        .setString("inventoryId", inventoryId.getId())
        .setString("supplierId", supplierId.getId())
        .setMaxResults(1).uniqueResult();
  }

  public Double getLatestPurchasePriceLeDate(Inventory inventory, Date date) {
    // Computes the net unit price. For example, unitPrice 10, quantity 5, discountAmount 4,
    // absoluteDiscount null and allocatedDiscountAmount 1 give (50 - 4 - 0 - 1) / 5 = 9. coalesce
    // turns missing discounts into 0, and the quantity != 0 filter keeps the division defined.
    // Flows dated exactly at date are included.
    return (Double) getCurrentSession().createQuery("select " +
        "(flow.unitPrice * flow.quantity  - coalesce(flow.discountAmount, 0) - coalesce(flow.absoluteDiscount, 0) - coalesce(flow.allocatedDiscountAmount, 0)) / flow.quantity " +
        "from PurchaseFlow flow " +
        "where flow.inventory=:inventory and flow.date <= :date and flow.quantity != 0 order by date desc")
      .setEntity("inventory", inventory)
      .setTimestamp("date", date)
      .setMaxResults(1).uniqueResult();
  }

  public List<Purchase> getPayablePurchases() {
    Session session = getCurrentSession();
    // A purchase counts as payable when no PurchasePayment lists it in its purchases collection,
    // whatever other fields say about payment.
    return session.createQuery(
        "from " + Purchase.class.getName() +
        " purchase where purchase.id not in (select purchase.id from " + PurchasePayment.class.getName() +
        " purchasePayment join purchasePayment.purchases purchase)")
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public Map<Supplier, Long> getPaymentAmountsBySupplierWithDate(Date beginning, Date ending) {
    Session session = getCurrentSession();
    List tuples = session.getNamedQuery("PurchaseDAO.paymentAmountsBySupplierWithDate")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();

    // Each row is [supplier id, cash sum, giro sum]. A null sum counts as 0, and longValue drops
    // fractions before adding, so cash 100.75 and giro 50.5 give 150.
    Map<Supplier, Long> results = new HashMap<Supplier, Long>(tuples.size());
    for (Object tuple1 : tuples) {
      Object[] tuple = (Object[]) tuple1;
      long amount = 0L;
      BigDecimal cashAmount = (BigDecimal) tuple[1];
      BigDecimal giroAmount = (BigDecimal) tuple[2];
      if (cashAmount != null) {
        amount += cashAmount.longValue();
      }
      if (giroAmount != null) {
        amount += giroAmount.longValue();
      }
      String supplierId = (String) tuple[0];
      // session.load may return an uninitialized proxy for the id. If a supplier id appears in two
      // rows, the later row's amount replaces the earlier one.
      results.put((Supplier) session.load(Supplier.class, supplierId), amount);
    }
    return results;
  }

  @SuppressWarnings({"unchecked"})
  public Map<Supplier, Integer> getPurchaseAmountsBySupplierWithDate(Date beginning, Date ending) {
    List tuples = getCurrentSession().getNamedQuery("PurchaseDAO.purchaseAmountsBySupplierWithDate")
        .setTimestamp("beginning", beginning).setTimestamp("ending", ending)
        .list();
    // Rows are [Supplier, Number]. A null amount is stored as a null value rather than 0, and
    // intValue truncates any fraction.
    Map<Supplier, Integer> results = new HashMap<Supplier, Integer>(tuples.size());
    for (Object tuple : tuples) {
      Object[] objects = (Object[]) tuple;
      Supplier supplier = (Supplier) objects[0];
      Number amount = (Number) objects[1];
      if (amount != null) {
        results.put(supplier, amount.intValue());
      } else {
        results.put(supplier, null);
      }
    }
    return results;
  }

  @SuppressWarnings({"unchecked"})
  public Map<Purchase, Integer> getPurchaseAmountsWithDate(Date beginning, Date ending) {
    List tuples = getCurrentSession().getNamedQuery("PurchaseDAO.purchaseAmountsWithDate")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
    // Same row shape and null handling as the per-supplier variant, but keyed by Purchase.
    Map<Purchase, Integer> results = new HashMap<Purchase, Integer>(tuples.size());
    for (Object tuple : tuples) {
      Object[] objects = (Object[]) tuple;
      Purchase purchase = (Purchase) objects[0];
      Number amount = (Number) objects[1];
      if (amount != null) results.put(purchase, amount.intValue());
      else results.put(purchase, null);
    }
    return results;
  }

  public List<PurchasePayment> getPurchasePayments() {
    Session session = getCurrentSession();
    // Returns every payment, ordered only by date, so payments on the same date come back in no
    // fixed order.
    return session.createQuery("from " +
        PurchasePayment.class.getName() + " order by date").list();
  }

  public List<PurchasePayment> getPurchasePayments(Date beginning, Date ending) {
    Session session = getCurrentSession();
    return DaoUtil.findByDate(session, PurchasePayment.class, beginning, ending);
  }

  @SuppressWarnings({"unchecked"})
  public List<PurchaseTransactionResult> getPurchaseTransactionResults(String[] ids) {
    // A null or empty id array returns an empty list, so an empty list is never bound to in
    // (:ids).
    if (ids == null || ids.length <= 0) {
      return Collections.emptyList();
    }
    Session session = getCurrentSession();
    // The constructor expression wraps each matching flow in its own PurchaseTransactionResult.
    // Results are sorted by purchase date, then inventory name, then inventory type.
    return session.createQuery("select new com.garrafen.prosper.dao.PurchaseTransactionResult(flow) " +
        "from PurchaseFlow flow where flow.purchase.id in (:ids) " +
        "order by flow.purchase.date, flow.inventory.name, flow.inventory.type")
        .setParameterList("ids", ids).list();
  }

  @SuppressWarnings({"unchecked"})
  public List<PurchaseTransactionResult> getPurchaseTransactionResults(Date beginning, Date ending) {
    Session session = getCurrentSession();
    // The range is half-open: beginning is included and ending is excluded, unlike the inclusive
    // ranges elsewhere in this class.
    return session.createQuery("select new com.garrafen.prosper.dao.PurchaseTransactionResult(flow) " +
        "from PurchaseFlow flow where flow.purchase.date>= :beginning and flow.purchase.date<:ending " +
        "order by flow.purchase.date, flow.inventory.name, flow.inventory.type")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
  }

  public List<Purchase> getPurchases() {
    Session session = getCurrentSession();
    // id breaks ties between purchases on the same date, so the order is repeatable.
    return session.createQuery("from Purchase order by date, id").list();
  }

  public List<Purchase> getPurchases(Date beginning, Date ending) {
    Session session = getCurrentSession();
    return DaoUtil.findByDate(session, Purchase.class, beginning, ending);
  }

  public List<Purchase> getPurchases(Date beginning, Date ending, Supplier supplier) {
    // Both bounds are inclusive, and supplier must not be null because its id is read.
    return getCurrentSession().createQuery(
        "select purchase from Purchase purchase where purchase.date >= :beginning and purchase.date <= :ending and purchase.supplier.id = :supplierId order by purchase.date")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .setString("supplierId", supplier.getId())
        .list();
  }

  public List<Purchase> getPurchasesById() {
    Session session = getCurrentSession();
    return session.createQuery("from Purchase order by id").list();
  }

  public List<Purchase> getPurchasesById(Date beginning, Date ending) {
    Session session = getCurrentSession();
    return DaoUtil.findByDateOrderById(session, Purchase.class, beginning, ending);
  }

  public List<Purchase> getPurchasesWithDateAndAreasByRegion(Date beginning, Date ending, Integer[] areas) {
    // A null or empty areas array returns an empty list without querying.
    if (areas == null || areas.length <= 0) {
      return Collections.emptyList();
    }
    Session session = getCurrentSession();
    return session.getNamedQuery("purchaseDAO.purchasesWithDateAndAreasByRegion")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .setParameterList("areas", areas, Hibernate.INTEGER)
        .list();
  }

  public List<Purchase> getPurchasesWithDateAreasAndPaidByRegion(Date beginning, Date ending, Integer[] areas, boolean paid) {
    if (areas == null || areas.length <= 0) {
      return Collections.emptyList();
    }
    Session session = getCurrentSession();
    // Same area guard as above, plus a paid flag that the named query receives as a boolean.
    return session.getNamedQuery("PurchaseDAO.purchasesWithDateAreasAndPaidByRegion")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .setParameterList("areas", areas, Hibernate.INTEGER)
        .setBoolean("paid", paid)
        .list();
  }

  public List<Purchase> getPurchasesWithNumber(MomentumNumber number) {
    // The assert runs only when assertions are enabled; otherwise a null number fails with a
    // NullPointerException at getComputer.
    assert number != null : "Number must be not null.";
    Session session = getCurrentSession();
    // All five number parts must match, and the result is a list because nothing here makes the
    // match unique.
    return session.createQuery("from " + Purchase.class.getName()
        + " purchase where purchase.number.computer = :computer "
        + "and purchase.number.month= :month "
        + "and purchase.number.sequence= :sequence "
        + "and purchase.number.type= :type "
        + "and purchase.number.year=:year")
        .setCharacter("computer", number.getComputer())
        .setInteger("month", number.getMonth())
        .setInteger("sequence", number.getSequence())
        .setCharacter("type", number.getType())
        .setInteger("year", number.getYear())
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public Integer[] getSupplierAreas() {
    Session session = getCurrentSession();
    List<Integer> areas = session.getNamedQuery("purchaseDAO.supplierAreas").list();
    // The array is sized from the list, so toArray fills it without allocating another one.
    return areas.toArray(new Integer[areas.size()]);
  }

  public List<Supplier> getSuppliers() {
    Session session = getCurrentSession();
    // setCacheable(false) makes the supplier list bypass the query cache.
    return (List<Supplier>) session.createQuery("from Supplier order by name").setCacheable(false).list();
  }

  public List<Supplier> getSuppliersWithCode(String code) {
    Session session = getCurrentSession();
    // Uses a positional parameter and may return several suppliers that share one code.
    return session.createQuery("from " + Supplier.class.getName() + " where code=?").setString(0, code).list();
  }

  @Nullable
  public Double getPurchaseAmountWithPeriod(Date beginning, Date ending) {
    Number num = (Number) getCurrentSession().getNamedQuery("PurchaseDAO.purchaseAmountWithPeriod")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .setCacheable(false)
        .uniqueResult();
    // No value from the query gives null, not 0, so callers must handle a null result.
    return num == null? null: num.doubleValue();
  }

  @SuppressWarnings({"unchecked"})
  public List<PurchaseFlow> getPriceUpdatingFlows() {
    return (List<PurchaseFlow>) getCurrentSession().getNamedQuery("PurchaseDAO.priceUpdatingFlows").list();
  }

  @SuppressWarnings({"unchecked"})
  public List<Purchase> findWithPaidAscAreaCitySupplierDate(boolean paid) {
    return (List<Purchase>) getCurrentSession().
        getNamedQuery("PurchaseDAO.findWithPaidAscAreaCitySupplierDate")
        .setBoolean("paid", paid).list();
  }

  @SuppressWarnings({"unchecked"})
  public List<Purchase> findWithPaidAndEnding(boolean paid, Date ending) {
    return (List<Purchase>) getCurrentSession().
        getNamedQuery("PurchaseDAO.findWithPaidAndEnding")
        .setBoolean("paid", paid).setTimestamp("ending", ending).list();
  }

  public Supplier getLatestSupplierWithInventory(Inventory inventory) {
    // setMaxResults(1) makes uniqueResult take the first row rather than fail on several. The
    // named query's ordering decides which supplier counts as latest.
    return (Supplier) getCurrentSession().
        getNamedQuery("PurchaseDAO.getLatestSupplierWithInventory")
        .setString("inventoryId", inventory.getId()).setMaxResults(1).uniqueResult();
  }

  public PurchaseFlow getLatestFlowWithInventoryAndDateLe(Inventory inventory, Date date) {
    // Same single-row pattern for flows up to date, with the query cache bypassed so recent flows
    // are seen.
    return (PurchaseFlow) getCurrentSession().
        getNamedQuery("PurchaseDAO.getLatestFlowWithInventoryAndDateLe")
        .setString("inventoryId", inventory.getId())
        .setTimestamp("date", date)
        .setMaxResults(1)
        .setCacheable(false)
        .uniqueResult();
  }

  @SuppressWarnings({"unchecked"})
  public List<InventoryPriceQty> sumBoughtInventoriesWithPeriod(Date beginning, Date ending) {
    return getCurrentSession().
        getNamedQuery("PurchaseDAO.sumBoughtInventoriesWithPeriod")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public List<Purchase> getPurchasesWithSupplier(Supplier supplier) {
    return getCurrentSession().
        getNamedQuery("PurchaseDAO.getPurchasesWithSupplier")
        .setString("supplierId", supplier.getId())
        .list();
  }

  public Purchase getWithId(String id) {
    // Session.get returns null when no purchase has this id.
    return (Purchase) getCurrentSession().get(Purchase.class, id);
  }

  @SuppressWarnings({"unchecked"})
  public List<String> getAllCities() {
    return getCurrentSession().getNamedQuery("PurchaseDAO.getAllCities").list();
  }

  @SuppressWarnings({"unchecked"})
  public List<String> getCitiesWithArea(@Nullable Integer area) {
    // A null area needs its own query, because comparing a column to a bound null with = matches
    // no rows in SQL.
    if (area != null)
      return getCurrentSession().getNamedQuery("PurchaseDAO.citiesWithArea").setInteger("area", area).list();
    else
      return getCurrentSession().getNamedQuery("PurchaseDAO.citiesWithNullArea").list();
  }

  @SuppressWarnings({"unchecked"})
  public List<MomentumNumber> findAllPurchaseNumbers() {
    return getCurrentSession().getNamedQuery("PurchaseDAO.findAllPurchaseNumbers").list();
  }

  public Map<String, Date> mapLatestPurchaseDateByInventoryId() {
    Map<String, Date> map = new HashMap<String, Date>();
    // A forward-only scroll reads rows one at a time instead of loading the whole list first.
    ScrollableResults scrollableResults = getCurrentSession().
        getNamedQuery("PurchaseDAO.mapLatestPurchaseDateByInventoryId")
        .scroll(ScrollMode.FORWARD_ONLY);
    try {
      while (scrollableResults.next()) {
        String inventoryId = scrollableResults.getString(0);
        Date date = scrollableResults.getDate(1);
        // Rows with a null inventory id or date are skipped. A repeated id keeps the date from the
        // last row read.
        if (inventoryId == null || date == null)
          continue;
        map.put(inventoryId, date);
      }
    } finally {
      // Closing in finally frees the cursor even if reading a row throws.
      scrollableResults.close();
    }
    return map;
  }

  @SuppressWarnings({"unchecked"})
  public List<Purchase> findWithNoTransactionAmount(int maxResults) {
    // Catches both a missing and a zero transaction amount. maxResults caps how many are returned
    // per call.
    return getCurrentSession().createQuery("select t from Purchase t " +
            "where t.transactionAmount is null or t.transactionAmount = 0")
        .setMaxResults(maxResults)
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public List<Purchase> getPurchasesByRegion(Date beginning, Date ending) {
    Session session = getCurrentSession();
    // Sorted by supplier area, city and name, then paid date and purchase date, with both range
    // bounds inclusive.
    return session.createQuery(
        "select purchase from Purchase purchase where purchase.date >= :beginning and purchase.date <= :ending order by purchase.supplier.area, purchase.supplier.city, purchase.supplier.name, purchase.paidDate, purchase.date")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public List<PurchasePayment> getPurchasePaymentsWithSupplier(Supplier supplier) {
    return getCurrentSession().getNamedQuery("PurchaseDAO.purchasePaymentsWithSupplier")
        .setString("supplierId", supplier.getId()).list();
  }

  public List<com.garrafen.prosper.model.Supplier> getSuppliersWithCity(String city) {
    return getCurrentSession().getNamedQuery("PurchaseDAO.suppliersWithCity").setString("city", city).list();
  }

  public BigDecimal sumPayableAmountGtDate(Supplier supplier, Date date) {
    // Counts only purchases strictly after date. SUM over no rows gives null, not zero.
    return (BigDecimal) getCurrentSession().createQuery("select sum(o.payableAmount) from " +
        "Purchase o where o.supplier.id = :supplierId and o.date > :date")
        .setString("supplierId", supplier.getId())
        .setTimestamp("date", date)
        .uniqueResult();
  }

  @SuppressWarnings({"unchecked"})
  public List<Double> findLastPurchasePrices(Inventory inventory, Supplier supplier, int limit) {
    // Grouping on the computed net price collapses repeated equal prices into one entry, newest
    // use first, and limit counts distinct prices, not flows. The formula matches the one used for
    // a single latest price.
    String price = "(f.unitPrice * f.quantity - coalesce(f.discountAmount, 0) - coalesce(f.absoluteDiscount, 0) - coalesce(f.allocatedDiscountAmount, 0)) / f.quantity";
    // Each distinct price is ranked by its newest flow date, with the highest flow id breaking
    // ties. For example, prices 9, 9 and 8 on days 5, 1 and 3 give [9, 8].
    return getCurrentSession().createQuery(
        "select " + price + " from PurchaseFlow f join f.purchase p where f.inventory=:inventory and p.supplier = :supplier and f.quantity != 0 " +
        "group by " + price + " order by max(f.date) desc, max(f.id) desc")
        .setParameter("inventory", inventory)
        .setParameter("supplier", supplier)
        .setMaxResults(limit)
        .list();
  }

  @SuppressWarnings({"unchecked"})
  public List<Purchase> findWithMaturityLe(Date date) {
    // Selects purchases whose maturity is at or before date and whose alarmed flag is still false,
    // oldest first, with id breaking ties.
    return getCurrentSession().createQuery("select p from Purchase p where p.maturity <= :date and p.alarmed = false order by p.date, p.id")
        .setTimestamp("date", date).list();
  }
}
