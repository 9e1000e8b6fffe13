/*
 * Finds Carrier rows with a given status whose serialized object blob cannot be turned back into
 * an object, and moves each one to a new status, returning how many rows changed. Rows are read
 * through a forward-only cursor, and every blob is deserialized and then discarded. An IO,
 * class-not-found or SQL failure marks the row as broken, and it is updated through one reused
 * update query that only matches rows still in the old status.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.CarrierFixDAO;
import com.mchange.v2.ser.SerializableUtils;

import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;

public class CarrierFixDAOImpl implements CarrierFixDAO {
  private static final Logger log = Logger.getLogger(CarrierFixDAOImpl.class.getName());

  private SessionFactory sessionFactory;

  public void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  /**
   * Change the status of unserializable carrier to the specified status.
   *
   * @param oldStatus the old status.
   * @param newStatus the new status.
   * @return the number of changed carriers.
   */
  public int changeStatusForUndeserializable(int oldStatus, int newStatus) {
    final Session session = sessionFactory.getCurrentSession();

    // The id and blob are read as scalars, so no Carrier entity mapping is needed and broken
    // objects are never loaded as entities.
    final ScrollableResults results = session
      .createSQLQuery("select carrier.id as id, carrier.object as object from Carrier carrier where carrier.status = :status")
      .addScalar("id", Hibernate.STRING)
      .addScalar("object", Hibernate.BLOB)
      .setInteger("status", oldStatus)
      .scroll(ScrollMode.FORWARD_ONLY);  // scrolls forward only instead of listing all rows.

    // Requiring the old status in the where clause makes a row already changed by someone else
    // match zero rows, which doChangeStatus treats as a failure; only the id is rebound for each
    // row.
    final SQLQuery updateQuery = session.createSQLQuery("update Carrier set status=:status where id=:id and status=:oldStatus");
    updateQuery.setInteger("status", newStatus);
    updateQuery.setInteger("oldStatus", oldStatus);

    int count = 0;
    try {
    while (results.next()) {
      String id = results.getString(0);
      Blob blob = results.getBlob(1);
      try {
        // Blob positions start at 1, and the length is cast to int for getBytes. A successful
        // result is discarded, leaving that row unchanged.
        SerializableUtils.fromByteArray(blob.getBytes(1L, (int)blob.length()));
      } catch (IOException e) {
        log.log(Level.INFO, "exception while loading carrier with id=" + id, e);
        doChangeStatus(updateQuery, id);
        count++;
      } catch (ClassNotFoundException e) {
        log.log(Level.INFO, "exception while loading carrier with id=" + id, e);
        doChangeStatus(updateQuery, id);
        count++;
      } catch (SQLException e) {
        log.log(Level.INFO, "exception while loading carrier with id=" + id, e);
        doChangeStatus(updateQuery, id);
        count++;
      }
    }
    } finally {
      // The cursor is closed even when an update throws partway through the scan.
      results.close();
    }
    return count;
  }

  private void doChangeStatus(SQLQuery updateQuery, String id) {
    updateQuery.setString("id", id);
    int i = updateQuery.executeUpdate();
    // Any count other than one, for example zero after a concurrent status change, aborts the
    // whole scan with an exception and the running count is not returned.
    if (i != 1) {
      throw new IllegalStateException("Locking failure while updating carrier");
    }
  }
}
