/*
 * Reads SalePayment entities on top of BaseDAOImpl, which the constructor binds to
 * SalePayment.class. It finds payments with no transaction amount, sums receivable amounts after a
 * date, and lists a buyer's payments in a date range.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.SalePaymentDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.SalePayment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class SalePaymentDAOImpl extends BaseDAOImpl<SalePayment> implements SalePaymentDAO {

	public SalePaymentDAOImpl() {
		super(SalePayment.class);
	}

	@Override
	public List<SalePayment> findWithNoTransactionAmount(int maxResults) {
		Session session = getCurrentSession();
		// A null amount and a zero amount both qualify. With no ordering, which rows fill the
		// maxResults limit is left to the database.
		Query query =
				session.createQuery("select payment from SalePayment payment " +
						"where payment.transactionAmount is null or payment.transactionAmount = 0");
		query.setMaxResults(maxResults);
		@SuppressWarnings("unchecked")
		List<SalePayment> list = query.list();
		return list;
	}

	@Override
	public BigDecimal sumReceivableAmountGtDate(Buyer buyer, Date date) {
		// Only payments dated strictly after the given date count. With no such payments the
		// result is null.
		BigDecimal result = (BigDecimal) getCurrentSession()
				.createQuery("select sum(o.receivableAmount) from SalePayment o where o.buyer.id = :buyerId and o.date > :date")
				.setString("buyerId", buyer.getId())
				.setTimestamp("date", date)
				.uniqueResult();
		return result;
	}

	@Override
	public List<SalePayment> getSalePayments(Date beginning, Date ending, Buyer buyer) {
		// BETWEEN includes both bounds, and rows are ordered by payment date.
		List<SalePayment> list = getCurrentSession()
				.createQuery("select sp from SalePayment sp "+
						"where sp.date between :beginning and :ending and "+
						"sp.buyer.id = :buyerId order by sp.date")
				.setTimestamp("beginning", beginning)
				.setTimestamp("ending", ending)
				.setString("buyerId", buyer.getId())
				.list();
		return list;
	}

}
