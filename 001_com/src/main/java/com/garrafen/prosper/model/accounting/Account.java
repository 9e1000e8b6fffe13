package com.garrafen.prosper.model.accounting;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

/**
 * Ledger account that accounting Flows post to.
 */
public class Account extends Persistent {

    private static final long serialVersionUID = 1L;

    /**
     * Does nothing: the visitors have no overload for ledger accounts, as for accounting Flow.
     */
    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
    }
}
