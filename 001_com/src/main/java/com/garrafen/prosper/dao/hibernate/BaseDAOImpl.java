/*
 * Generic Hibernate data access for one persistent class, fixed at construction, with the session
 * factory and both converters injected through setters before use. Each operation takes its
 * session from getCurrentSession, which switches the session to manual flush mode, so changes
 * reach the database only at the explicit flush calls in the delete and merge methods. Failures
 * raised by those flushes are translated: constraint violations become InUseException on delete or
 * go through the constraint violation converter on merge, property value errors go through the
 * property name converter, and JDBC errors with SQL state P0001 become ValidationException.
 * Subclasses can override validate, which runs on each merged object, and criteriaFindAll, which
 * findAll uses.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.dao.BaseDAO;
import com.garrafen.prosper.exposition.PropertyNameConverter;
import com.garrafen.prosper.hibernate.ConstraintViolationException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.util.ValidationException;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.PropertyValueException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.exception.GenericJDBCException;
import org.jetbrains.annotations.Nullable;

public class BaseDAOImpl <T extends Persistent> implements BaseDAO<T> {
  private static final Logger log = Logger.getLogger(BaseDAOImpl.class.getName());

  /**
   * The class handed to get, load and createCriteria; loadWithId with an explicit class accepts
   * only this class or its subclasses.
   */
  private Class<T> persistentClass;
  private ConstraintViolationConverter constraintViolationConverter;
  private PropertyNameConverter propertyNameConverter;
  private SessionFactory sessionFactory;

  public BaseDAOImpl(Class<T> persistentClass) {
    this.persistentClass = persistentClass;
  }

  public void setConstraintViolationConverter(ConstraintViolationConverter constraintViolationConverter) {
    this.constraintViolationConverter = constraintViolationConverter;
  }

  public void setPropertyNameConverter(PropertyNameConverter propertyNameConverter) {
    this.propertyNameConverter = propertyNameConverter;
  }

  public final void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  /**
   * Hibernate's get returns null when no row has this id, whereas loadWithId returns a proxy that
   * fails only when it is first accessed.
   */
  public T getWithId(String id) {
    return (T) getCurrentSession().get(persistentClass, id);
  }

  public T loadWithId(String id) {
    return (T) getCurrentSession().load(persistentClass, id);
  }

  public T loadWithId(Class<? extends Persistent> aClass, String id) {
    // Rejecting unrelated classes keeps the unchecked cast to T below valid; a subclass is
    // accepted so a proxy of the concrete subtype can be loaded.
    if (!persistentClass.isAssignableFrom(aClass)) {
      throw new IllegalArgumentException(persistentClass + " is not assignable from " + aClass);
    }
    return (T) getCurrentSession().load(aClass, id);
  }

  public void delete(T t) throws InUseException {
    org.hibernate.Session session = getCurrentSession();
    try {
      // The entity is looked up again by id so the session deletes its own attached instance
      // rather than the argument, and the immediate flush makes a referencing row fail here, where
      // it can be reported as InUseException for t.
      session.delete(getWithId(t.getId()));
      session.flush();
    } catch (ConstraintViolationException e) {
      throw convertExceptionInDeletion(t, e);
    }
  }

  public void deleteAll(Collection<T> coll) throws InUseException {
    org.hibernate.Session session = getCurrentSession();
    // Each element is flushed on its own so the element named in the InUseException is the one
    // whose deletion failed; the first failure stops the loop after earlier deletions have already
    // been flushed.
    for (T t : coll) {
      try {
        session.delete(getWithId(t.getId()));
        session.flush();
      } catch (ConstraintViolationException e) {
        throw convertExceptionInDeletion(t, e);
      }
    }
  }

  public void evict(T t) {
    getCurrentSession().evict(t);
  }

  public void evictAll(Collection<T> coll) {
    Session session = getCurrentSession();
    for (T t : coll) {
      session.evict(t);
    }
  }

  public T merge(T t) throws ValidationException {
    try {
      // The returned value is the session-attached copy, while validate and the constraint
      // violation converter receive the argument t; validate runs only after the flush has
      // succeeded.
      T result = (T) getCurrentSession().merge(t);
      getCurrentSession().flush();
      validate(t);
      return result;
    } catch (PropertyValueException e) {
      throw convertPropertyValueException(e);
    } catch (ConstraintViolationException e) {
      throw constraintViolationConverter.convert(e, t);
    } catch (GenericJDBCException e) {
      // A null result means the SQL state was not P0001, so the original JDBC exception is
      // rethrown unchanged.
      ValidationException ve = convertGenericJDBCException(e);
      if (ve != null) {
        throw ve;
      } else {
        throw e;
      }
    }
  }

  public void mergeAll(Collection<T> coll) throws ValidationException {
    org.hibernate.Session session = getCurrentSession();
    // Works like merge for each element, flushing per element so a constraint violation is
    // converted against the object that caused it; the merged copies are discarded and the first
    // failure stops the loop.
    for (T t : coll) {
      try {
        session.merge(t);
        session.flush();
        validate(t);
      } catch (PropertyValueException e) {
        throw convertPropertyValueException(e);
      } catch (ConstraintViolationException e) {
        throw constraintViolationConverter.convert(e, t);
      } catch (GenericJDBCException e) {
        ValidationException ve = convertGenericJDBCException(e);
        if (ve != null) {
          throw ve;
        } else {
          throw e;
        }
      }
    }
  }

  /**
   * Merges all persistent objects and flushes only once at the end, unlike {@link #merge(Persistent) merge}.
   * A constraint violation is therefore not converted against a particular persistent object.
   *
   * @param coll the collection of persistent objects to be merged.
   * @throws ValidationException
   */
  public void mergeAllLazy(Collection<T> coll) throws ValidationException {
    org.hibernate.Session session = getCurrentSession();
    try {
      for (T t : coll) {
        session.merge(t);
        // Here validate runs before anything is flushed, so it sees objects the database has not
        // yet accepted.
        validate(t);
      }
      session.flush();
    } catch (PropertyValueException e) {
      throw convertPropertyValueException(e);
    } catch (ConstraintViolationException e) {
      throw constraintViolationConverter.convert(e, "");
    } catch (GenericJDBCException e) {
      ValidationException ve = convertGenericJDBCException(e);
      if (ve != null) {
        throw ve;
      } else {
        throw e;
      }
    }
  }

  public List<T> findAll () {
    return criteriaFindAll().list();
  }

  public Map<PersistentId<T>, T> mapAllById() {
    List<T> list = findAll();
    // Keys wrap each loaded entity in a PersistentId; the map is presized to the number of loaded
    // rows.
    Map<PersistentId<T>, T> map = new HashMap<PersistentId<T>, T>(list.size());
    for (T t : list) {
      map.put(new PersistentId<T>(t), t);
    }
    return map;
  }

  /**
   * Subclasses can override this to add restrictions or ordering, and findAll picks them up.
   */
  protected Criteria criteriaFindAll() {
    return getCurrentSession().createCriteria(persistentClass);
  }

  protected org.hibernate.Session getCurrentSession() {
    org.hibernate.Session session = sessionFactory.getCurrentSession();
    // Manual mode stops Hibernate from flushing before queries or at commit, which is why every
    // write method in this class calls flush itself.
    if (!FlushMode.MANUAL.equals(session.getFlushMode())) {
      session.setFlushMode(FlushMode.MANUAL);
    }
    return session;
  }

  /**
   * Logs the cause and returns rather than throws, so callers write throw
   * convertExceptionInDeletion(...).
   */
  protected InUseException convertExceptionInDeletion(T t, ConstraintViolationException e) {
    log.log(Level.INFO, "Converted constraint violation exception to in use exception", e);
    return new InUseException(t);
  }

  @Nullable
  protected ValidationException convertGenericJDBCException(GenericJDBCException e) {
    SQLException sqle;
    // For batched statements the BatchUpdateException is only a wrapper, and the SQL state to
    // check is on its next exception.
    if (e.getSQLException() instanceof BatchUpdateException) {
      sqle = e.getSQLException().getNextException();
    } else {
      sqle = e.getSQLException();
    }

    // Only SQL state P0001 is converted, using the database message as the validation message; any
    // other state yields null.
    if ("P0001".equals(sqle.getSQLState())) {
      log.log(Level.INFO, "Converted GenericJDBCException to ValidationException", e);
      return new com.garrafen.prosper.util.ValidationException(sqle.getMessage());
    } else {
      return null;
    }
  }

  protected ValidationException convertPropertyValueException(PropertyValueException e) {
    return PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
  }

  /**
   * Hook run for each merged object; the default accepts everything, and overrides signal
   * rejection by throwing ValidationException.
   */
  protected void validate(T t) throws ValidationException {
    // do nothing.
  }

  protected Class<T> getPersistentClass() {
    return persistentClass;
  }
}
