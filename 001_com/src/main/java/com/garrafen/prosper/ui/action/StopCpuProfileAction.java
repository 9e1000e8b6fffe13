/*
 * Menu action that saves a profiler snapshot, shows its path, then stops CPU profiling. Failures
 * are logged and shown in a dialog.
 */
package com.garrafen.prosper.ui.action;

import com.yourkit.api.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class StopCpuProfileAction extends AbstractAction {
    private static final Logger log = Logger.getLogger(StopCpuProfileAction.class.getName());

    public StopCpuProfileAction() {
        putValue(MNEMONIC_KEY, KeyEvent.VK_M);
        putValue(NAME, "Selesai Profile CPU");
        putValue(SHORT_DESCRIPTION, "Selesai Profile CPU");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
    }

    public void actionPerformed(ActionEvent e) {
    	try
		{
        	Controller controller = new Controller();
			// The snapshot is taken before profiling stops, and the dialog shows the path the
			// controller returns.
			String path = controller.captureSnapshot(0L);
			JOptionPane.showMessageDialog(null, "Snapshot disimpan di " + path);
			controller.stopCPUProfiling();
		} catch (Exception e1)
		{
	        log.log(Level.SEVERE, "cannot create controller", e1);
	        JOptionPane.showMessageDialog(null, "Tidak dapat mengakses profiler: " + e1.getMessage());
		}
    }
}
