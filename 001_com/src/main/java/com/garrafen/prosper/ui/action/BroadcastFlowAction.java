/*
 * Asks the user for a period and then calls broadcast on the FlowBroadcaster bean for that period
 * inside a SwingWorker, so the event thread stays free. Nothing runs unless the period dialog
 * reports isOk.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.util.FlowBroadcaster;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class BroadcastFlowAction extends AbstractAction {

	private static final Logger log = Logger.getLogger(BroadcastFlowAction.class.getName());

	public BroadcastFlowAction() {
        putValue(Action.NAME, "Menyamakan data");
        putValue(Action.SHORT_DESCRIPTION, "Menyamakan data");
        putValue(ACTION_COMMAND_KEY, getClass().getName());		
	}
	
	public void actionPerformed(ActionEvent e) {
		PeriodDialog periodDialog = new PeriodDialog();
		periodDialog.setVisible(true);
		if (periodDialog.isOk()) {
		
			// Held in final locals so the anonymous worker can capture them.
			final Date beginning = periodDialog.getBeginning();
			final Date ending = periodDialog.getEnding();
			
			new SwingWorker<Object, Object>() {
				@Override
				protected Object doInBackground() {
					FlowBroadcaster flowBroadcaster = SpringSingleton.getBean(FlowBroadcaster.class);
					flowBroadcaster.broadcast(beginning, ending);
					return null;
				}
				protected void done() {
					try {
						get();
					} catch (InterruptedException e1) {
						// An interruption is only logged, and the user sees no message.
						log.log(Level.SEVERE, "interrupted", e1);
					} catch (ExecutionException e1) {
						log.log(Level.SEVERE, "error", e1);
						// The ExecutionException wraps what broadcast threw, so the dialog shows
						// that exception's own message.
						JOptionPane.showMessageDialog(null, e1.getCause().getMessage());
					}
					super.done();
				}
			}.execute();
			
		}
	}

}
