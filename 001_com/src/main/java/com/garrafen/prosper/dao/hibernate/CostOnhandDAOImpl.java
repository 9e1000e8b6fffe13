/*
 * Reads CostOnhand rows for reporting: all rows as detached objects, and total cost per inventory
 * id.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.CostOnhandDAO;
import com.garrafen.prosper.model.CostOnhand;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

public class CostOnhandDAOImpl extends AbstractDAO implements CostOnhandDAO {

    @Override
    public List<CostOnhand> findAll() {
        Session session = getCurrentSession();
        // Results are read-only and each is evicted, so the returned objects are detached and
        // changes to them are never flushed.
        List list = session.createQuery("select oh from CostOnhand oh order by oh.id").setReadOnly(true).list();
        for (Object o : list) {
            session.evict(o);
        }
        return list;
    }

    @Override
    public Map<String, BigDecimal> sumByInventoryId() {
        Map<String, BigDecimal> results = new HashMap<String, BigDecimal>();
        // One row per inventory id with its summed cost; an inventory with no CostOnhand rows is
        // absent from the map. The forward-only cursor is closed in finally even when reading
        // fails.
        ScrollableResults scrollableResults = getCurrentSession().createQuery("select oh.inventory.id, sum(oh.cost) from CostOnhand oh group by oh.inventory.id").scroll(ScrollMode.FORWARD_ONLY);
        try {
            while (scrollableResults.next()) {
                String inventoryId = scrollableResults.getString(0);
                BigDecimal cost = scrollableResults.getBigDecimal(1);
                results.put(inventoryId, cost);
            }
        } finally {
            scrollableResults.close();
        }
        return results;
    }
}
