// Working replacement of the swingpack library's ListTableModelEvent, which no package registry
// serves; written from the program's calls.
package com.garrafen.swingpack;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A table event that also carries the list elements it concerns, e.g. the ones a DELETE removed
 * (they are no longer in the list when listeners hear of it).
 */
public class ListTableModelEvent extends TableModelEvent {
	private static final long serialVersionUID = 1L;
	private final List affected;

	public ListTableModelEvent(TableModel source, int firstRow, int lastRow, int type, List affected) {
		super(source, firstRow, lastRow, ALL_COLUMNS, type);
		this.affected = affected;
	}

	public List getAffected() {
		return affected;
	}
}
