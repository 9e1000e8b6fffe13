package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.Buyer;

import javax.swing.JDialog;

public class BuyerSelectorUtil {

    private BuyerSelectorUtil() {
    }

    /**
     * Blocks until the modal dialog closes, then returns the selected buyer only when OK was
     * pressed.
     */
    public static Buyer selectBuyer() {
        BuyerSelectorBuilder builder = new BuyerSelectorBuilder();
        JDialog dialog = builder.toDialog();
        // Started before setVisible, because showing a modal dialog blocks until it closes.
        new FindBuyerWorker(builder, dialog).execute();
        dialog.setModal(true);
        dialog.setVisible(true);
        return builder.isOk() ? builder.getSelectedBuyer() : null;
    }
}
