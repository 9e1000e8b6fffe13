/*
 * A window-system container for the sale payment explorer. It starts empty and receives its
 * content from the caller. It is never persisted. findInstance looks the window up by its
 * preferred ID and falls back to a new instance. Serialization writes a helper that resolves to
 * another fresh instance.
 */
package com.garrafen.prosper.nbprosper.payment.sale;

import java.io.Serializable;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class SalePaymentExplorerTopComponent extends TopComponent {

    private static final String PREFERRED_ID = "SalePaymentExplorerTopComponent";

    public SalePaymentExplorerTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(SalePaymentExplorerTopComponent.class, "CTL_SalePaymentExplorerTopComponent"));
        setToolTipText(NbBundle.getMessage(SalePaymentExplorerTopComponent.class, "HINT_SalePaymentExplorerTopComponent"));

    }

    /**
     * Empty because the caller sets the layout and adds the explorer panel after construction.
     */
    private void initComponents() {
    }

    @Override
    public int getPersistenceType() {
        // With PERSISTENCE_NEVER the window system does not save this window or restore it on
        // restart.
        return TopComponent.PERSISTENCE_NEVER;
    }

    /**
     * Each call returns a new instance; nothing is cached here.
     */
    public static SalePaymentExplorerTopComponent getDefault() {
        return new SalePaymentExplorerTopComponent();
    }

    /**
     * Obtains the SalePaymentExplorer instance registered in the window
     * system, or a new one if none is found.
     */
    public static SalePaymentExplorerTopComponent findInstance() {
        // The lookup uses the same ID that preferredID returns, so only a registered instance of
        // this class is found.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING,
                    "Cannot find SalePaymentExplorer component. It will not be located properly in the window system.");
            return getDefault();
        }
        // An ID that maps to another component type is logged below and replaced with a new
        // instance instead of being cast.
        if (win instanceof SalePaymentExplorerTopComponent) {
            return (SalePaymentExplorerTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING,
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    /**
     * replaces this in object stream
     */
    @Override
    protected Object writeReplace() {
        // The stream holds only the helper, not the component or its children.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    static final class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        protected Object readResolve() {
            // Deserializing yields a new empty explorer, so panel content added at runtime is not
            // restored.
            return SalePaymentExplorerTopComponent.getDefault();
        }
    }
}
