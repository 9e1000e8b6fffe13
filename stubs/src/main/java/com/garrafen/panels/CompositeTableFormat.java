// Working replacement of the panels library's CompositeTableFormat, which no package registry
// serves; written from the program's calls. Glazedlists' CompositeList joins the lists.
package com.garrafen.panels;

import ca.odell.glazedlists.CompositeList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;

import java.util.Comparator;

/**
 * Shows the given lists one after another, followed by one blank (null) row, through a format of
 * their elements. An edit of the blank row goes to the format with a null object; the object it
 * returns is added to the first list, and the blank row stays last. The lists must share the
 * first list's lock and publisher (e.g. be built on the same source).
 */
public class CompositeTableFormat<E, S> implements WritableTableFormat<E>, AdvancedTableFormat<E> {
	private final TableFormat<S> format;
	private final CompositeList<E> compositeList;
	private final EventList<E> firstList;

	@SuppressWarnings("unchecked")
	public CompositeTableFormat(EventList[] lists, TableFormat<S> format) {
		this.format = format;
		this.firstList = lists[0];
		this.compositeList = new CompositeList<E>(firstList.getPublisher(), firstList.getReadWriteLock());
		for (EventList list : lists) {
			compositeList.addMemberList(list);
		}
		final EventList<E> blankRow = compositeList.createMemberList();
		blankRow.add(null);
		compositeList.addMemberList(blankRow);
	}

	public CompositeList<E> getCompositeList() {
		return compositeList;
	}

	public int getColumnCount() {
		return format.getColumnCount();
	}

	public String getColumnName(int column) {
		return format.getColumnName(column);
	}

	@SuppressWarnings("unchecked")
	public Object getColumnValue(E baseObject, int column) {
		return format.getColumnValue((S) baseObject, column);
	}

	@SuppressWarnings("unchecked")
	public boolean isEditable(E baseObject, int column) {
		return format instanceof WritableTableFormat && ((WritableTableFormat<S>) format).isEditable((S) baseObject, column);
	}

	/**
	 * Returns the edited object, or null when there is nothing to put in the edited row (a new
	 * object has been added to the first list instead).
	 */
	@SuppressWarnings("unchecked")
	public E setColumnValue(E baseObject, Object editedValue, int column) {
		if (!(format instanceof WritableTableFormat)) {
			return null;
		}
		final E result = (E) ((WritableTableFormat<S>) format).setColumnValue((S) baseObject, editedValue, column);
		if (baseObject == null) {
			if (result != null) {
				firstList.add(result);
			}
			return null;
		}
		return result;
	}

	public Class getColumnClass(int column) {
		return format instanceof AdvancedTableFormat ? ((AdvancedTableFormat) format).getColumnClass(column) : Object.class;
	}

	public Comparator getColumnComparator(int column) {
		return format instanceof AdvancedTableFormat ? ((AdvancedTableFormat) format).getColumnComparator(column) : null;
	}
}
