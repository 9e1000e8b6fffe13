/*
 * Window listener that, once the inventory frame has been closed, delegates cleanup to an
 * InventoryUiCloseSupport built from the frame, the facade and an adapter whose setVisible
 * forwards to the frame.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.ui.InventoryFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class InventoryFrameCloseListener extends WindowAdapter {

    private final InventoryUiCloseSupport inventoryUiCloseSupport;

    public InventoryFrameCloseListener(final InventoryFrame frame, SessionFacade facade) {
        this.inventoryUiCloseSupport = new InventoryUiCloseSupport(frame, facade, new InventoryUiAdapter() {
            @Override
            public void setVisible(boolean visible) {
                frame.setVisible(visible);
            }
        });
    }

    @Override
    public void windowClosed(WindowEvent e) {
        inventoryUiCloseSupport.closing();
    }
}
