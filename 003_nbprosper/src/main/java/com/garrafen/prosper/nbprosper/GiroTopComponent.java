/*
 * Hosts a GiroBrowserFrame in a NetBeans window. The GiroService passed to setGiroService goes
 * straight to the frame, which holds it. No canClose is defined here, so closing follows
 * FrameTopComponent. findInstance looks the window up by preferred ID. It returns a new instance
 * when nothing is registered or when the registered component has another type.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.GiroService;
import com.garrafen.prosper.nbprosper.adapter.FrameTopComponent;
import com.garrafen.prosper.ui.GiroBrowserFrame;

import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class GiroTopComponent extends FrameTopComponent<GiroBrowserFrame> {

    private static final String PREFERRED_ID = "GiroTopComponent";

    public GiroTopComponent() {
        super(new GiroBrowserFrame());
        initComponents();
        setName(NbBundle.getMessage(GiroTopComponent.class, "CTL_GiroTopComponent"));
        setToolTipText(NbBundle.getMessage(GiroTopComponent.class, "HINT_GiroTopComponent"));

    }

    private void initComponents() {
    }

    public static GiroTopComponent getDefault() {
        return new GiroTopComponent();
    }

    /**
     * The service is kept only by the frame, and this component stores no copy.
     */
    public void setGiroService(GiroService giroService) {
        getFrame().setService(giroService);
    }

    /**
     * Looks the component up in the window system, falling back to a new
     * instance.
     */
    public static GiroTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        // When no component has this ID, a warning is logged and a new, unregistered instance is
        // returned.
        if (win == null) {
            Logger.getLogger(GiroTopComponent.class.getName()).warning(
                    "Cannot find GiroTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof GiroTopComponent) {
            return (GiroTopComponent) win;
        }
        // A component under this ID with another type is ignored, and a new instance is returned.
        Logger.getLogger(GiroTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '"
                + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
}
