package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.replicate.ReplicateManager;
import com.garrafen.prosper.ui.wizard.replicate.ReplicateWizardBuilder;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import org.pietschy.wizard.Wizard;

/**
 * This action synchronizes data between computers.  It does this by
 * configuring the replicate manager as master or not, building a wizard
 * for it and then displaying the wizard in a frame.
 * @see ReplicateManager
 * @see ReplicateWizardBuilder
 */
public final class SynchronizeAction extends AbstractAction {
    
	private static final long serialVersionUID = 7212450786036011179L;
	private boolean master;

	public SynchronizeAction(boolean master) {
        putValue(MNEMONIC_KEY, KeyEvent.VK_S);
        putValue(NAME, "Sinkronisasi");
        putValue(SHORT_DESCRIPTION, "Sinkronisasi data antar komputer");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
        this.master = master;
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ReplicateManager manager = (ReplicateManager) SpringSingleton.getBean("replicateManager");
		// The master flag is set on the manager just before the wizard is built, so every click
		// applies this action's own setting.
		manager.setMaster(master);
		// The builder receives the already configured manager, so the flag must be set before this
		// line.
		ReplicateWizardBuilder builder = new ReplicateWizardBuilder(manager);
		Wizard wizard = builder.buildWizard();
		wizard.showInFrame("Sinkronisasi");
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
