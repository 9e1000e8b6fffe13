/*
 * Reads Transfer records and their TransferFlow lines through the current session from
 * AbstractDAO, either all transfers ordered by date or only those within a date range. The two HQL
 * queries written here disable the query cache. The plain date-range listing is delegated to
 * DaoUtil.findByDate.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.TransferDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

public class TransferDAOImpl extends AbstractDAO implements TransferDAO {

    @Override
    public List<Transfer> getTransfers() {
    	Session session = getCurrentSession();
        return session.createQuery("select transfer from Transfer transfer order by date").
        		setCacheable(false).list();
    }

    @Override
    public Collection<TransferFlow> getFlowsWithPeriodAndInventory(Date beginning, Date ending, Inventory inventory) {
        // BETWEEN includes both endpoints, and inventory must not be null because its id is read
        // directly to bind the parameter.
        return getCurrentSession().createQuery("select flow from TransferFlow flow" +
                " join flow.transfer transfer where transfer.date BETWEEN :beginning AND :ending" +
                " AND flow.inventory.id=:inventoryId")
                .setCacheable(false)
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .setString("inventoryId", inventory.getId())
                .list();
    }

    @Override
    public List<Transfer> getTransfers(Date beginning, Date ending) {
    	Session session = getCurrentSession();
        return DaoUtil.findByDate(session, Transfer.class, beginning, ending);
    }
}
