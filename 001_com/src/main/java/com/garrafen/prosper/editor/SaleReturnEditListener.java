/*
 * Edit listener for SaleReturn momentums whose UI is built by a SaleReturnUiBuilder from four
 * flags fixed at construction.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.ui.builder.SaleReturnUiBuilder;
import com.garrafen.prosper.ui.builder.UiBuilder;

public class SaleReturnEditListener extends AbstractEditListener<SaleReturn> {
    private boolean showBrowser;
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    public SaleReturnEditListener(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
        super(SaleReturn.class);
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    @Override
    protected UiBuilder createBuilder() {
        // Called only when the base class holds no live builder; the flags never change, so every
        // recreated builder is configured alike.
        return new SaleReturnUiBuilder(showBrowser, limited, allowDelete, allowUpdate);
    }
}
