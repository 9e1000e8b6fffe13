/*
 * Process-wide registry that forwards a "walk to this key" request to every Walker registered
 * under a class. Walkers are held through weak references, so registering one does not keep it
 * alive. During walkTo, any reference whose walker is gone is pruned, and so is any walker that
 * returns false while autoUnregister is on. unregister removes a walker explicitly.
 */
package com.garrafen.prosper.search;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WalkerManager {

    /**
     * Single shared instance, reached through getInstance; the constructor is private.
     */
    private static final WalkerManager INSTANCE = new WalkerManager();

    public static WalkerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Class to the weakly held walkers registered for it.
     */
    private Map<Class, Set<WeakReference<Walker>>> map;

    /**
     * When true, a walker returning false from walkTo is removed from its set.
     */
    private boolean autoUnregister = true;

    private WalkerManager() {
        map = new HashMap<Class, Set<WeakReference<Walker>>>();
    }

    public boolean isAutoUnregister() {
        return autoUnregister;
    }

    public void setAutoUnregister(boolean autoUnregister) {
        this.autoUnregister = autoUnregister;
    }

    public void register(Class aClass, Walker walker) {
        Set<WeakReference<Walker>> walkers = map.get(aClass);
        if (walkers == null) {
            walkers = new HashSet<WeakReference<Walker>>();
            map.put(aClass, walkers);
        }
        WeakReference<Walker> walkerRef = new WeakReference<Walker>(walker);
        // WeakReference keeps Object identity equality, so registering the same walker twice adds
        // two entries and it is called twice per walkTo.
        walkers.add(walkerRef);
    }

    /**
     * Does nothing for a class with no registrations; removal goes through the iterator so the set
     * can shrink while it is walked.
     */
    public void walkTo(Class aClass, Object key) {
        Set<WeakReference<Walker>> references = map.get(aClass);
        if (references != null) {
            Iterator<WeakReference<Walker>> it = references.iterator();
            while (it.hasNext()) {
                WeakReference<Walker> reference = it.next();
                if (reference == null) it.remove();
                else {
                    Walker walker = reference.get();
                    // A collected walker is always removed; a walker that returns false is removed
                    // only while autoUnregister is true.
                    if (walker == null || (!walker.walkTo(key) && autoUnregister)) it.remove();
                }
            }
        }
    }

    /**
     * Matches by identity and removes every entry for that walker, including duplicates.
     */
    public void unregister(Class aClass, Walker walker) {
        Set<WeakReference<Walker>> references = map.get(aClass);
        if (references != null) {
            Iterator<WeakReference<Walker>> it = references.iterator();
            while (it.hasNext()) {
                WeakReference<Walker> reference = it.next();
                if (reference != null) {
                    Walker w = reference.get();
                    if (w == walker) it.remove();
                }
            }
        }
    }
}
