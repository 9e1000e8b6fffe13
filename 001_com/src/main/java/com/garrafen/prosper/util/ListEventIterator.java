/*
 * Adapts a Glazed Lists ListEvent to an Iterator over the changed elements, moving the event's own
 * cursor on each next call. A deleted element yields null, because its index no longer refers to
 * it in the source list.
 */
package com.garrafen.prosper.util;

import ca.odell.glazedlists.event.ListEvent;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ListEventIterator<T> implements Iterator<T> {
	private ListEvent<T> listEvent;

	public ListEventIterator(ListEvent<T> listEvent) {
		this.listEvent = listEvent;
	}

	public boolean hasNext() {
		return listEvent.hasNext();
	}

	public T next() {
		boolean moved = listEvent.next();
		if (!moved) {
			throw new NoSuchElementException();
		}
		return listEvent.getType() == ListEvent.DELETE ? null : listEvent.getSourceList().get(listEvent.getIndex());
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
