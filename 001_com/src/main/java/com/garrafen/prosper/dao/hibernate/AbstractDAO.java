package com.garrafen.prosper.dao.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Base of the DAOs that are not bound to one persistent class. Unlike BaseDAOImpl, the flush mode
 * of the session is left as the transaction set it.
 */
public abstract class AbstractDAO {
    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session getCurrentSession() {
        return sessionFactory.getCurrentSession();
    }
}
