/*
 * Splits a collection of persistent objects at construction into two new lists, filtered by
 * PersistentPredicate (non-null id) and TransientPredicate. Each list keeps the source order, and
 * the getters return these lists themselves.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Persistent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PersistenceSelector<T extends Persistent> {
	private List<T> persistents;
	private List<T> transients;

	public PersistenceSelector(Collection<T> collections) {
		persistents = new ArrayList<>(collections);
		transients = new ArrayList<>(collections);

		CollectionUtils.filter(persistents, PersistentPredicate.getInstance());
		CollectionUtils.filter(transients, TransientPredicate.getInstance());
	}

	public List<T> getPersistents() {
		return persistents;
	}

	public List<T> getTransients() {
		return transients;
	}
}
