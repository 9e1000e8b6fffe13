/*
 * Runs two named queries on the current session: all expense categories, and those with a given
 * name.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.ExpenseCategoryDAO;

import java.util.List;

public class ExpenseCategoryDAOImpl extends AbstractDAO implements ExpenseCategoryDAO {

    @Override
    public List getAll() {
        return getCurrentSession().getNamedQuery("ExpenseCategoryDAO.all").list();
    }

    @Override
    public List getWithName(String name) {
        // The name is bound to the parameter "name"; the list may be empty or hold several
        // categories.
        return getCurrentSession().getNamedQuery("ExpenseCategoryDAO.withName").setString("name", name).list();
    }
}
