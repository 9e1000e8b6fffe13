/*
 * Shows the salesman list for editing and saves the edits when the frame closes. The frame is
 * filled with salesmen from the facade and then shown. A CloseWindowHandler attached to the frame
 * saves the modified salesmen through SaveDeleteSupport if the user confirmed, and reopens the
 * frame if that save fails.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.ui.SalesmanFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;

public final class SalesmanAction extends AbstractFacadeAction {
	private static final long serialVersionUID = 1120984013615616589L;
	private boolean allowUpdate;

	public SalesmanAction(boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_M);
		putValue(NAME, "Salesman");
		putValue(SHORT_DESCRIPTION, "Menampilkan daftar salesman");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.allowUpdate = allowUpdate;
	}

	public void actionPerformed(ActionEvent e) {
		SalesmanFrame frame = new SalesmanFrame();

		frame.setSalesmen(getFacade().getSalesmen());
		frame.setAllowUpdate(allowUpdate);
		
		// size and display it
		frame.pack();
		frame.setVisible(true);
		
		frame.addWindowListener(new CloseWindowHandler(frame));
	}
	
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}

	/**
	 * Runs on windowClosed. If the frame was confirmed, it saves getModifiedSalesmen with an empty
	 * delete list. A close without confirmation counts as success and saves nothing.
	 */
	private class CloseWindowHandler extends WindowAdapter {
		private final SalesmanFrame frame;
		
		CloseWindowHandler(SalesmanFrame frame) {
			this.frame = frame;
		}
		
		@Override
		public void windowClosed(WindowEvent e) {
			boolean success = false;
			try {
				if (frame.isOk()) {
					success = new SaveDeleteSupport<Salesman>(getFacade(), frame)
						.saveDelete(frame.getModifiedSalesmen(), Collections.<Salesman>emptyList());
				} else {
					success = true;
				}
			} finally {
				// Runs if the save returns false or throws. The frame is shown again and its ok
				// state is cleared, so the user can correct the data and close again to retry.
				if (!success) {
					frame.setVisible(true);
					frame.cleanOk();
				}
			}
		}
	}
}
