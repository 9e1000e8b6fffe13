// Working replacement of the outside library interface com.katalis.cost.NRVSubject, which no
// package registry serves; written from its callers.
package com.katalis.cost;

/**
 * A subject that carries its own net realizable value, such as a sale at a known net price.
 */
public interface NRVSubject<I> extends Subject<I> {
    /** The net unit price the subject realizes. */
    Double getNetRealizableValue();
}
