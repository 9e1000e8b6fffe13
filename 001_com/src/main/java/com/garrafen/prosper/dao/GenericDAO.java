package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.util.ValidationException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Persistence operations that work on any Persistent, alongside the typed BaseDAO.
 */
public interface GenericDAO {
	/**
	 * Declared to accept a null entity.
	 */
	void delete(@Nullable Persistent entity);

	/**
	 * The element type is a wildcard, so callers cannot rely on getting their own subtype back.
	 */
	Collection<? extends Persistent> deleteAll(Collection<? extends Persistent> entities);

	<T extends Persistent> List<T> findOriginals(Collection<T> entities);

	List<Momentum> getAllMomentums();

	/**
	 * Looks up the number by entity class, year, month and one extra character.
	 */
	MomentumNumber getLastNumber(final Class type, final int year, final int month,
		final char extra);

	/** Identify transient entities */
	<T extends Persistent> Collection<T> identifyTransient(Collection<T> entities);

	/** Initialize entity collection */
	void initialize(@Nullable Persistent entity);

	/** Initialize all collections of entities. */
	void initializeAll(Collection<? extends Persistent> entities);

	/** Save entity */
	void save(Persistent entity) throws ValidationException;

	/**
	 * Returns a Persistent rather than void, unlike save, so callers get an instance back.
	 */
	Persistent merge(Persistent entity) throws ValidationException;

	/** Save multiple entities. */
	void saveAll(Collection<? extends Persistent> entities) throws ValidationException;

	<T extends Persistent> Collection<T> mergeAll(Collection<T> entities)
		throws ValidationException;

	/**
	 * Save multiple entities, but forcing them to be transient in the process.
	 */
	void saveAllAsTransient(Collection<? extends Persistent> entities)
		throws ValidationException;

	/**
	 * May return null, so callers must check. The id is Serializable, so any key type fits.
	 */
	@Nullable <T extends Persistent> T getWithId(Class<T> clazz, Serializable id);

	/**
	 * As getWithId, but the row stays locked for update until the transaction ends.
	 */
	@Nullable <T extends Persistent> T getWithIdForUpdate(Class<? extends Persistent> clazz, Serializable id);
}
