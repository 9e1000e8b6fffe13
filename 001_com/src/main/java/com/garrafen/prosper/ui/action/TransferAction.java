/*
 * Menu action that opens a transfer editing frame backed by a TransferModel and, when asked, a
 * browser that lists transfers over the same model. While the browser is open, the model is
 * registered with the WalkerManager for Transfer, and it is unregistered when the browser closes.
 * The four constructor flags set browser display, model limiting, and the delete and update
 * permissions.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.TransferFrame;
import com.garrafen.prosper.ui.momentum.TransferModel;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class TransferAction extends AbstractFacadeAction {
	private boolean showBrowser;
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 7597011873086647884L;
	private boolean limited;
	private boolean allowDelete;
	private boolean allowUpdate;

	public TransferAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
        putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        putValue(NAME, "Transfer");
        putValue(SHORT_DESCRIPTION, "Transfer sediaan dari satu lokasi ke lokasi lain");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
        
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final TransferFrame frame = new TransferFrame(getFacade());
		// Spring injects the frame's bean properties before the frame is configured and shown.
		SpringSingleton.autowireBeanProperties(frame);
		frame.setAllowUpdate(allowUpdate);
		
		// The same model instance is given to the editing frame, the browser and the
		// WalkerManager.
		final TransferModel model = new TransferModel(getFacade(), limited);
		frame.setModel(model);
		
		if (showBrowser) {
			final MomentumBrowserFrame<Transfer> browserFrame 
				= new MomentumBrowserFrame<Transfer>("Daftar Transfer");
			browserFrame.setAllowDelete(allowDelete);		
			browserFrame.setModel(model);
			browserFrame.setVisible(true);
			WalkerManager.getInstance().register(Transfer.class, model);
			browserFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					// windowClosed fires after the browser is disposed, which ends the
					// registration made above.
					WalkerManager.getInstance().unregister(Transfer.class, model);
				} 
			});
			browserFrame.setLocationRelativeTo(frame);
		}
		frame.setVisible(true);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("should have been supported", e);
		}
	}
}
