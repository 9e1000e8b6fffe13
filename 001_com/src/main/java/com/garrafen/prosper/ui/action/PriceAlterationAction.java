/*
 * Action that creates an empty JFrame, lets a PriceAlterationUiBuilder built on the
 * SpringSingleton session facade fill it, and then shows it. Each firing opens a new frame.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.PriceAlterationUiBuilder;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class PriceAlterationAction extends AbstractAction {
    public PriceAlterationAction() {
        putValue(MNEMONIC_KEY, Integer.valueOf('J'));
        putValue(NAME, "Perubahan Harga Jual");
        putValue(SHORT_DESCRIPTION, "Melihat laporan perubahan harga jual");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
    }

    public void actionPerformed(ActionEvent e) {
        PriceAlterationUiBuilder builder = new PriceAlterationUiBuilder(SpringSingleton.getSessionFacade());
        JFrame frame = new JFrame();
        // The builder gets the frame before setVisible, so the frame is shown only after the
        // builder has worked on it.
        builder.build(frame);
        frame.setVisible(true);
    }

}
