/*
 * Keeps listeners in lists keyed by the class each listener reports and dispatches an event only
 * to the list for the event's momentum class. Matching is by exact class equality, so a listener
 * registered for a superclass does not receive events whose class is a subclass.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorManagerImpl implements EditorManager {
    /**
     * A list is created on the first add for its class and stays in the map even after it becomes
     * empty.
     */
    private Map<Class<? extends Momentum>, List<EditListener<? extends Momentum>>> listenersMap
            = new HashMap<Class<? extends Momentum>, List<EditListener<? extends Momentum>>>();

    @Override
    public void addEditListener(EditListener<? extends Momentum> listener) {
        Class<? extends Momentum> momentumClass = listener.getMomentumClass();
        List<EditListener<? extends Momentum>> listeners = listenersMap.get(momentumClass);
        if (listeners==null) {
            listeners = new ArrayList<EditListener<? extends Momentum>>();
            listenersMap.put(momentumClass, listeners);
        }
        // Adding the same listener twice stores it twice, so it is called twice per event.
        listeners.add(listener);
    }

    @Override
    public void removeEditListener(EditListener<? extends Momentum> listener) {
        Class key = listener.getMomentumClass();
        List<EditListener<? extends Momentum>> listeners = listenersMap.get(key);
        if (listeners != null) {
            // Only the first matching occurrence is removed.
            listeners.remove(listener);
        }
    }

    @Override
    public void fireRequestEdit(EditEvent<? extends Momentum, ? extends Flow> ediEvent) {
        List<EditListener<? extends Momentum>> listeners = listenersMap.get(ediEvent.getMomentumClass());
        if (listeners != null) {
            // Iterates from the end, so later-added listeners run first; with [a, b], b is called
            // before a.
            for (int i=listeners.size()-1; i>=0; i--) {
                listeners.get(i).edit(ediEvent);
            }
        }
    }
}
