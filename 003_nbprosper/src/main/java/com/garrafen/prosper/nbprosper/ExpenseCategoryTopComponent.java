/*
 * Hosts an ExpenseCategoryFrame in a NetBeans window. The session facade and validator it receives
 * are passed straight to the frame; the component keeps no field for them. Closing is allowed when
 * the frame reports a cancel; otherwise it is allowed only when the frame's doSave returns true. A
 * failed save therefore keeps the window open. findInstance looks the window up by its preferred
 * ID and falls back to a new instance.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.nbprosper.adapter.FrameTopComponent;
import com.garrafen.prosper.ui.ExpenseCategoryFrame;
import com.garrafen.prosper.validator.ExpenseCategoryValidator;

import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class ExpenseCategoryTopComponent
        extends FrameTopComponent<ExpenseCategoryFrame> {

    private static final String PREFERRED_ID = "ExpenseCategoryTopComponent";

    public ExpenseCategoryTopComponent() {
        super(new ExpenseCategoryFrame());
        initComponents();
        setName(NbBundle.getMessage(ExpenseCategoryTopComponent.class, "CTL_ExpenseCategoryTopComponent"));
        setToolTipText(NbBundle.getMessage(ExpenseCategoryTopComponent.class, "HINT_ExpenseCategoryTopComponent"));
    }

    private void initComponents() {
    }

    public static ExpenseCategoryTopComponent getDefault() {
        return new ExpenseCategoryTopComponent();
    }

    /**
     * The facade is stored only in the frame, and this component keeps no copy.
     */
    public void setSessionFacade(SessionFacade sessionFacade) {
        getFrame().setSessionFacade(sessionFacade);
    }

    /**
     * The validator is likewise handed to the frame, which does the checking.
     */
    public void setExpenseCategoryValidator(ExpenseCategoryValidator validator) {
        getFrame().setValidator(validator);
    }

    @Override
    public boolean canClose() {
        // The || short-circuits, so doSave is never called after a cancel. For example, a cancel
        // returns true with nothing saved, while no cancel plus a doSave of false returns false
        // and the window stays open.
        return (getFrame().isCancel() || getFrame().doSave());
    }

    /**
     * Looks the component up in the window system, falling back to a new
     * instance.
     */
    public static ExpenseCategoryTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        // When no component has this ID, a warning is logged and a new, unregistered instance is
        // returned.
        if (win == null) {
            Logger.getLogger(ExpenseCategoryTopComponent.class.getName()).warning(
                    "Cannot find ExpenseCategoryTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof ExpenseCategoryTopComponent) {
            return (ExpenseCategoryTopComponent) win;
        }
        // A component under this ID with another type is ignored, and a new instance is returned.
        Logger.getLogger(ExpenseCategoryTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
