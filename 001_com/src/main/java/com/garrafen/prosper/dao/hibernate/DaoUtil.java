/*
 * Provides static session helpers: date-range queries over any entity with a date property, and an
 * id-keyed map of records.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.model.Persistent;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;

class DaoUtil {
    private DaoUtil() {
    }

    /**
     * Both bounds are inclusive and compared as timestamps, so an ending at midnight excludes the
     * rest of that day. The entity must have a property named date.
     */
    static <T> List<T> findByDate(Session session, Class<T> clazz, Date beginning, Date ending) throws HibernateException {
        return session.createQuery("from " + clazz.getName() + " where date>= :beginning and date <= :ending order by date")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();
    }

    /**
     * Same inclusive range as findByDate, but sorted by id instead of date.
     */
    static <T> List<T> findByDateOrderById(Session session, Class<T> clazz, Date beginning, Date ending) throws HibernateException {
        return session.createQuery("from " + clazz.getName() + " where date>= :beginning and date <= :ending order by id")
                .setTimestamp("beginning", beginning).setTimestamp("ending", ending).list();
    }

    /**
     * The LinkedHashMap keeps input order. With duplicate ids the later element replaces the
     * earlier one, while the key keeps its first position.
     */
    static <T extends Persistent> Map<String, T> mapIds(Collection<T> coll) {
        Map<String, T> results = new LinkedHashMap<String, T>(coll.size());
        for (T t : coll) {
            results.put(t.getId(), t);
        }
        return results;
    }
}
