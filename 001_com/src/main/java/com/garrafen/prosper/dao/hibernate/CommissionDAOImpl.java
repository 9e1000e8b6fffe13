/*
 * Loads every Commission row with an HQL query on the current session of the injected
 * SessionFactory.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.CommissionDAO;
import com.garrafen.prosper.model.Commission;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class CommissionDAOImpl implements CommissionDAO {
    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public List getCommissions() {
        Session session = sessionFactory.getCurrentSession();
        // The entity name is taken from the class's full name; the query has no order clause, so
        // row order is not fixed.
        return session.createQuery("from " + Commission.class.getName()).list();
    }
}
