// Working replacement of the outside library interface com.katalis.cost.Applicator, which no
// package registry serves; written from its callers.
package com.katalis.cost;

/**
 * A costing method: sets the unit cost of a subject from the figures of a provider.
 */
public interface Applicator<I> {
    void apply(Subject<I> subject, Provider<I> provider);
}
