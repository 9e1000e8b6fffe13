/*
 * Reads salesman payoffs through the current Hibernate session using named queries. It lists all
 * payoffs, lists payoffs in a period, and builds a per-salesman total map from grouped rows.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.SalesmanPayoffDAO;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesmanPayoffDAOImpl extends AbstractDAO implements SalesmanPayoffDAO {
    @SuppressWarnings("unchecked")
    @Override
    public List<SalesmanPayoff> getAll() {
        return getCurrentSession().getNamedQuery("SalesmanPayoffDAO.all").list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Salesman, Long> getPayoffsBySalesmanWithDate(Date beginning, Date ending) {
        List<?> list = getCurrentSession().getNamedQuery("SalesmanPayoffDAO.payoffsBySalesmanWithDate")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
        // This is checked only when JVM assertions are enabled.
        assert list != null : "hibernate never return null list.";
        // convert
        Map<Salesman, Long> results = new HashMap<Salesman, Long>(list.size());
        for (Object obj : list) {
            Object[] objArr = (Object[]) obj;
            Salesman salesman = (Salesman) objArr[0];
            Number amount = (Number) objArr[1];
            // Unlike SaleReturnDAOImpl, a null total is kept here as a null entry instead of being
            // skipped. longValue drops fractions, so 250.9 becomes 250.
            if (amount != null)
                results.put(salesman, amount.longValue());
            else
                results.put(salesman, null);
        }
        return results;
    }

	@SuppressWarnings("unchecked")
	@Override
	public List<SalesmanPayoff> getWithDate(Date beginning, Date ending) {
		// Both bounds are bound as timestamps. How they are compared is up to the named query.
		return getCurrentSession()
				.getNamedQuery("SalesmanPayoffDAO.withDate")
				.setTimestamp("beginning", beginning)
				.setTimestamp("ending", ending)
				.list();
	}
}
