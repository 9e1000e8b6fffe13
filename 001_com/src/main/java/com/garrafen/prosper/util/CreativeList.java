/*
 * Wraps an event list and presents one extra trailing row past its end. Reading that row, or any
 * index beyond the source, gives null. Setting such an index first appends elements made by the
 * creator until the index exists, so writing into the empty row grows the source.
 */
package com.garrafen.prosper.util;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.event.ListEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;

public class CreativeList<E> extends TransformedList<E, E> {
	private static final Logger log = Logger.getLogger(CreativeList.class.getName());
	private Creator<E> creator;

	public CreativeList(EventList<E> source, Creator<E> creator) {
		super(source);
		source.addListEventListener(this);
		this.creator = creator;
	}

	public void listChanged(ListEvent<E> listChanges) {
		updates.beginEvent(true);
		for (; listChanges.nextBlock();) {
			int type = listChanges.getType();
			updates.addChange(type, listChanges.getBlockStartIndex(), listChanges.getBlockEndIndex());
		}
		updates.commitEvent();
	}

	public int size() {
		log.fine("size");
		return super.size() + 1;
	}

	@Nullable
	public E get(int index) {
		if (log.isLoggable(Level.FINE)) log.fine("get " + index);
		if (index >= source.size()) return null;
		return super.get(index);
	}

	public E set(int index, E value) {
		if (log.isLoggable(Level.FINE)) log.fine("set " + index + " value " + value);
		updates.beginEvent(true);
		try {
			// For example, with a source of size 2, set(4, v) appends three created elements,
			// reaching size 5, then sets index 4.
			while (index >= source.size()) {
				source.add(creator.create());
			}
			return super.set(index, value);
		} finally {
			updates.commitEvent();
		}
	}

	protected boolean isWritable() {
		return true;
	}

	public interface Creator<E> {
		E create();
	}
}
