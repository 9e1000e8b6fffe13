package com.garrafen.prosper.util;

import org.apache.commons.collections.Predicate;

/**
 * An alternative to {@link org.apache.commons.collections.functors.EqualPredicate}
 * which use Object.equals(Object); this class compares by identity instead.
 */
public class IdentityPredicate implements Predicate {
    private Object expected;

    public IdentityPredicate(Object expected) {
        this.expected = expected;
    }

    public boolean evaluate(Object o) {
        return o == expected;
    }
}
