package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Persistent;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.collections.comparators.NullComparator;

/**
 * {@link Comparator} that uses {@link Persistent#getId()} value.
 * 
 * @param <T> Type of persistent class which will be compared on this class.
 */
public class IdComparator<T extends Persistent> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 1L;
    private final NullComparator nullComparator = new NullComparator(false);

    public int compare(T o1, T o2) {
        return nullComparator.compare(o1.getId(), o2.getId());
    }
}
