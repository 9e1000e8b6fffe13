/*
 * Menu action that shows the supplier list in a frame and loads each supplier's payables in the
 * background. When the frame closes after OK, the edited suppliers are saved and the deleted ones
 * removed through SaveDeleteSupport. A failed save reopens the frame so the user can retry.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.SupplierFrame;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

public final class SupplierAction extends AbstractFacadeAction {
	
	private static final long serialVersionUID = -7200039172639988864L;

	/**
	 * Passed to the frame to decide whether suppliers may be edited; it is fixed at construction.
	 */
	private boolean allowUpdate;

	public SupplierAction(boolean allowUpdate) {
        putValue(MNEMONIC_KEY, KeyEvent.VK_P);
        putValue(NAME, "Pemasok");
        putValue(SHORT_DESCRIPTION, "Menampilkan daftar pemasok");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
        this.allowUpdate = allowUpdate;
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final SupplierFrame frame = new SupplierFrame();
		frame.addWindowListener(new ClosingWindowHandler(frame));
		
		frame.setSuppliers(getFacade().getSuppliers());
		frame.setAllowUpdate(allowUpdate);
		frame.pack();
		// Payables load on a worker thread, so the frame can appear before the map arrives;
		// setObjects hands the result to the frame.
		new SetterWorker<Map<PersistentId<Supplier>, Payable>>("Hutang") {
			@Override
			protected void setObjects(Map<PersistentId<Supplier>, Payable> map) {
				frame.setPayableMap(map);
			}
			@Override
			protected Map<PersistentId<Supplier>, Payable> doInBackground() {
		    	return SupplierAction.this.getFacade().mapAllPayables();
			}
		}.execute();
		frame.setVisible(true);
	}
	
    private class ClosingWindowHandler extends WindowAdapter {
		private final SupplierFrame frame;
	
		ClosingWindowHandler(SupplierFrame frame) {
		    super();
		    this.frame = frame;
		}
	
		@Override
		public void windowClosed(WindowEvent e) {
		    // Starts false, so an exception from saveDelete also leads to reopening the frame in
		    // the finally block.
		    boolean success = false;
		    try {
		        if (frame.isOk()) {
		            success = new SaveDeleteSupport<Supplier>(getFacade(), frame)
		                .saveDelete(frame.getModifiedSuppliers(), frame.getDeleted());
		        }
		        else {
		            // Closing without OK saves nothing and counts as success, so the frame stays
		            // closed.
		            success = true;
		        }
		    }
		    finally {
		        // On failure the frame is shown again and its OK flag is cleared, so a later close
		        // without OK is not taken as another save request.
		        if (!success) {
		            frame.setVisible(true);
		            frame.cleanOk();
		        }
		    }
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}


}
