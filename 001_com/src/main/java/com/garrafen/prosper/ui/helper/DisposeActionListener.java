package com.garrafen.prosper.ui.helper;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A class that disposes / closes the window that is part of the Action Listener chain.
 * Example: when Cancel is clicked, close the window.
 */
public class DisposeActionListener implements ActionListener {

    private Window window;

    public DisposeActionListener(Window window) {
        this.window = window;
    }

    /**
     * Disposes the given window on every action, whatever the event's source.
     */
    public void actionPerformed(ActionEvent e) {
        window.dispose();
    }
}
