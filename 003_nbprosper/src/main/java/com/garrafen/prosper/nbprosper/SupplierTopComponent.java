/*
 * Hosts a SupplierFrame in the NetBeans window system and saves its edits when the window closes.
 * An action sets the session facade and the update mode, then fills the frame. On close, canClose
 * saves the modified suppliers and deletes the removed ones through SaveDeleteSupport. If the save
 * does not succeed, the frame's ok state is cleared and the close is vetoed.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.nbprosper.adapter.FrameTopComponent;
import com.garrafen.prosper.ui.SupplierFrame;
import com.garrafen.prosper.ui.action.SaveDeleteSupport;

import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@SuppressWarnings("serial")
final class SupplierTopComponent extends FrameTopComponent<SupplierFrame> {

    /**
     * Id under which the window system stores and finds this component; findInstance and
     * preferredID both use it.
     */
    private static final String PREFERRED_ID = "SupplierTopComponent";
    /**
     * Set only through setSessionFacade and used only by canClose, so it must be set before a
     * close that saves.
     */
    private SessionFacade sessionFacade;


    public SupplierTopComponent() {
        super(new SupplierFrame());
        initComponents();
        setName(NbBundle.getMessage(SupplierTopComponent.class, "CTL_SupplierTopComponent"));
        setToolTipText(NbBundle.getMessage(SupplierTopComponent.class, "HINT_SupplierTopComponent"));

    }

    private void initComponents() {
    }

    public void setAllowUpdate(boolean allowUpdate) {
        getFrame().setAllowUpdate(allowUpdate);
    }

    /**
     * Returns a new instance on every call, not a shared one.
     */
    public static SupplierTopComponent getDefault() {
        return new SupplierTopComponent();
    }
    
    public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

    /**
     * Looks the component up by PREFERRED_ID. If none is found, or the one found has another type,
     * it logs a warning and falls back to a new instance.
     */
    public static SupplierTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(SupplierTopComponent.class.getName()).warning(
                    "Cannot find SupplierTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof SupplierTopComponent) {
            return (SupplierTopComponent) win;
        }
        Logger.getLogger(SupplierTopComponent.class.getName()).warning(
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
		SupplierFrame frame = getFrame();
		try {
			if (frame.isOk()) {
				// Unlike the salesman window, this save also passes the frame's deleted suppliers.
				success = new SaveDeleteSupport(sessionFacade, frame)
						.saveDelete(frame.getModifiedSuppliers(),
								frame.getDeleted());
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
