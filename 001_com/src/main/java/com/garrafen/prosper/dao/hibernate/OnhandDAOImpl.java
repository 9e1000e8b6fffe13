/*
 * Loads every Onhand row read-only in id order, then evicts each one from the session, so later
 * changes made to the returned objects are neither tracked nor flushed.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.OnhandDAO;
import com.garrafen.prosper.model.Onhand;

import java.util.List;

import org.hibernate.Session;

public class OnhandDAOImpl extends AbstractDAO implements OnhandDAO {

    @SuppressWarnings({"unchecked"})
    @Override
    public List<Onhand> findAll() {
        Session session = getCurrentSession();
        List<Onhand> list = session.createQuery("select oh from Onhand oh order by oh.id")
                                   .setReadOnly(true)
                                   .list();
        for (Onhand onhand : list) {
            session.evict(onhand);
        }
        return list;
    }
}
