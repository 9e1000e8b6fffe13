/*
 * Orders PersistentInfo entries by id, with null ids first and the rest in natural order; unlike
 * PersistentIdComparator it is not Serializable.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.facade.PersistentInfo;

import java.util.Comparator;

import org.apache.commons.collections.ComparatorUtils;

public class PersistentInfoIdComparator implements Comparator<PersistentInfo> {
	private Comparator nullSafeComparator = ComparatorUtils.nullLowComparator(null);

	@Override
	public int compare(PersistentInfo persistent, PersistentInfo persistent1) {
		return nullSafeComparator.compare(persistent.getId(), persistent1.getId());
	}
}
