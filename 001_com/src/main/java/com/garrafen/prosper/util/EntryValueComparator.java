/*
 * Compares map entries by value alone, ignoring keys; values use their natural order, and a null
 * value sorts before any non-null one.
 */
package com.garrafen.prosper.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import org.apache.commons.collections.comparators.NullComparator;

public class EntryValueComparator<K, V extends Comparable<V>> implements Comparator<Map.Entry<K, V>>, Serializable {
    private static final long serialVersionUID = 1L;

    private NullComparator nullComparator = new NullComparator(false);

    public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
        return nullComparator.compare(o1.getValue(), o2.getValue());
    }
}
