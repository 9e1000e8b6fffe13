package com.garrafen.prosper.model.momentum;

import java.util.List;
import java.util.ListIterator;

class DeepEqualsUtil {

    static boolean deepEquals(final List oo1, final List oo2) {
        //Element-wise list comparison using deepEquals instead of equals.
        //A null list counts as equal to an empty one.
        if (oo2 == oo1) {
            return true;
        }
        if (oo1 == null) {
            return oo2.isEmpty();
        }
        if (oo2 == null) {
            return oo1.isEmpty();
        }

        final ListIterator e1 = oo1.listIterator();
        final ListIterator e2 = oo2.listIterator();
        while (e1.hasNext() && e2.hasNext()) {
            // Non-null elements of oo1 must implement DeepEqualable, or the cast throws
            // ClassCastException. Elements of oo2 are not cast.
            final DeepEqualable o1 = (DeepEqualable) e1.next();
            final Object o2 = e2.next();
            if (o1 == null ? o2 != null : !o1.deepEquals(o2)) {
                return false;
            }
        }
        // Lists of different length are unequal, even when the shorter one matches a prefix of the
        // longer.
        return !(e1.hasNext() || e2.hasNext());
    }

    private DeepEqualsUtil(){
        //do nothing
    }
}
