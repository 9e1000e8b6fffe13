/*
 * Forwards table model changes to a ListTracker so edits and deletions can be recorded. Updates
 * pass the changed row range. Deletions need the removed items themselves, which only a
 * ListTableModelEvent carries. Insert events are ignored.
 */
package com.garrafen.prosper.ui.helper;

import com.katalis.commons.util.ListTracker;
import com.garrafen.swingpack.ListTableModelEvent;

import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TableTrackerListener implements TableModelListener {

  private final static Logger log = Logger.getLogger(TableTrackerListener.class.getPackage().getName());

  private ListTracker listTracker;

  public TableTrackerListener(ListTracker listTracker) {
    this.listTracker = listTracker;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    final int type = e.getType();
    if (type == TableModelEvent.UPDATE) {
      // The first and last row indices are passed as given, covering a single row or a range.
      listTracker.modify(e.getFirstRow(), e.getLastRow());
    }
    else if (type == TableModelEvent.DELETE) {
      if (e instanceof ListTableModelEvent) {
        listTracker.delete(((ListTableModelEvent) e).getAffected());
      }
      else {
        // A plain TableModelEvent carries no removed items, so the deletion cannot be tracked and
        // is only logged.
        log.warning("Expecting a ListTableModelEvent from " + e.getSource() + " but got " + e);
      }
    }
  }
}
