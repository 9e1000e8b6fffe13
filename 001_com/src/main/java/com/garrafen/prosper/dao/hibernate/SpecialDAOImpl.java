/*
 * Reads entities of one Special type, fixed by the Class given at construction, through the
 * current Hibernate session of an injected SessionFactory. Every lookup goes through
 * getCurrentSession, which sets the session's flush mode to NEVER before returning it, so reads
 * made here never trigger automatic flushes. setSessionFactory must be called before any lookup,
 * because the factory field starts null. mapAllById builds on findAll, which runs the Criteria
 * from criteriaFindAll.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.SpecialDAO;
import com.garrafen.prosper.model.Special;
import com.garrafen.prosper.model.SpecialId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Hibernate DAO for {@link Special} class hierarchies. Sessions obtained through this DAO
 * have automatic flushing disabled.
 *
 * @param <T> the Special class handled by this DAO
 * @see com.garrafen.prosper.model.Special
 */
public class SpecialDAOImpl<T extends Special> implements SpecialDAO<T> {
    private Class<T> specialClass;
    private SessionFactory sessionFactory;

    public SpecialDAOImpl(Class<T> specialClass) {
        this.specialClass = specialClass;
    }

    public final void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public T getWithId(Long id) {
        // get returns null when no row has this id.
        return (T) getCurrentSession().get(specialClass, id);
    }

    @Override
    public T loadWithId(Long id) {
        // load may hand back an uninitialized proxy, so a missing row surfaces only when the proxy
        // is first accessed.
        return (T) getCurrentSession().load(specialClass, id);
    }

    @Override
    public T loadWithId(Class<? extends Special> aClass, Long id) {
        // Rejects classes outside this DAO's hierarchy so the cast to T holds; a DAO built for
        // Special accepts any Special subclass.
        if (!specialClass.isAssignableFrom(aClass)) {
            throw new IllegalArgumentException(specialClass + " is not assignable from " + aClass);
        }
        return (T) getCurrentSession().load(aClass, id);
    }

    @Override
    public List<T> findAll() {
        return criteriaFindAll().list();
    }

    @Override
    public Map<SpecialId<T>, T> mapAllById() {
        // do the database hit
        List<T> list = findAll();

        // If two entities yield equal SpecialId keys, the later one in the list replaces the
        // earlier.
        Map<SpecialId<T>, T> map = new HashMap<SpecialId<T>, T>(list.size());
        for (T t : list) {
            map.put(new SpecialId<T>(t), t);
        }
        return map;
    }

    protected Criteria criteriaFindAll() {
        return getCurrentSession().createCriteria(specialClass);
    }

    protected Session getCurrentSession() {
        Session session = sessionFactory.getCurrentSession();
        // The flush mode is written only when it differs from NEVER.
        if (!FlushMode.NEVER.equals(session.getFlushMode()))
            session.setFlushMode(FlushMode.NEVER);
        return session;
    }

    protected Class<T> getSpecialClass() {
        return specialClass;
    }
}
