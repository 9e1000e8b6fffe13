/*
 * Holds competing Persistent objects, keyed by id, along with a default choice and an optional
 * user choice. createSolutions turns the winning id into IdMigration entries that move every other
 * id onto it. The user choice must be one of the available objects, compared by identity, or the
 * default. Listeners are told when the user choice changes.
 */
package com.garrafen.prosper.replicate;

import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.solution.IdMigration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.Nullable;

public class Conflict<T extends Persistent> {

	public static final String PROPERTYNAME_USER_CHOICE = "userChoice";

	/**
	 * Stays null until the first addAvailableChoice call. The insertion order is kept.
	 */
	private Map<String, T> availableChoiceMap;
	private T userChoice;

	// pilihan default jika pengguna tidak memilih.
	private T defaultChoice;

	// jika true, {@link #defaultChoice} dipakai walaupun pengguna sudah memilih.
	private boolean fixed;

	private PropertyChangeSupport changeSupport;


	@Nullable
	public static <T extends Persistent> Conflict<T> findInAvailable(
			final List<Conflict<T>> conflicts, final Persistent persistent) {
		// A conflict matches when any of its choices has the same id as the given object. The
		// first match wins, and conflicts with no choices are skipped.
		for (final Conflict<? super T> conflict : conflicts) {
			if (conflict.availableChoiceMap != null &&
					conflict.availableChoiceMap.containsKey(persistent.getId())) {
				return (Conflict<T>) conflict;
			}
		}
		return null;
	}


	public T getDefaultChoice() {
		return defaultChoice;
	}

	public void setDefaultChoice(final T pDefaultChoice) {
		// This is checked only when assertions are on. It needs choices to be added first, because
		// the map is null before that.
		assert IdentityCollectionUtils.contains(availableChoiceMap.values(), pDefaultChoice) :
				"defaultChoice should be in availableChoices";

		defaultChoice = pDefaultChoice;

	}


	public T getUserChoice() {
		return userChoice;
	}


	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(final boolean pFixed) {
		fixed = pFixed;
	}

	public void addAvailableChoice(final T persistent) {
		if (availableChoiceMap == null) {
			availableChoiceMap = new LinkedHashMap<String, T>();
		}
		// Adding a second object with the same id replaces the first one but keeps its place in
		// the order.
		availableChoiceMap.put(persistent.getId(), persistent);
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	public List<Persistent> createSolutions() {
		final List<Persistent> solutions = new ArrayList<Persistent>(availableChoiceMap.size());
		// The default wins when no choice has been made or when fixed is set, so defaultChoice
		// must not be null then. With ids A, B, C and the user choosing B, the result is A→B and
		// C→B.
		final String newIdentifier = userChoice == null || fixed ?
				defaultChoice.getId() : userChoice.getId();
		for (final T t : availableChoiceMap.values()) {
			// Matching is by id, so the winner itself gets no migration.
			if (!ObjectUtils.equals(t.getId(), newIdentifier)) {
				solutions.add(new IdMigration(t.getClass(), t.getId(), newIdentifier));
			}
		}
		return solutions;
	}

	public Collection<T> getAvailableChoices() {
		if (availableChoiceMap != null) {
			// Read-only view of the live values. It is empty before any choice is added.
			return Collections.unmodifiableCollection(availableChoiceMap.values());
		}
		return Collections.emptyList();

	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		if (listener == null || changeSupport == null) {
			return;
		}
		changeSupport.removePropertyChangeListener(listener);
	}

	public void setUserChoice(final T userChoice) throws IllegalArgumentException {

		// The check uses identity, not equals, so an equal copy of an available object is
		// rejected.
		if (userChoice != defaultChoice &&
				!IdentityCollectionUtils.contains(availableChoiceMap.values(), userChoice)) {
			throw new IllegalArgumentException("userChoice must be in available choices.");
		}

		final T oldUserChoice = this.userChoice;
		this.userChoice = userChoice;
		firePropertyChange(PROPERTYNAME_USER_CHOICE, oldUserChoice, userChoice);
	}

	private void firePropertyChange(final String propertyName, final  Object oldValue, final Object newValue) {
		// PropertyChangeSupport fires nothing when the old and new values are equal and not null.
		final PropertyChangeSupport aChangeSupport = changeSupport;
		if ( aChangeSupport == null ) {
			return;
		}
		aChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

}
