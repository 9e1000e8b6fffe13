/*
 * Yields the Accountable entries of a Momentum one at a time. A composite momentum yields each of
 * its accounting events, and any other momentum yields itself exactly once. The constructor picks
 * the mode, hasNext and next branch on it, and removal is not supported.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.momentum.Accountable;
import com.garrafen.prosper.model.momentum.CompositeAccountable;
import com.garrafen.prosper.model.momentum.Momentum;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class AccountableIterator implements Iterator<Accountable> {
    private boolean composite;
    private Momentum momentum;
    private Iterator<Accountable> eventsIterator;
    private boolean singleMomentumFetched;

    public AccountableIterator(Momentum momentum) {
        this.momentum = momentum;
        if (momentum instanceof CompositeAccountable) {
            composite = true;
            CompositeAccountable compositeAccountable = (CompositeAccountable)momentum;
            eventsIterator = compositeAccountable.getAccountingEvents().iterator();
        }
        // Checked only when assertions are enabled; otherwise a momentum that is neither kind
        // fails later with ClassCastException in next.
        assert composite || (momentum instanceof Accountable) : "Momentum must be instance of either CompositeAccountable or Accountable";
    }

    public boolean hasNext() {
        if (composite) return eventsIterator.hasNext();
        return !singleMomentumFetched;
    }

    public Accountable next() {
        if (composite) return eventsIterator.next();
        if (singleMomentumFetched) throw new NoSuchElementException();
        singleMomentumFetched = true;
        return (Accountable)momentum;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
