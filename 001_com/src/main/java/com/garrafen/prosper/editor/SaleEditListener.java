/*
 * Edit listener for Sale momentums that supplies a SaleUiBuilder configured by four constructor
 * flags.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.ui.builder.SaleUiBuilder;
import com.garrafen.prosper.ui.builder.UiBuilder;

public class SaleEditListener extends AbstractEditListener<Sale> {
    private boolean showBrowser;
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    public SaleEditListener(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
        super(Sale.class);
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    @Override
    protected UiBuilder createBuilder() {
        // AbstractEditListener.edit calls this on its first edit and again whenever the cached
        // builder has been collected.
        return new SaleUiBuilder(showBrowser, limited, allowDelete, allowUpdate);
    }
}
