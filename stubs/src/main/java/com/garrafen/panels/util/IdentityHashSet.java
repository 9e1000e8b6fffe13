// Working replacement of the panels library's IdentityHashSet, which no package registry serves;
// written from the program's calls.
package com.garrafen.panels.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set that compares its elements by identity (==), not equals. Null is allowed.
 */
public class IdentityHashSet<T> extends AbstractSet<T> {
	private final Map<T, Boolean> map = new IdentityHashMap<T, Boolean>();

	public IdentityHashSet() {
	}

	public IdentityHashSet(Collection<? extends T> c) {
		addAll(c);
	}

	@Override
	public boolean add(T t) {
		return map.put(t, Boolean.TRUE) == null;
	}

	@Override
	public boolean contains(Object o) {
		return map.containsKey(o);
	}

	@Override
	public boolean remove(Object o) {
		return map.remove(o) != null;
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return map.keySet().iterator();
	}

	@Override
	public int size() {
		return map.size();
	}
}
