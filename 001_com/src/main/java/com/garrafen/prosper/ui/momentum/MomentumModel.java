/*
 * Contract for a screen's list of momentums of one type: loading the list, selecting and adding
 * entries, committing or reverting the selected one, removing entries, and registering model and
 * property listeners. AbstractMomentumModel implements all of these except addNewMomentum, which
 * each concrete model supplies to build its own new momentum.
 */
package com.garrafen.prosper.ui.momentum;

import ca.odell.glazedlists.EventList;

import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.util.ValidationException;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

/**
 * This provides features to browse through and associate a type of Momentum. This also define navigation of the Momentums.
 *
  */
public interface MomentumModel<T extends Momentum> {
    T getSelectedMomentum();

    void setMomentums(List<T> momentums);

    EventList<T> getMomentums();

    void setValidator(MomentumValidator<T> validator);
    
    void addNewMomentum();

    void add(T momentum);

    void setSelectedMomentum(T momentum);

    /**
     * false means the validator rejected the selection.
     */
    boolean commit() throws ValidationException;

    void remove(int i);

    void removeSelectedMomentum();

    void remove(T momentum);

    void setSelectedMomentumIndex(int index);

    T getMomentum(int idx);

    void revert();

    void addMomentumModelEventListener(MomentumModelEventListener listener);

    void removeMomentumModelEventListener(MomentumModelEventListener listener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * After this call, most methods of the base implementation throw IllegalStateException.
     */
    void destroy();

    boolean isDestroyed();

    void resend(Collection<T> collection);
}
