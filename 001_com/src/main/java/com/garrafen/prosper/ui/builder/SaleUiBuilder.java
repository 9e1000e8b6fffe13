/*
 * Assembles the sale screen: a SaleFrame bound to a SaleModel and filled with active inventories,
 * buyers, active locations and salesmen. When showBrowser is set, a MomentumBrowserFrame on the
 * same model shows five sale columns plus two custom actions. The model is registered with
 * WalkerManager under Sale while that browser exists. Both paths add a new momentum and wrap the
 * frame, the optional browser and the model in a BuildingImpl.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.SaleFrame;
import com.garrafen.prosper.ui.action.ViewSaleBillOfLadingAction;
import com.garrafen.prosper.ui.action.ViewSaleInvoiceAction;
import com.garrafen.prosper.ui.momentum.SaleModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Date;

public class SaleUiBuilder extends AbstractFacadeUiBuilder
{
    /**
     * These fields are final, so a builder's flags are fixed at construction and each build call
     * uses the same settings.
     */
    private final boolean showBrowser;
    private final boolean limited;
    private final boolean allowDelete;
    private final boolean allowUpdate;

    public SaleUiBuilder(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate)
    {
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }

    public Building build()
    {
        SaleFrame frame = new SaleFrame(this.getFacade());
        // getFacade is called several times below, but it looks the facade up only once.
        this.autowireBeanProperties(frame);
        frame.setAllowUpdate(this.allowUpdate);
        
        SaleModel model = new SaleModel(this.getFacade(), this.limited);
        frame.setModel(model);

        frame.setInventories(this.getFacade().getActiveInventories());
        frame.setBuyers(this.getFacade().getBuyers());
        frame.setLocations(this.getFacade().findActiveLocations());
        frame.setSalesmen(this.getFacade().getSalesmen());

        if (this.showBrowser)
        {
            // setup browser
            MomentumBrowserFrame<Sale> browserFrame = new MomentumBrowserFrame<Sale>("Daftar Penjualan");
            
            browserFrame.setAllowDelete(this.allowDelete);                
            // Five header/property pairs, matched by position to the five classes on the next
            // statement.
            browserFrame.setColumnMapping(new String[][] {{"No. Order", "orderNo"},                                                         
                                                          {"Pembeli", "buyer"}, 
                                                          {"Jatuh Tempo", "maturity"},  
                                                          {"Lunas", "paid"}, 
                                                          {"Jumlah", "transactionAmount"}});
            browserFrame.setColumnClasses(new Class<?>[] {String.class, Buyer.class, Date.class, Boolean.class, BigDecimal.class});
            
            // browser actions
            browserFrame.addCustomAction(new ViewSaleInvoiceAction());
            browserFrame.addCustomAction(new ViewSaleBillOfLadingAction());
            
            browserFrame.setModel(model);            
                
            // register the model to walker manager while the browser is open
            WalkerManager.getInstance().register(Sale.class, model);
            // The listener captures model, so model must stay effectively final. Unregistering on
            // windowClosed requires the browser to be disposed, not just hidden.
            browserFrame.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent windowevent)
                {
                    WalkerManager.getInstance().unregister(Sale.class, model);
                }
            });            
            
            model.addNewMomentum();            
            
            return new BuildingImpl<Sale>(frame, browserFrame, model);
        }
        else
        {
            model.addNewMomentum();            
            return new BuildingImpl<Sale>(frame, null, model);
        }
    }
}
