/*
 * Reads sale orders and their flows from the current Hibernate session. Listing methods delegate
 * to named queries. The price and flow lookups return the newest order line for an inventory and
 * buyer pair, and getBiggestNumberStartingWith finds the highest order number with a given prefix.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.SaleOrderDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;

import java.util.Date;
import java.util.List;

public class SaleOrderDAOImpl extends AbstractDAO implements SaleOrderDAO {

	@Override
	public List<SaleOrder> getOutstandings() {
		return getCurrentSession()
				.getNamedQuery("SaleOrderDAO.getOutstandings")
				.list();
	}

	@Override
	public List<SaleOrder> getSaleOrders() {
		return getCurrentSession()
				.getNamedQuery("SaleOrderDAO.getSaleOrders")
				.list();
	}

	@Override
	public List<SaleOrder> getWithPeriod(Date beginning, Date ending) {
		return getCurrentSession()
				.getNamedQuery("SaleOrderDAO.getWithPeriod")
				.setTimestamp("beginning", beginning)
				.setTimestamp("ending", ending)
				.list();
	}

	@Override
	public Double getLatestSaleOrderPrice(Inventory inventory, Buyer buyer) {
		// A missing inventory or buyer short-circuits to null without running a query.
		if (inventory == null || buyer == null)
			return null;
		// Orders are sorted by sale order date, newest first, and only one row is fetched, so
		// uniqueResult cannot see several rows. Lines from orders sharing the same latest date are
		// returned in no defined order.
		return (Double) getCurrentSession()
				.createQuery("SELECT flow.unitPrice FROM SaleFlowOrder flow JOIN flow.saleOrder saleOrder " +
						"WHERE flow.inventory.id = :inventoryId AND saleOrder.buyer.id = :buyerId " +
						"ORDER BY saleOrder.date desc")
				.setString("inventoryId", inventory.getId())
				.setString("buyerId", buyer.getId())
				.setMaxResults(1)
				.uniqueResult();
	}

	@Override
	public SaleFlowOrder getLatestSaleFlowOrder(Inventory inventory, Buyer buyer) {
		if (inventory == null || buyer == null)
			return null;
		// This is the same newest-line selection as getLatestSaleOrderPrice, but it returns the
		// whole flow.
		return (SaleFlowOrder) getCurrentSession()
			.createQuery("SELECT flow FROM SaleFlowOrder flow JOIN flow.saleOrder saleOrder " +
					"WHERE flow.inventory.id = :inventoryId AND saleOrder.buyer.id = :buyerId " +
					"ORDER BY saleOrder.date desc")
			.setString("inventoryId", inventory.getId())
			.setString("buyerId", buyer.getId())
			.setMaxResults(1)
			.uniqueResult();
	}

	@Override
	public String getBiggestNumberStartingWith(String start) {
		// Prefix "SO2" becomes the pattern "SO2%", which matches "SO2001". max compares strings,
		// so "SO29" ranks above "SO210". A '%' or '_' in start also acts as a wildcard, and no
		// match gives null.
		return (String) getCurrentSession()
				.createQuery("select max(so.number) from SaleOrder so where so.number like :pattern")
				.setString("pattern", start + '%')
				.uniqueResult();
	}

}
