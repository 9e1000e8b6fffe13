/*
 * Assembles the purchase-return screen: a PurchaseReturnFrame wired to a PurchaseReturnModel and
 * loaded with all inventories, suppliers and active locations from the facade. When showBrowser is
 * set, a MomentumBrowserFrame shares the same model, and the model is registered with
 * WalkerManager under PurchaseReturn until that browser window is closed. Either way, a new
 * momentum is added to the model and both windows are wrapped in a BuildingImpl. Neither window is
 * made visible here; that is left to the returned Building.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.PurchaseReturnFrame;
import com.garrafen.prosper.ui.momentum.PurchaseReturnModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;

public class PurchaseReturnUiBuilder extends AbstractFacadeUiBuilder
{
    /**
     * Chooses whether build creates the browser window and registers the model for walking.
     */
    private boolean showBrowser;
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    /**
     * @param showBrowser the showBrowser to set
     */
    public PurchaseReturnUiBuilder(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate)
    {
        super();
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    public Building build()
    {
        // getFacade resolves the facade once, and the later calls in build reuse the cached
        // instance.
        PurchaseReturnFrame frame = new PurchaseReturnFrame(getFacade());
        frame.setAllowUpdate(allowUpdate);
        this.autowireBeanProperties(frame);
        
        PurchaseReturnModel model = new PurchaseReturnModel(this.getFacade(), this.limited);
        frame.setModel(model);
        
        frame.setAllInventories(this.getFacade().getAllInventories());
        frame.setSuppliers(this.getFacade().getSuppliers());
        frame.setLocations(this.getFacade().findActiveLocations());
        
        if (this.showBrowser)
        {
            MomentumBrowserFrame<PurchaseReturn> browserFrame = new MomentumBrowserFrame<PurchaseReturn>("Daftar Retur Pembelian");
            
            browserFrame.setAllowDelete(this.allowDelete);                
            browserFrame.setModel(model);            
            // Each pair is a column header and a property name. The three classes on the next
            // statement must match these three columns by position.
            browserFrame.setColumnMapping(new String[][] {{"Pemasok", "supplier"}, {"Kredit", "credit"}, {"Jumlah", "transactionAmount"}});
            browserFrame.setColumnClasses(new Class<?>[] {Supplier.class, Boolean.class, BigDecimal.class});               
            
            // register the model to walker manager while the browser is open
            WalkerManager.getInstance().register(PurchaseReturn.class, model);
            browserFrame.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent windowevent)
                {
                    // windowClosed fires only after the browser is disposed, so the model stays
                    // registered for as long as that window exists.
                    WalkerManager.getInstance().unregister(PurchaseReturn.class, model);
                }
            });        
            
            model.addNewMomentum();

            return new BuildingImpl<PurchaseReturn>(frame, browserFrame, model);
        }
        else
        {
            model.addNewMomentum();            
            return new BuildingImpl<PurchaseReturn>(frame, null, model);
        }
    }
}
