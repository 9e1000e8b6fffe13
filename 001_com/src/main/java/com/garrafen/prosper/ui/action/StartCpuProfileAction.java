/*
 * Menu action that starts CPU profiling through the profiler controller API. Any failure is logged
 * and reported to the user in a dialog rather than propagated.
 */
package com.garrafen.prosper.ui.action;

import com.yourkit.api.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class StartCpuProfileAction extends AbstractAction {
    private static final Logger log = Logger.getLogger(StartCpuProfileAction.class.getName());

    public StartCpuProfileAction() {
        putValue(MNEMONIC_KEY, KeyEvent.VK_M);
        putValue(NAME, "Mulai Profile CPU");
        putValue(SHORT_DESCRIPTION, "Mulai Profile CPU");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
    }

    public void actionPerformed(ActionEvent e) {
        try {
        	Controller controller = new Controller();
        	// Passes a numeric setting and a newline-separated list of package patterns to the
        	// profiler as they are.
        	controller.startCPUProfiling(36L, "com.sun.*\njava.*\njavax.*\nsun.*\njrockit.*");
		}
	    catch (Exception e1) {
	        log.log(Level.SEVERE, "cannot create controller", e1);
	        JOptionPane.showMessageDialog(null, "Tidak dapat mengakses profiler: " + e1.getMessage());
	    }
    }
}
