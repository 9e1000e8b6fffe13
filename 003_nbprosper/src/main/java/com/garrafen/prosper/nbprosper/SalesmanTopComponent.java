/*
 * Hosts a SalesmanFrame in the NetBeans window system and saves its edits when the window closes.
 * An action sets the session facade and the update mode, then loads data into the frame. When the
 * window is asked to close, canClose saves the modified salesmen through SaveDeleteSupport; no
 * deletions are passed. If the save does not succeed, the frame's ok state is cleared and the
 * close is vetoed.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.nbprosper.adapter.FrameTopComponent;
import com.garrafen.prosper.ui.SalesmanFrame;
import com.garrafen.prosper.ui.action.SaveDeleteSupport;

import java.util.Collections;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@SuppressWarnings("serial")
final class SalesmanTopComponent extends FrameTopComponent<SalesmanFrame> {

    /**
     * Id under which the window system stores and finds this component; findInstance and
     * preferredID both use it.
     */
    private static final String PREFERRED_ID = "SalesmanTopComponent";
    /**
     * Set only through setSessionFacade and read only by canClose, so it must be set before the
     * window closes with pending changes.
     */
    private SessionFacade sessionFacade;


    public SalesmanTopComponent() {
        super(new SalesmanFrame());
        initComponents();
        setName(NbBundle.getMessage(SalesmanTopComponent.class, "CTL_SalesmanTopComponent"));
        setToolTipText(NbBundle.getMessage(SalesmanTopComponent.class, "HINT_SalesmanTopComponent"));

    }

    private void initComponents() {
    }

    /**
     * Delegates to the hosted frame, which decides whether edits are allowed.
     */
    public void setAllowUpdate(boolean allowUpdate) {
        getFrame().setAllowUpdate(allowUpdate);
    }

    /**
     * Returns a new instance on every call, not a shared one.
     */
    public static SalesmanTopComponent getDefault() {
        return new SalesmanTopComponent();
    }
    
    public void setSessionFacade(SessionFacade sessionFacade) {
    	this.sessionFacade = sessionFacade;
    }

    /**
     * Looks the component up by PREFERRED_ID. If nothing is registered, or the registered
     * component has another type, it logs a warning and falls back to a new instance.
     */
    public static SalesmanTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(SalesmanTopComponent.class.getName()).warning(
                    "Cannot find SalesmanTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof SalesmanTopComponent) {
            return (SalesmanTopComponent) win;
        }
        Logger.getLogger(SalesmanTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

	@Override
	public boolean canClose() {
		boolean success = false;
		SalesmanFrame frame = getFrame();
		try {
			if (frame.isOk()) {
				// The deleted list is always empty here, so closing this window only saves the
				// modified salesmen.
				success = new SaveDeleteSupport(sessionFacade, frame)
						.saveDelete(frame.getModifiedSalesmen(),
								Collections.<Salesman>emptyList());
			} else {
				success = true;
			}
		} finally {
			if (!success) {
				frame.cleanOk();
			}
		}
		return success;
	}

}
