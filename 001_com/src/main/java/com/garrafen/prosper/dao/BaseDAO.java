/*
 * Declares the persistence operations shared by entity-specific DAOs, each typed to one Persistent
 * subtype: lookup by string id, delete, evict, merge, listing and an id-keyed map. The bulk
 * methods take collections of the same type as the single-entity ones. Deleting can throw
 * InUseException, and merging can throw ValidationException.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface BaseDAO<T extends Persistent> {
	T getWithId(String id);
	T loadWithId(String id);
	/**
	 * Unlike the single-argument overload, the caller names the concrete Persistent subtype to
	 * load.
	 */
	T loadWithId(Class<? extends Persistent> type, String id);

	void delete(T entity) throws InUseException;
	void deleteAll(Collection<T> entities) throws InUseException;
	void evict(T entity);
	void evictAll(Collection<T> entity);
	T merge(T entity) throws ValidationException;
	void mergeAll(Collection<T> entities) throws ValidationException;
	void mergeAllLazy(Collection<T> entities) throws ValidationException;
	List<T> findAll();
	Map<PersistentId<T>, T> mapAllById();
}
