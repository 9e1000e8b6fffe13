/*
 * Reads Expense records through Hibernate queries on the current session: a full list, a
 * date-bounded list, and two ways of totalling amounts over a period.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.model.momentum.Expense;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ExpenseDAOImpl extends AbstractDAO implements ExpenseDAO {

    @Override
    @SuppressWarnings("unchecked")
    public List<Expense> getAll() {
        return getCurrentSession().getNamedQuery("ExpenseDAO.all").list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Expense> getWithDate(Date beginning, Date ending) {
        // Both bounds are bound as timestamps, so time of day counts.
        return getCurrentSession().getNamedQuery("ExpenseDAO.withDate").setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending).list();
    }

    @Override
    @Nullable
    public Long sumWithPeriod(Date beginning, Date ending) {
        // With no matching rows a SQL sum yields null, hence the Nullable mark; caching is off so
        // each call rereads the total.
        return (Long) getCurrentSession().getNamedQuery("ExpenseDAO.sumWithPeriod").setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending).setCacheable(false).uniqueResult();
    }

    @Override
    public Long getExpenseAmountWithPeriod(Date begin, Date end) {
        // Between includes both ends, so an expense dated exactly at end is counted.
        return (Long) getCurrentSession()
                .createQuery("select sum(e.amount) from Expense e where e.date between :beginning and :ending")
                .setTimestamp("beginning", begin).setTimestamp("ending", end).setCacheable(false).uniqueResult();
    }
}
