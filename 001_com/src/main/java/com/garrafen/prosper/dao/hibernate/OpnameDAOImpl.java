/*
 * Reads and deletes Opname records and their OpnameFlow entries through the current session
 * provided by AbstractDAO. Two methods run named queries over a period, optionally limited to one
 * location, and scroll the result into maps keyed by the first column. Others load single flows or
 * list flows for one inventory and period. Bulk deletion first selects opnames by getOpnames, for
 * everything or for a date range, and then passes them to deleteImpl, which empties each opname's
 * flow collection before deleting it.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.OpnameDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

public class OpnameDAOImpl extends AbstractDAO implements OpnameDAO {

    public Map<String, Double> getFlowQuantitiesWithPeriod(Date beginning, Date ending) {
        // Scrolls forward only and closes the cursor in finally, even on failure. Both bounds are
        // bound as timestamps, so the time of day counts.
        ScrollableResults tuples = getCurrentSession().getNamedQuery("OpnameDAO.getFlowQuantitiesWithPeriod")
                       .setTimestamp("beginning", beginning)
                       .setTimestamp("ending", ending)
                       .scroll(ScrollMode.FORWARD_ONLY);
        final Map<String, Double> results = new HashMap<>();
        try {
            while(tuples.next()) {
                final String id = tuples.getString(0);
                final Double quantity = tuples.getDouble(1);
                // A later row with the same id replaces the earlier quantity; no duplicate check
                // is made.
                results.put(id, quantity);
            }
        } finally {
            tuples.close();
        }
        return results;
    }

    public Map<String, Double> getFlowQuantitiesWithPeriodAndLocation(Date beginning, Date ending, Location location) {
        // Same as getFlowQuantitiesWithPeriod, with the location id as an extra named parameter.
        ScrollableResults tuples = getCurrentSession().getNamedQuery("OpnameDAO.getFlowQuantitiesWithPeriodAndLocation")
                       .setTimestamp("beginning", beginning)
                       .setTimestamp("ending", ending)
                       .setString("locationId", location.getId())
                       .scroll(ScrollMode.FORWARD_ONLY);
        final Map<String, Double> results = new HashMap<>();
        try {
            while(tuples.next()) {
                results.put(tuples.getString(0), tuples.getDouble(1));
            }
        } finally {
            tuples.close();
        }
        return results;
    }

    @Override
    public OpnameFlow getFlowWithId(String id) {
        final Session session = getCurrentSession();
        // Returns a possibly uninitialised proxy; a missing id fails only when the proxy is first
        // used.
        return (OpnameFlow) session.load(OpnameFlow.class, id);
    }

    @SuppressWarnings({"unchecked"})
    public List<OpnameFlow> getFlowsWithPeriodAndInventory(Date beginning, Date ending, Inventory inventory){
        // Equal beginning and ending pass the check. The check runs only when assertions are
        // enabled, so without them a reversed range reaches the query unchanged.
        assert !beginning.after(ending) : "beginning must be before or equal ending.";
        final Session session = getCurrentSession();
            return session.getNamedQuery("OpnameDAO.flowsWithPeriodAndInventory")
                   .setTimestamp("beginning", beginning)
                   .setTimestamp("ending", ending)
                   .setString("inventoryId", inventory.getId())
                   .list();
    }

    /**
     * @return all opnames, ordered by date
     */
    @SuppressWarnings({"unchecked"})
    public List<Opname> getOpnames(){
        Session session = getCurrentSession();
        // The entity is named by its fully qualified class name, and date resolves against
        // Opname's own property.
        return session.createQuery("from " + Opname.class.getName() + " order by date")
                      .list();
    }

    /**
     *
     * @param beginning Beg-date
     * @param ending End-date
     * @return opnames dated within the given period, ordered by date
     */
    @SuppressWarnings({"unchecked"})
    public List<Opname> getOpnames(Date beginning, Date ending){
        Session session = getCurrentSession();
        // Both bounds are inclusive, so an opname dated exactly at ending is returned.
        return session.createQuery("from " + Opname.class.getName() +
                                   " where date >= :beginning and date <= :ending order by date")
             .setTimestamp("beginning", beginning)
             .setTimestamp("ending", ending)
             .list();
    }

    /**
     * Deletes all opnames.
     */
    @Override
    public void deleteAll() {
        // Loads every opname into the session so deleteImpl can clear its flows before deleting
        // it.
        List<Opname> opnames = getOpnames();
        deleteImpl(opnames);
    }

    /**
     * Deletes the opname flow with the given id.
     * @param id id
     */
    public void deleteFlowWithId(String id){
        Session session = getCurrentSession();
        // A new instance carrying only the id is passed to delete, so the flow need not be loaded
        // by a query first.
        final OpnameFlow flow = new OpnameFlow();
        flow.setId(id);
        session.delete(flow);
    }

    /**
     * Deletes the opnames dated within the given period.
     *
     * @param beginning Beg-date
     * @param ending End-date
     */
    public void deleteWithDate(Date beginning, Date ending) {
        // Selection uses getOpnames with inclusive bounds; only the opnames it returns are
        // deleted.
        List<Opname> opnames = getOpnames(beginning, ending);
        deleteImpl(opnames);
    }

    /**
     * Deletes in list order through the current session; the actual SQL runs when the session is
     * flushed.
     */
    private void deleteImpl(List<Opname> opnames) {
        final Session session = getCurrentSession();
        for (Opname opname : opnames) {
            // Detach the flows before deleting the opname.
            opname.getFlows().clear();
            // Called only after the flow collection has been emptied.
            session.delete(opname);
        }
    }
}
