/*
 * Hosts an InventoryFrame in a NetBeans window and keeps it supplied with data. Construction
 * registers the frame with WalkerManager as the search walker for Inventory, so the frame must
 * implement Walker. Each time the window is shown, two SetterWorkers fetch the suppliers and the
 * inventory balances from the session facade and pass them to the frame. InventoryUiCloseSupport
 * decides whether the window may close, working on the frame and the facade. The window is never
 * persisted between sessions.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.nbprosper.adapter.FrameTopComponent;
import com.garrafen.prosper.search.Walker;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.InventoryFrame;
import com.garrafen.prosper.ui.action.EmptyInventoryUiAdapter;
import com.garrafen.prosper.ui.action.InventoryUiCloseSupport;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class InventoryTopComponent extends FrameTopComponent<InventoryFrame> {

    private static final String PREFERRED_ID = "InventoryTopComponent";
    /**
     * Read by the componentShowing workers and by canClose. It is null until setSessionFacade is
     * called, so the facade has to be set before the window is shown.
     */
    private SessionFacade sessionFacade;

    public InventoryTopComponent() {
        super(new InventoryFrame());
        initComponents();
        setName(NbBundle.getMessage(InventoryTopComponent.class, "CTL_InventoryTopComponent"));
        setToolTipText(NbBundle.getMessage(InventoryTopComponent.class, "HINT_InventoryTopComponent"));

    }

    /**
     * Registers the frame as the search walker for inventories.
     */
    private void initComponents() {
        // The cast is checked only at run time; a frame that did not implement Walker would throw
        // ClassCastException during construction.
        WalkerManager.getInstance().register(Inventory.class, (Walker) getFrame());
    }

    public void setAllowUpdate(boolean allowUpdate) {
        getFrame().setAllowUpdate(allowUpdate);
    }

    public static InventoryTopComponent getDefault() {
        return new InventoryTopComponent();
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
        // The same facade goes to the frame too, so the component and the frame use one instance.
        getFrame().setSessionFacade(sessionFacade);
    }

    /**
     * Looks the component up in the window system, falling back to a new
     * instance.
     */
    public static InventoryTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(InventoryTopComponent.class.getName()).warning(
                    "Cannot find InventoryTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof InventoryTopComponent) {
            return (InventoryTopComponent) win;
        }
        Logger.getLogger(InventoryTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '"
                + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_NEVER stops the window system from saving or restoring this window across
        // restarts, so it comes back only through its action.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected void componentShowing() {
        // New workers start on every showing, so the suppliers are fetched again each time the
        // window becomes visible.
        new SetterWorker<List<Supplier>>("Daftar pemasok") {

            @Override
            protected void setObjects(List<Supplier> t) {
                getFrame().setSuppliers(t);
            }

            @Override
            protected List<Supplier> doInBackground() {
                // Runs in the background and uses the sessionFacade field, which must already be
                // set.
                return sessionFacade.getSuppliers();
            }
        }.execute();
        // The balances come as a map from inventory ID string to a Double balance, and the frame
        // receives it as is.
        new SetterWorker<Map<String, Double>>("Saldo sediaan") {

            @Override
            protected void setObjects(Map<String, Double> t) {
                getFrame().setBalances(t);
            }

            @Override
            protected Map<String, Double> doInBackground() {
                return sessionFacade.getBalancesByInventoryId();
            }
        }.execute();
        // The superclass runs its own showing logic after both loads have started; it does not
        // wait for them.
        super.componentShowing();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public boolean canClose() {
        // The window closes only when closing() on the support object returns true. The support
        // gets the frame, the facade and an EmptyInventoryUiAdapter.
        return (new InventoryUiCloseSupport(getFrame(), sessionFacade, new EmptyInventoryUiAdapter()).closing());
    }
}
