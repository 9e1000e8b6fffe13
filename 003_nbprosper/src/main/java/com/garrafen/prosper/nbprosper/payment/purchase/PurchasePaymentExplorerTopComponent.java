/*
 * NetBeans window that hosts whatever explorer panel its caller adds. It is never saved in the
 * window layout. When serialized, it is replaced by a helper that deserializes into a new, empty
 * instance. findInstance looks it up by its preferred ID. It logs a warning and returns a new
 * instance when nothing, or a component of another type, is registered under that ID.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import java.io.Serializable;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component hosting the purchase payment explorer.
 */
final class PurchasePaymentExplorerTopComponent extends TopComponent {

    /**
     * The window system looks the component up by this ID, and preferredID reports it.
     */
    private static final String PREFERRED_ID = "PurchasePaymentExplorerTopComponent";

    public PurchasePaymentExplorerTopComponent() {
        initComponents();
        // Name and tooltip come from the bundle keys for this component.
        setName(NbBundle.getMessage(PurchasePaymentExplorerTopComponent.class, "CTL_PurchasePaymentExplorerTopComponent"));
        setToolTipText(NbBundle.getMessage(PurchasePaymentExplorerTopComponent.class, "HINT_PurchasePaymentExplorerTopComponent"));

    }

    private void initComponents() {
    }

    /**
     * Returns a new instance on each call, not a shared one.
     */
    public static PurchasePaymentExplorerTopComponent getDefault() {
        return new PurchasePaymentExplorerTopComponent();
    }

    public static PurchasePaymentExplorerTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING, "Cannot find PurchasePaymentExplorer component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof PurchasePaymentExplorerTopComponent) {
            return (PurchasePaymentExplorerTopComponent)win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING, "There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // Keeps the window out of the saved window layout, so it is not restored on the next
        // start.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected Object writeReplace() {
        // Serialization writes the helper in place of the component and the panels it holds.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    final static class ResolvableHelper implements Serializable {
        private static final long serialVersionUID = 1L;
        protected Object readResolve() {
            // Deserializing yields a new, empty explorer through getDefault.
            return PurchasePaymentExplorerTopComponent.getDefault();
        }
    }
}
