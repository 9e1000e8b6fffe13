package com.garrafen.prosper.model.momentum;

import java.util.Collection;

/**
 * Indicator interface that marks that the implementing class is composite and accountable.
 * <p/>
 * It means that the instance of the implementing class is a composite object of some {@link Accountable}
 * instances.
 *
 * @param <T> The type of contained {@link Accountable}
 */
public interface CompositeAccountable<T extends Accountable> {
    /**
     * @return All of the {@link Accountable} encompassed in this accountable, for the accountants to compute
     * for accounting events.
     */
    Collection<T> getAccountingEvents();
}
