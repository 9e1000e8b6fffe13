/*
 * Static helpers for collections of persistent objects: map them by id, remove those without an id
 * in place, or wrap each one in a PersistentId.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PersistentUtil {
	private PersistentUtil() {
	}

	public static <T extends Persistent> Map<String, T> createIdMap(Collection<T> collection) {
		Map<String, T> result = new HashMap<>(collection.size());
		for (T t : collection) {
			// Objects that share an id overwrite one another, so the last one in iteration order
			// is kept, and all objects without an id share the null key.
			result.put(t.getId(), t);
		}
		return result;
	}

	public static <T extends Persistent> void removeTransients(Collection<T> collection) {
		Iterator<T> iterator = collection.iterator();
		while (iterator.hasNext()) if (iterator.next().getId() == null) iterator.remove();
	}

  public static <T extends Persistent> List<PersistentId<T>> persistentAsPersistentIdList(@NotNull Collection<T> coll) {
    List<PersistentId<T>> list = new ArrayList<>();
    for (T t : coll) {
      list.add(new PersistentId<>(t));
    }
    return list;
  }
}
