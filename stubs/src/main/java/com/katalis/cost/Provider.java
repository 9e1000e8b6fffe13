// Working replacement of the outside library interface com.katalis.cost.Provider, which no package
// registry serves; written from its callers.
package com.katalis.cost;

import java.util.Date;

/**
 * The figures an Applicator costs a Subject from, per inventory item (of type I) as of a date.
 * Each may be null when the figure is unknown.
 */
public interface Provider<I> {
    /** The unit cost the inventory stands at on the date, e.g. its average cost. */
    Double fetchCost(I inventory, Date date);

    /** The price the inventory would be bought again for on the date, e.g. its last purchase price. */
    Double fetchReplacementCost(I inventory, Date date);

    /** The price the inventory would sell for on the date, e.g. its last sale price. */
    Double fetchNRV(I inventory, Date date);

    /** The net realizable value less the normal profit margin. */
    Double fetchNRVLessProfit(I inventory, Date date);

    /** The net realizable value of the subject itself. */
    Double fetchNRV(NRVSubject<I> subject);

    /** The subject's own net realizable value less the normal profit margin. */
    Double fetchNRVLessProfit(NRVSubject<I> subject);
}
