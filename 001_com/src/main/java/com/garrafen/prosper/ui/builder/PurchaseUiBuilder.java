/*
 * Assembles the purchase screen: a PurchaseFrame bound to a PurchaseModel and filled with active
 * inventories, suppliers and active locations from the facade. With showBrowser set, a
 * MomentumBrowserFrame over the same model lists purchases and is made visible during build. It
 * keeps the model registered with WalkerManager under Purchase until the browser closes. Both
 * paths add a new momentum to the model and return a BuildingImpl, whose browser is null when none
 * was built.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.PurchaseFrame;
import com.garrafen.prosper.ui.momentum.PurchaseModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Date;

public class PurchaseUiBuilder extends AbstractFacadeUiBuilder
{
    private boolean showBrowser;
    /**
     * Passed only to the PurchaseModel constructor, so its effect lives in the model.
     */
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    /**
     * @param showBrowser the showBrowser to set
     */
    public PurchaseUiBuilder(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate)
    {
        super();
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    public Building build()
    {
        PurchaseFrame frame = new PurchaseFrame(getFacade());
        frame.setAllowUpdate(allowUpdate);
        this.autowireBeanProperties(frame);
        
        PurchaseModel model = new PurchaseModel(this.getFacade(), this.limited);
        frame.setModel(model);
        
        // Unlike the purchase-return builder, only active inventories are offered here.
        frame.setAllInventories(this.getFacade().getActiveInventories());
        frame.setSuppliers(this.getFacade().getSuppliers());
        frame.setLocations(this.getFacade().findActiveLocations());
        
        if (this.showBrowser)
        {
            MomentumBrowserFrame<Purchase> browserFrame = new MomentumBrowserFrame<Purchase>("Daftar Pembelian");
            
            browserFrame.setAllowDelete(this.allowDelete);                
            // Seven header/property pairs. The class array on the next statement lists seven types
            // in the same order, so adding a column means extending both.
            browserFrame.setColumnMapping(new String[][] {{"Tanggal Faktur", "invoiceDate"}, 
                                                          {"No. Faktur", "invoiceNo"}, 
                                                          {"Pemasok", "supplier"},
                                                          {"Jatuh Tempo", "maturity"}, 
                                                          {"Lunas", "paid"}, 
                                                          {"Tanggal Lunas", "paidDate"},                                                          
                                                          {"Jumlah", "transactionAmount"}});
            browserFrame.setColumnClasses(new Class<?>[] {Date.class, String.class, Supplier.class, Date.class, Boolean.class, Date.class, BigDecimal.class});               
            browserFrame.setModel(model);            
            // The browser becomes visible here, before walker registration. A later
            // requestShowBrowser repacks it and positions it relative to the form.
            browserFrame.setVisible(true);
                
            // register the model to walker manager while the browser is open
            WalkerManager.getInstance().register(Purchase.class, model);
            browserFrame.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent windowevent)
                {
                    // Uses the same model instance captured at registration, so this unregister
                    // matches the earlier register call.
                    WalkerManager.getInstance().unregister(Purchase.class, model);
                }
            });            
            
            model.addNewMomentum();            
            
            return new BuildingImpl<Purchase>(frame, browserFrame, model);
        }
        else
        {
            model.addNewMomentum();            
            return new BuildingImpl<Purchase>(frame, null, model);
        }
    }
}
