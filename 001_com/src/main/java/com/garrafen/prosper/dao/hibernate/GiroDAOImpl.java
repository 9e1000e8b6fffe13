/*
 * Finds giros by number and by clearing state, built on BaseDAOImpl bound to Giro. A giro counts
 * as uncleared when no Clearing refers to it. findUncleared expresses this in HQL, while
 * sumAmountWithSelfAndUncleared runs the same test in native SQL on the session's JDBC connection.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.GiroDAO;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.momentum.Clearing;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.jdbc.Work;

public class GiroDAOImpl extends BaseDAOImpl<Giro> implements GiroDAO {

    public GiroDAOImpl() {
        super(Giro.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Giro> findWithNumber(String number) {
        Session session = getCurrentSession();
        // Numbers are not treated as unique here. Every giro with the number is returned, or an
        // empty list.
        return session.createQuery("from " + Giro.class.getName() + " where number=?").setString(0, number).list();
    }

    @Override
    public List<Giro> findUncleared() {
        Session session = getCurrentSession();
        // Orders by maturity, then by issue date among giros that mature together.
        return session.createQuery("select giro from " +
                                    Giro.class.getName() + " giro" +
                                    " where giro.id not in (select clearing.giro.id from " +
                                        Clearing.class.getName() + " clearing)" +
                                    " order by giro.maturity,giro.issueDate").list();
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public List<Giro> findUnclearedWithSelfIssued(boolean selfIssued) {
        return getCurrentSession()
                .getNamedQuery("GiroDAO.findUnclearedWithSelfIssued")
                .setBoolean("selfIssued", selfIssued)
                .list();
    }

    @Override
    public Long sumAmountWithSelfAndUncleared(final boolean selfIssued) {
        String sql = "select sum(giro.amount) from giro where giro.selfIssued=? and giro.id not in (select clearing.giro from clearing)";
        // A one-element holder carries the sum out of the anonymous Work, which cannot assign a
        // local variable.
        final List<Long> result = new ArrayList<Long>(1);
        getCurrentSession().doWork(new Work() {
            public void execute(Connection connection) throws SQLException {
                PreparedStatement statement = connection.prepareStatement(
                        "select sum(giro.amount)" +
                        " from giro" +
                        " where giro.selfIssued=?" +
                        " and giro.id not in (select clearing.giro from clearing)");
                try {
                    statement.setBoolean(1, selfIssued);
                    ResultSet resultSet = statement.executeQuery();
                    // SUM without GROUP BY always yields one row. With no matching giro its value
                    // is SQL NULL, which getLong reads as 0, so the method returns 0.
                    if (resultSet.next()) {
                        result.add(resultSet.getLong(1));
                    }
                } finally {
                    // Closing the statement also closes its result set.
                    statement.close();
                }
            }
        });
        return result.isEmpty() ? null : result.get(0);
    }
}
