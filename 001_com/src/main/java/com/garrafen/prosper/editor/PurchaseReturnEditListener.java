/*
 * Edit listener for PurchaseReturn momentums; its builder is a PurchaseReturnUiBuilder receiving
 * the four flags given to the constructor.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.ui.builder.PurchaseReturnUiBuilder;
import com.garrafen.prosper.ui.builder.UiBuilder;

public class PurchaseReturnEditListener extends AbstractEditListener<PurchaseReturn> {
    private boolean showBrowser;
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    public PurchaseReturnEditListener(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
        super(PurchaseReturn.class);
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    @Override
    protected UiBuilder createBuilder() {
        // Runs whenever the weakly held builder is gone, so each new builder gets the same
        // unchanged flags.
        return new PurchaseReturnUiBuilder(showBrowser, limited, allowDelete, allowUpdate);
    }
}
