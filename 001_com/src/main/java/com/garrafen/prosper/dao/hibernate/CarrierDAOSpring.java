/*
 * Adapts CarrierDAOHibernate to a session factory whose current session and transaction are
 * managed by surrounding code. Sessions are never closed and no transaction is begun here, commit
 * only flushes the current session, and rollback does nothing, so the enclosing transaction
 * decides the outcome.
 */
package com.garrafen.prosper.dao.hibernate;

import net.java.dev.replicate.carrier.CarrierDAOHibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.jetbrains.annotations.Nullable;

public class CarrierDAOSpring extends CarrierDAOHibernate {
  private SessionFactory sessionFactory;

  protected SessionFactory getSessionFactory() {
    return sessionFactory;
  }

  public void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  protected void closeSession(Session session) {
    // session is not closed here.
  }

  @Nullable
  protected Object doBeginTransaction(Session session) {
    // no transaction is started here.
    return null;
  }

  protected void doCommitTransaction(Object tut) {
    sessionFactory.getCurrentSession().flush();
  }

  protected void doRollbackTransaction(Object tut) {
  }

  protected Session getSession() {
    return getSessionFactory().getCurrentSession();
  }
}
