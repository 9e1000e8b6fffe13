/*
 * Opens the buyer list window and saves its edits when it closes. actionPerformed fills a new
 * BuyerFrame with buyers and salesmen from the facade, starts a SetterWorker that fetches the
 * receivables map and passes it to the frame through setObjects, and then shows the frame. A
 * CloseWindowHandler attached to that frame saves modified and deleted buyers when the frame was
 * closed with OK, and shows the frame again if saving does not succeed.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Receivable;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.ui.BuyerFrame;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BuyerAction extends AbstractFacadeAction {
	private static final long serialVersionUID = -790539392970506475L;
	/**
	 * Fixed at construction and passed to each frame this action opens, via setAllowUpdate.
	 */
	private boolean allowUpdate;
	
	public BuyerAction(boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_B);
		putValue(NAME, "Pembeli");
		putValue(SHORT_DESCRIPTION, "Menampilkan daftar pembeli");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.allowUpdate = allowUpdate;
	}
	
	public void actionPerformed(ActionEvent e) {
		final BuyerFrame frame = new BuyerFrame();
		frame.setBuyers(getFacade().getBuyers());
		new SetterWorker<Map<PersistentId<Buyer>, Receivable>>("Piutang") {
			protected void setObjects(Map<PersistentId<Buyer>, Receivable> t) {
				frame.setReceivableMap(t);
			}
			
			protected Map<PersistentId<Buyer>, Receivable> doInBackground() {
				return getFacade().mapAllReceivables();
			}}.execute();
		List<Salesman> salesmen = new ArrayList<Salesman>(getFacade().getSalesmen());
		// The list is a copy, so appending a null entry after the facade's salesmen leaves the
		// facade's own list unchanged.
		salesmen.add(null);
		frame.setSalesmen(salesmen);
		frame.setAllowUpdate(allowUpdate);
		frame.pack();
		frame.setVisible(true);
		frame.addWindowListener(new CloseWindowHandler(frame));
	}
	
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}
	
	private class CloseWindowHandler extends WindowAdapter {
		private final BuyerFrame frame;
		
		CloseWindowHandler(BuyerFrame frame) {
			this.frame = frame;
		}
		
		public void windowClosed(WindowEvent e) {
			// Starts false so that an exception from isOk or saveDelete also reaches the finally
			// block as a failure, which shows the frame again and clears its OK state while the
			// exception still propagates. A close without OK counts as success and saves nothing.
			boolean success = false;
			try {
				if (frame.isOk()) {
					success = new SaveDeleteSupport<Buyer>(getFacade(), frame)
						.saveDelete(frame.getModifiedBuyers(), frame.getDeleted());
				} else {
					success = true;
				}
			}
			finally {
				if (!success) {
					frame.setVisible(true);
					frame.cleanOk();
				}
			}
		}
	}
}
