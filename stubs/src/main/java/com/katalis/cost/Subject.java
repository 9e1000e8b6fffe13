// Working replacement of the outside library interface com.katalis.cost.Subject, which no package
// registry serves; written from its callers.
package com.katalis.cost;

import java.util.Date;

/**
 * Something to be costed: a quantity of an inventory item (of type I) at a date, which an
 * Applicator gives a unit cost.
 */
public interface Subject<I> {
    I getInventory();

    Date getDate();

    /** Null when no cost could be found. */
    void setUnitCost(Double unitCost);
}
