/*
 * Comparator that orders objects by their string form using the default locale's collator, so text
 * sorts by language rules rather than by character code.
 */
package com.garrafen.prosper.presentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

public class ToStringComparator<T> implements Comparator<T>, Serializable {
    /**
     * The collator is transient, so readObject creates a new one after deserialization; without it
     * compare would fail on a deserialized instance.
     */
    private transient Collator collator = Collator.getInstance();

    private static final long serialVersionUID = -6709209191148401054L;

    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        stream.defaultReadObject();
        collator = Collator.getInstance();
    }

    public int compare(T o1, T o2) {
        // String.valueOf turns null into the text "null", so null entries sort as that word.
        final String s1 = String.valueOf(o1);
        final String s2 = String.valueOf(o2);
        return collator.compare(s1, s2);
    }
}
