/*
 * Runs a Hibernate Query or Criteria and returns its raw result list as a typed checked-list view.
 */
package com.garrafen.prosper.dao.hibernate;

import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;

public final class HibernateCastUtil {
    private HibernateCastUtil() {
        throw new AssertionError();
    }

    public static <T> List<T> listAndCast(Query q, Class<T> clazz) {
        List list = q.list();
        // The view type-checks only elements inserted through it later. Rows already in the list
        // are not checked here.
        return Collections.checkedList(list, clazz);
    }

    public static <T> List<T> listAndCast(Criteria q, Class<T> clazz) {
        List list = q.list();
        return Collections.checkedList(list, clazz);
    }
}
