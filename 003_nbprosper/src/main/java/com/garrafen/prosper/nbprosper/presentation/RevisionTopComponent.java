/*
 * NetBeans window component with no child widgets; its title and tooltip come from the resource
 * bundle. findInstance looks the component up in the window system by PREFERRED_ID. When that
 * lookup finds nothing, or finds another class, it logs a warning and returns a new instance. On
 * serialization a ResolvableHelper is written in its place, and reading it back builds a fresh
 * component, so none of its fields are persisted.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.io.Serializable;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class RevisionTopComponent extends TopComponent {

    private static final String PREFERRED_ID = "RevisionTopComponent";

    public RevisionTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(RevisionTopComponent.class,
                "CTL_RevisionTopComponent"));
        setToolTipText(NbBundle.getMessage(RevisionTopComponent.class,
                "HINT_RevisionTopComponent"));

    }

    private void initComponents() {
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files
     * only.
     */
    public static RevisionTopComponent getDefault() {
        // Builds a new object on every call; nothing is cached, so two calls return two distinct
        // components.
        return new RevisionTopComponent();
    }

    /**
     * Obtain the RevisionTopComponent instance.
     * 
     * @return RevisionTopComponent instance if found, otherwise returns the
     * default instance (as used for *.settings files) ; creating a new one if
     * needed.
     */
    public static RevisionTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(
                PREFERRED_ID);
        // Null means the window system has nothing registered under PREFERRED_ID.
        if (win == null) {
            ErrorManager.getDefault().log(
                    ErrorManager.WARNING,
                    "Cannot find Revision component. "
                            + "It will not be located properly in the window "
                            + "system.");
            return getDefault();
        }
        if (win instanceof RevisionTopComponent) {
            return (RevisionTopComponent) win;
        }
        // Reached when the ID is bound to a TopComponent of another class.
        ErrorManager.getDefault().log(
                ErrorManager.WARNING,
                "There seem to be multiple components with the '"
                        + PREFERRED_ID
                        + "' ID. That is a potential source of errors and "
                        + "unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system persists this component only if it is open at that time.
        return TopComponent.PERSISTENCE_ONLY_OPENED;
    }

    @Override
    protected Object writeReplace() {
        // Puts the small helper in the stream in place of the component itself.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * On deserialization, yields a new component from getDefault instead of any stored state.
         */
        protected Object readResolve() {
            return getDefault();
        }
    }
}
