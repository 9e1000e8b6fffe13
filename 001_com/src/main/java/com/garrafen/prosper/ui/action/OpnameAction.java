/*
 * Action that builds an OpnameModel from the facade and the limited flag. When showBrowser is set,
 * it shows that model in a MomentumBrowserFrame with a single date column, and the allowDelete
 * flag is passed to the frame.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.momentum.OpnameModel;

import java.awt.event.ActionEvent;
import java.util.Date;

public final class OpnameAction extends AbstractFacadeAction {
	
	private static final long serialVersionUID = -4352812270317173091L;
	
	private boolean showBrowser;
	private boolean limited;
	private boolean allowDelete;
	private boolean allowUpdate;
	
	public OpnameAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
		this.limited = limited;
		this.showBrowser = showBrowser;
		this.allowDelete = allowDelete;
		this.allowUpdate = allowUpdate;
		putValue(NAME, "Daftar Opname");
		putValue(SHORT_DESCRIPTION, "Melihat opname yang lampau");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		// The model is created even when showBrowser is false, and in that case nothing is shown.
		OpnameModel model = new OpnameModel(getFacade(), limited);
		if (showBrowser) {
			MomentumBrowserFrame<Opname> browserFrame = new MomentumBrowserFrame<Opname>("Daftar Opname Biaya");
			browserFrame.setAllowDelete(allowDelete);
			// One mapped column, which lines up with the single Date entry given to
			// setColumnClasses at the same index.
			browserFrame.setColumnMapping(new String[][]{{"Tanggal Opname", "opnameDate"}});
			browserFrame.setColumnClasses(new Class<?>[] {Date.class});
			browserFrame.setModel(model);
			browserFrame.setVisible(true);
		}
	}
	
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}
}
