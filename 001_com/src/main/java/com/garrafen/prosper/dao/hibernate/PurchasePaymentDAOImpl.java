/*
 * Runs three read-only queries against purchase payments through the current Hibernate session
 * inherited from BaseDAOImpl. The first returns up to a given count of payments whose transaction
 * amount is null or zero. The second sums one supplier's payable amounts after a date. The third
 * lists one supplier's payments within a date range, in date order. The last two bind the supplier
 * by its id, so the supplier passed in must not be null.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.PurchasePaymentDAO;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PurchasePayment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class PurchasePaymentDAOImpl extends BaseDAOImpl<PurchasePayment> implements PurchasePaymentDAO {

	public PurchasePaymentDAOImpl() {
		super(PurchasePayment.class);
	}

	@Override
	public List<PurchasePayment> findWithNoTransactionAmount(int maxResults) {
		Session session = getCurrentSession();
		Query query =
				session.createQuery("select payment from PurchasePayment payment " +
						"where payment.transactionAmount is null or payment.transactionAmount = 0");
		// Caps the list at maxResults rows, so one call returns at most that many payments, in no
		// stated order.
		query.setMaxResults(maxResults);
		@SuppressWarnings("unchecked")
		List<PurchasePayment> list = query.list();
		return list;
	}

	@Override
	public BigDecimal sumPayableAmountGtDate(Supplier supplier, Date date) {
		// Only payments strictly after date are counted, so an entry stamped exactly at date is
		// left out. When no payment matches, the SQL sum yields null, not zero.
		BigDecimal result = (BigDecimal) getCurrentSession()
				.createQuery("select sum(o.payableAmount) from PurchasePayment o where o.supplier.id = :supplierId and o.date > :date")
				.setString("supplierId", supplier.getId())
				.setTimestamp("date", date)
				.uniqueResult();
		return result;
	}

	@Override
	public List<PurchasePayment> getPurchasePayments(Date beginning, Date ending, Supplier supplier) {
		// The between test includes both ends, and setTimestamp keeps the time of day, so a
		// payment at 10:00 on the ending day is left out when ending is that day's midnight.
		@SuppressWarnings("unchecked")
		List<PurchasePayment> list = getCurrentSession()
				.createQuery("select pp from PurchasePayment pp "+
						"where pp.date between :beginning and :ending and "+
						"pp.supplier.id = :supplierId order by pp.date")
				.setTimestamp("beginning", beginning)
				.setTimestamp("ending", ending)
				.setString("supplierId", supplier.getId())
				.list();
		return list;
	}

}
