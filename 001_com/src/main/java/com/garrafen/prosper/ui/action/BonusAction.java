/*
 * Opens the bonus transaction window and, when showBrowser is set, a browser that lists bonus
 * spending. Both windows get the same BonusModel instance. The four constructor flags are fixed
 * for each action: limited goes to the model, allowUpdate to the editor frame, and allowDelete to
 * the browser.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.ui.BonusFrame;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.momentum.BonusModel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public final class BonusAction extends AbstractFacadeAction {
    
	private static final long serialVersionUID = 7584913564292212296L;
	
	private boolean showBrowser;
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;
    
    public BonusAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
    	this.limited = limited;
        this.showBrowser = showBrowser;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
        putValue(Action.NAME, "Bonus");
        putValue(Action.SHORT_DESCRIPTION, "Membuat transaksi bonus"); 
		putValue(ACTION_COMMAND_KEY, getClass().getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BonusFrame frame = new BonusFrame();
        frame.setAllowUpdate(allowUpdate);
        // The validator for the Bonus class comes from the service locator inherited from
        // AbstractServiceAction.
        frame.setValidator(getServiceLocator().locateValidator(Bonus.class));
        BonusModel model = new BonusModel(getFacade(), limited);
        frame.setModel(model); 
        if (showBrowser) {
	        MomentumBrowserFrame browserFrame = 
	        	new MomentumBrowserFrame("Daftar Pengeluaran Bonus");
	        browserFrame.setAllowDelete(allowDelete);
	        browserFrame.setModel(model);
	        browserFrame.setVisible(true);
	        // Placed relative to the editor frame, which is made visible only after this.
	        browserFrame.setLocationRelativeTo(frame);
        }
        frame.setVisible(true);
    }    
    
    /**
     * A public clone that turns the checked CloneNotSupportedException into an unchecked
     * ProsperInternalException.
     */
    public Object clone() {
    	try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
    }
}
