// Working replacement of the outside library class com.katalis.commons.util.ListTracker, which no
// package registry serves; written from its callers.
package com.katalis.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Records which elements of an edited list were modified or deleted, by identity. Rows are
 * reported as list indices (as table update events give them); deleted rows come as objects.
 */
@SuppressWarnings("unchecked")
public class ListTracker {
    private List tracked;
    /** The elements the list held when tracking began; only these can be deleted. */
    private final List original = new ArrayList();
    private final List modified = new ArrayList();
    private final List deleted = new ArrayList();

    public ListTracker(List tracked) {
        setTracked(tracked);
    }

    /**
     * Starts tracking the list afresh, forgetting earlier changes; null stops tracking.
     */
    public void setTracked(List tracked) {
        this.tracked = tracked;
        original.clear();
        modified.clear();
        deleted.clear();
        if (tracked != null) original.addAll(tracked);
    }

    /**
     * Marks the elements at rows firstRow through lastRow as modified. The range is cut to the
     * list, so a whole-table event (0 to Integer.MAX_VALUE) marks every element.
     */
    public void modify(int firstRow, int lastRow) {
        int last = Math.min(lastRow, tracked.size() - 1);
        for (int i = Math.max(firstRow, 0); i <= last; i++) {
            Object element = tracked.get(i);
            if (!IdentityCollectionUtils.contains(modified, element)) modified.add(element);
        }
    }

    /**
     * Records elements removed from the list. They are no longer modified, and only those the list
     * held when tracking began are kept as deleted; a row added and removed again leaves no trace.
     */
    public void delete(Collection affected) {
        for (Object element : affected) {
            int i = IdentityCollectionUtils.indexOf(modified, element);
            if (i >= 0) modified.remove(i);
            if (IdentityCollectionUtils.contains(original, element)
                    && !IdentityCollectionUtils.contains(deleted, element)) {
                deleted.add(element);
            }
        }
    }

    public List getModified() {
        return new ArrayList(modified);
    }

    public List getDeleted() {
        return new ArrayList(deleted);
    }

    /**
     * The elements of the list that equal an earlier element, in list order.
     */
    public Collection getDuplicates() {
        List duplicates = new ArrayList();
        if (tracked == null) return duplicates;
        for (int i = 1; i < tracked.size(); i++) {
            Object element = tracked.get(i);
            for (int j = 0; j < i; j++) {
                Object other = tracked.get(j);
                if (element == null ? other == null : element.equals(other)) {
                    duplicates.add(element);
                    break;
                }
            }
        }
        return duplicates;
    }
}
