/*
 * Keeps the list of momentums of one type for a screen, tracks which one is selected, and writes
 * that one back through the session facade. Selecting a momentum initializes it through the facade
 * and stores a clone as a snapshot. commit compares the selection with that snapshot by serialized
 * bytes, then saves a momentum without an id or updates one that has an id. revert drops a new
 * momentum or reloads a stored one. Model listeners hear of adds, commits, removals, reverts and
 * destruction, and property listeners hear of selection changes. After destroy, most public
 * methods throw IllegalStateException.
 */
package com.garrafen.prosper.ui.momentum;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Ensurable;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.replicate.BackgroundReplicateUtil;
import com.garrafen.prosper.search.Index;
import com.garrafen.prosper.search.PersistentIdentifier;
import com.garrafen.prosper.search.Walker;
import com.garrafen.prosper.util.PausablePropertyChangeSupport;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.visitor.RollbackToTransientVisitor;

import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.SerializationUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMomentumModel<T extends Momentum> implements MomentumModel<T>, Walker<String> {
    /**
     * Named after the package, so the FINE messages below go to the package's logger.
     */
    private static final Logger log = Logger.getLogger(AbstractMomentumModel.class.getPackage().getName());

    private final SessionFacade facade;
    /**
     * The list that views show; loaded momentums are prepended here and new ones are appended.
     */
    private final EventList<T> momentums = new BasicEventList<T>();
    /**
     * The live object being edited; null when nothing is selected.
     */
    private T selectedMomentum;
    /**
     * Clone taken after selection and after each successful commit; update gets it as the
     * before-state and revert reloads by its id.
     */
    private T originalSelectedMomentum;
    /**
     * Registration order is kept for dispatch, and adding the same listener twice has no effect.
     */
    private final Set<MomentumModelEventListener> momentumListeners = new LinkedHashSet<MomentumModelEventListener>(3);
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private MomentumValidator<T> validator;
    private Index<String, T> index;
    /** A key asked for before the list was loaded; walked to once it is. */
    private String pendingKey;
    /**
     * Set once by destroy and never reset.
     */
    private boolean destroyed;

    public static final String PROPERTYNAME_SELECTED_MOMENTUM = "selectedMomentum";

    protected AbstractMomentumModel(@NotNull SessionFacade facade) {
        this.facade = facade;
    }

    protected final SessionFacade getFacade() {
        return facade;
    }

    public MomentumValidator getValidator() {
        return validator;
    }

    /**
     * commit calls validate on this, so it must be set before committing a selection; the assert
     * there only fires when assertions are enabled.
     */
    public void setValidator(@Nullable MomentumValidator<T> validator) {
        this.validator = validator;
    }

    /**
     * May return null when nothing is selected.
     */
    public final T getSelectedMomentum() {
        doCheckDestroyed();
        return selectedMomentum;
    }

    /**
     * Loaded rows go in at position 0, so momentums added before loading finished stay after them.
     * walkTo feeds the index's search result to setSelectedMomentumIndex as a position, and
     * prepending keeps the loaded rows at positions 0 to n-1. A key held by an earlier walkTo is
     * walked to once the index exists, then cleared.
     */
    public final void setMomentums(List<T> momentums) {
        doCheckDestroyed();

        this.momentums.addAll(0, momentums);
        index = new Index<String, T>(momentums, new PersistentIdentifier<T>());
        if (pendingKey != null) {
            walkTo(pendingKey);
            pendingKey = null;
        }
    }

    public EventList<T> getMomentums() {
        doCheckDestroyed();
        return momentums;
    }

    /**
     * Appends, tells listeners, then selects the new momentum, which initializes it and takes its
     * snapshot.
     */
    public void add(T momentum) {
        doCheckDestroyed();

        momentums.add(momentum);
        fireMomentumAdded(momentum);
        
        setSelectedMomentum(momentum);
    }

    /**
     * Compares by identity: selecting the already selected object fires nothing and keeps the
     * snapshot.
     */
    public void setSelectedMomentum(@Nullable T momentum) {
        doCheckDestroyed();

        if (momentum == selectedMomentum)
            return;

        T oldValue = selectedMomentum;
        if (momentum != null) {
            // Initialization comes before the snapshot, so the clone holds the loaded state rather
            // than a partly loaded one.
            initialize(momentum);
            assert momentums.contains(momentum) : "The momentum should be already in the model";
            // Until then a commit finds no snapshot, rather than another momentum's, and writes nothing.
            originalSelectedMomentum = null;
        }

        selectedMomentum = momentum;
        propertyChangeSupport.firePropertyChange(PROPERTYNAME_SELECTED_MOMENTUM, oldValue, momentum);

        // Selecting null leaves the previous snapshot in place; commit and revert return early
        // while nothing is selected. The snapshot is taken once the windows have shown the
        // momentum, since they sort its flows into their display order, in place.
        if (momentum != null) {
            try {
                originalSelectedMomentum = (T)momentum.clone();
            } catch (CloneNotSupportedException e) {
                throw new ProsperInternalException(e);
            }
        }
    }

    /**
     * Called on each selection and again at the start of commit.
     */
    public void initialize(T momentum) {
        getFacade().initialize(momentum);
    }

    /**
     * Two nulls count as equal. Otherwise the snapshot left and a snapshot (clone) of right, both
     * ensured, must serialize to identical bytes, so fields skipped by serialization are ignored.
     * Right itself never would: its flows are in Hibernate's list, not an ArrayList, and amounts
     * keep the scale they were loaded with until an ensure() recomputes them.
     */
    protected boolean serializationEquals(T left, T right) {
        try {
            // The clone is ensured, not the live selection, so comparing leaves the edited object
            // unchanged.
            right = right == null ? null : (T) right.clone();
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException(e);
        }
        for (T momentum : Arrays.asList(left, right)) {
            if (momentum instanceof Ensurable)
                ((Ensurable) momentum).ensure();
        }
        byte[] bytes1 = left == null ? null : SerializationUtils.serialize(left);
        byte[] bytes2 = right == null ? null : SerializationUtils.serialize(right);

        // If only one side is null, the comparison is unequal.
        return Arrays.equals(bytes1, bytes2);
    }

    /**
     * Returns true when nothing is selected, when nothing changed, or after a successful save or
     * update, and false when the validator rejects. Pausable property events stay paused for the
     * whole call and resume in finally, even when an exception is thrown.
     */
    public boolean commit() throws ValidationException {
        PausablePropertyChangeSupport.setPause(true);
        boolean refreshOnly = false;
        try {
            doCheckDestroyed();

            if (selectedMomentum == null)
                return true;

            assert validator != null : "Please set the validator first before committing.";

            // Initialized again before comparing, so any lazily loaded parts are present in the
            // serialized bytes.
            initialize(selectedMomentum);

            boolean success = false;

            // An id marks a stored momentum that gets an update; no id means a new one that is
            // saved.
            if (selectedMomentum.getId() != null) {
                // Ensure the original is properly set.
                if (originalSelectedMomentum == null || serializationEquals(originalSelectedMomentum, selectedMomentum)) {
                    // Just refresh the screen
                    log.fine("Nothing to commit. Please invoke setSelectedMomentum first.");
                    // Nothing is written, but the method still counts as a success, and the
                    // finally block starts a background send and receive.
                    refreshOnly = true;
                } else if (validator.validate(selectedMomentum)) {
                    // finally update it
                    update(originalSelectedMomentum, selectedMomentum);
                    success = true;
                } else {
                    return false;
                }
            } else {
                if (!validator.validate(selectedMomentum))
                    return false;

                try {
                    // If save throws, the finally block puts the momentum back into a transient
                    // state before the exception leaves.
                    save(selectedMomentum);
                    success = true;
                } finally {
                    if (!success) {
                        // revert back to transient state
                        selectedMomentum.acceptVisitor(new RollbackToTransientVisitor());
                    }
                }
            }

            if (success) {
                Toolkit.getDefaultToolkit().beep();
                fireMomentumCommitted(selectedMomentum);
                
                try {
                    // A new snapshot, so a second commit without edits finds nothing to write.
                    originalSelectedMomentum = (T)selectedMomentum.clone();
                } catch (CloneNotSupportedException e) {
                    throw new ProsperInternalException(e);
                }
            }

            return success || refreshOnly;
        } finally {
            PausablePropertyChangeSupport.setPause(false);
            // Runs only after the pause is lifted, and only when nothing was written.
            if (refreshOnly)
                BackgroundReplicateUtil.doSendReceiveSilently();
        }
    }

    /**
     * An out-of-range index removes nothing, but the selection is still cleared and a background
     * send and receive still runs. A stored momentum is deleted through the facade before it
     * leaves the list.
     */
    public void remove(int i) {
        doCheckDestroyed();

        if (i >= 0 && i < momentums.size()) {
            T momentum = momentums.get(i);
            if (momentum.getId() != null)
                delete(momentum);

            momentums.remove(i);
            fireMomentumRemoved(momentum);
        }
        
        setSelectedMomentum(null);
        BackgroundReplicateUtil.doSendReceiveSilently();
    }
    
    public void removeSelectedMomentum() {
        // With nothing selected, indexOf(null) finds no row unless the list holds a null, so
        // nothing is removed.
        remove(selectedMomentum);
    }

    public void remove(T momentum) {
        // Finds the row with equals; revert finds it by identity instead.
        remove(momentums.indexOf(momentum));
    }
    
    /**
     * An out-of-range index is ignored and keeps the current selection.
     */
    public void setSelectedMomentumIndex(int index) {
        if (index >= momentums.size() || index < 0)
            return;
        setSelectedMomentum(momentums.get(index));
    }

    /**
     * Checks neither the range nor whether the model is destroyed; an out-of-range idx throws from
     * the list.
     */
    public T getMomentum(int idx) {
        return momentums.get(idx);
    }

    /**
     * A new momentum (no id) is removed, which also clears the selection, and then a revert event
     * fires. A stored one is reverted only when a snapshot exists and differs from it.
     */
    public void revert() {
        doCheckDestroyed();

        if (log.isLoggable(Level.FINE)) {
            log.fine("The selected momentum is " + selectedMomentum);
            log.fine("The original selected momentum is " + originalSelectedMomentum);
        }

        if (selectedMomentum == null)
            return;
        
        if (selectedMomentum.getId() == null) {
            T reverted = selectedMomentum;
            // Fires the removed event and a background send and receive before the revert event.
            remove(reverted);
            fireMomentumReverted(reverted);
        } else if (originalSelectedMomentum != null && !serializationEquals(originalSelectedMomentum, selectedMomentum)) {
            // Found by identity, so an equal but different object in the list is not replaced.
            int i = IdentityCollectionUtils.indexOf(momentums, selectedMomentum);
            if (i >= 0) {
                // Refresh from DB
                T reloaded = reloadMomentum(originalSelectedMomentum);
                // A null result means the store no longer has it, so its row is dropped.
                if (reloaded == null)
                    momentums.remove(i);
                else
                    momentums.set(i, reloaded);
                T reverted = selectedMomentum;
                // Clearing the selection means the reloaded row is initialized and snapshotted
                // afresh when it is selected.
                setSelectedMomentum(null);
                
                fireMomentumReverted(reverted);
            }
        }
    }

    public void addMomentumModelEventListener(MomentumModelEventListener listener) {
        doCheckDestroyed();
        momentumListeners.add(listener);
    }

    public void removeMomentumModelEventListener(MomentumModelEventListener listener) {
        momentumListeners.remove(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        doCheckDestroyed();
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Safe to call twice. Listeners are told before they are cleared, and the remove methods do
     * not check destroyed, so listeners may call them while being notified.
     */
    public void destroy() {
        if (destroyed)
            return;

        destroyed = true;
        fireModelDestroyed();
        momentumListeners.clear();
        for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners())
            propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Does not check destroyed; the collection goes straight to the facade.
     */
    public void resend(Collection<T> collection) {
        facade.replicateSaveOrUpdateAll(collection);
    }

    /**
     * Selects the momentum found in the index under the given key.
     * 
     * @param key the value to search.
     * @return true: the walk is done now, or once the list being loaded is there.
     */
    public boolean walkTo(String key) {
        if (index != null) {
            // A search result outside the list keeps the current selection.
            int i = index.search(key);
            setSelectedMomentumIndex(i);
        } else {
            // Only the latest key is held; an earlier pending key is overwritten.
            pendingKey = key;
        }
        return true;
    }

    /**
     * Called by remove only for momentums that have an id.
     */
    protected void delete(T momentum) {
        facade.deleteWithReplication(momentum);
    }

    /**
     * Tells reloadMomentum which entity type to fetch.
     */
    protected abstract Class<T> getMomentumClass();

    @Nullable
    protected T reloadMomentum(T momentum) {
        // Fetches by the given momentum's id, and returns null when none is found.
        return (T) getFacade().getInitializedWithId(getMomentumClass(), momentum.getId());
    }

    protected void fireMomentumAdded(Momentum momentum) {
        MomentumModelEvent event = new MomentumModelEvent(MomentumModelEvent.ADD, momentum);
        for (Object momentumListener : momentumListeners) {
            MomentumModelEventListener listener = (MomentumModelEventListener) momentumListener;
            listener.momentumAdded(event);
        }
    }

    protected void fireMomentumCommitted(Momentum momentum) {
        MomentumModelEvent event = new MomentumModelEvent(MomentumModelEvent.COMMIT, momentum);
        for (Object momentumListener : momentumListeners) {
            MomentumModelEventListener listener = (MomentumModelEventListener) momentumListener;
            listener.momentumCommitted(event);
        }
    }

    protected void fireMomentumRemoved(Momentum momentum) {
        MomentumModelEvent event = new MomentumModelEvent(MomentumModelEvent.REMOVE, momentum);
        for (Object momentumListener : momentumListeners) {
            MomentumModelEventListener listener = (MomentumModelEventListener) momentumListener;
            listener.momentumRemoved(event);
        }
    }

    protected void fireMomentumReverted(Momentum momentum) {
        MomentumModelEvent event = new MomentumModelEvent(MomentumModelEvent.REVERT, momentum);
        for (Object momentumListener : momentumListeners) {
            MomentumModelEventListener listener = (MomentumModelEventListener) momentumListener;
            listener.momentumReverted(event);
        }
    }

    protected void fireModelDestroyed() {
        for (MomentumModelEventListener momentumListener : momentumListeners) {
            momentumListener.modelDestroyed();
        }
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Used by commit for momentums without an id.
     */
    protected void save(T toSave) throws ValidationException {
        facade.saveWithReplication(toSave);
    }

    protected void update(T original, T current) throws ValidationException {
        if (log.isLoggable(Level.FINE)) {
            log.fine("The original is " + ObjectUtils.identityToString(original));
            log.fine("The current is " + ObjectUtils.identityToString(current));
        }
        facade.updateWithAccountingAndReplication(original, current);
    }

    /**
     * Guard used by most public methods.
     */
    private void doCheckDestroyed() {
        if (destroyed)
            throw new IllegalStateException("this model has been destroyed");
    }
}
