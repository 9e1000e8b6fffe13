/*
 * A FindWorker whose results replace the contents of a shared GlazedLists EventList.
 */
package com.garrafen.prosper.presentation;

import ca.odell.glazedlists.EventList;

import java.util.List;

/**
 * @param <T> the type for all items inside list setterObject
 */
public abstract class EventFindWorker<T> extends FindWorker<T> {
    private EventList<T> list;

    protected EventFindWorker(final String name, final EventList<T> list) {
        super(name);
        this.list = list;
    }

    @Override
    protected void setObjects(final List<T> objects) {
        // The list is cleared and refilled under its write lock, so readers never see it empty or
        // half filled. The finally block releases the lock even if addAll fails.
        list.getReadWriteLock().writeLock().lock();
        try {
            list.clear();
            list.addAll(objects);
        } finally {
            list.getReadWriteLock().writeLock().unlock();
        }
    }
}
