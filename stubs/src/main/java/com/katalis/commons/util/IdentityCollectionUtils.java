// Working replacement of the outside library class com.katalis.commons.util.IdentityCollectionUtils,
// which no package registry serves; written from its callers.
package com.katalis.commons.util;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Collection look-ups that match by identity (==) rather than equals.
 */
public class IdentityCollectionUtils {
    private IdentityCollectionUtils() {
    }

    public static boolean contains(Collection<?> collection, Object object) {
        for (Object element : collection) {
            if (element == object) return true;
        }
        return false;
    }

    /**
     * Index of the first element that is the object itself, or -1.
     */
    public static int indexOf(List<?> list, Object object) {
        for (ListIterator<?> it = list.listIterator(); it.hasNext(); ) {
            if (it.next() == object) return it.previousIndex();
        }
        return -1;
    }

    /**
     * Index of the last element that is the object itself, or -1.
     */
    public static int lastIndexOf(List<?> list, Object object) {
        for (ListIterator<?> it = list.listIterator(list.size()); it.hasPrevious(); ) {
            if (it.previous() == object) return it.nextIndex();
        }
        return -1;
    }
}
