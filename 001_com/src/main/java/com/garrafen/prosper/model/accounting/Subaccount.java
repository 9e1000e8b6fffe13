package com.garrafen.prosper.model.accounting;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

/**
 * Subdivision of a ledger Account that accounting Flows and OnHand amounts refer to.
 */
public class Subaccount extends Persistent {

    private static final long serialVersionUID = 1L;

    /**
     * Does nothing: the visitors have no overload for subaccounts, as for accounting Flow.
     */
    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
    }
}
