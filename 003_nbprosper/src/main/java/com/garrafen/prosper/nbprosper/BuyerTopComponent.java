/*
 * Wraps a BuyerFrame in a NetBeans window and decides, when the window is asked to close, whether
 * pending buyer changes get written. canClose checks whether the frame is OK. If it is, canClose
 * saves the modified buyers and deletes the removed ones through SaveDeleteSupport, using the
 * facade given to setSessionFacade. If it is not, the window closes without saving. When saving
 * returns false or throws, the frame's OK state is cleared and the close does not go ahead.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.nbprosper.adapter.FrameTopComponent;
import com.garrafen.prosper.ui.BuyerFrame;
import com.garrafen.prosper.ui.action.SaveDeleteSupport;

import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class BuyerTopComponent extends FrameTopComponent<BuyerFrame> {

    /**
     * The ID the window system uses to find this component; findInstance looks up the same string.
     */
    private static final String PREFERRED_ID = "BuyerTopComponent";
    /**
     * Used only by canClose. It stays null until setSessionFacade is called, and in that case
     * SaveDeleteSupport receives null.
     */
    private SessionFacade sessionFacade;

    public BuyerTopComponent() {
        super(new BuyerFrame());
        initComponents();
        setName(NbBundle.getMessage(BuyerTopComponent.class, "CTL_BuyerTopComponent"));
        setToolTipText(NbBundle.getMessage(BuyerTopComponent.class, "HINT_BuyerTopComponent"));
    }

    private void initComponents() {
    }

    public void setAllowUpdate(boolean allowUpdate) {
        getFrame().setAllowUpdate(allowUpdate);
    }

    /**
     * Returns a new instance on every call, so there is no shared default window.
     */
    public static BuyerTopComponent getDefault() {
        return new BuyerTopComponent();
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * Looks the component up in the window system, falling back to a new
     * instance.
     */
    public static BuyerTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(BuyerTopComponent.class.getName()).warning(
                    "Cannot find BuyerTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        // A component under this ID with another type is not used; a warning is logged and a new
        // instance is returned instead.
        if (win instanceof BuyerTopComponent) {
            return (BuyerTopComponent) win;
        }
        Logger.getLogger(BuyerTopComponent.class.getName()).warning(
                "There seem to be multiple components with the 'BuyerTopComponent' ID. "
                + "That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public boolean canClose() {
        // success starts as false so that if isOk or saveDelete throws, the finally block still
        // sees false and clears the frame's OK state before the exception leaves the method.
        boolean success = false;
        BuyerFrame frame = getFrame();
        try {
            if (frame.isOk()) {
                // The result of saveDelete alone decides whether the window may close.
                success = new SaveDeleteSupport(sessionFacade, frame).saveDelete(frame.getModifiedBuyers(), frame.getDeleted());
            } else {
                // When the frame is not OK, nothing is saved and closing is allowed.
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
