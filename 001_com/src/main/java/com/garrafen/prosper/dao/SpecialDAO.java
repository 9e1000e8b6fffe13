/*
 * Declares generic lookups for a Special subtype T: by Long id, by id with a given subclass, a
 * full list, and a map keyed by SpecialId.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Special;
import com.garrafen.prosper.model.SpecialId;

import java.util.List;
import java.util.Map;

public interface SpecialDAO<T extends Special> {

  T getWithId(final Long id);

  T loadWithId(final Long id);

  public T loadWithId(final Class<? extends Special> clazz, final Long id);

  List<T> findAll();

  Map<SpecialId<T>, T> mapAllById();
}
