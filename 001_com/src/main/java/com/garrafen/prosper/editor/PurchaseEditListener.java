/*
 * Edit listener for Purchase momentums whose UI comes from a PurchaseUiBuilder configured by four
 * flags fixed at construction.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.ui.builder.PurchaseUiBuilder;
import com.garrafen.prosper.ui.builder.UiBuilder;

public class PurchaseEditListener extends AbstractEditListener<Purchase> {
    private boolean showBrowser;
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    public PurchaseEditListener(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
        super(Purchase.class);
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    @Override
    protected UiBuilder createBuilder() {
        // AbstractEditListener.edit calls this only when no cached builder remains, so the same
        // flags apply each time the builder is recreated.
        return new PurchaseUiBuilder(showBrowser, limited, allowDelete, allowUpdate);
    }
}
