/*
 * Assembles the sale-return screen: a SaleReturnFrame bound to a SaleReturnModel and loaded with
 * all inventories, buyers, salesmen and active locations. If showBrowser is set, a
 * MomentumBrowserFrame on the same model lists buyer, salesman, credit and amount. The model is
 * then registered with WalkerManager under SaleReturn until that window closes. Each path adds a
 * new momentum and returns a BuildingImpl, whose browser is null when none was built.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.SaleReturnFrame;
import com.garrafen.prosper.ui.momentum.SaleReturnModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;

public class SaleReturnUiBuilder extends AbstractFacadeUiBuilder
{
    private boolean showBrowser;
    /**
     * Forwarded only to the SaleReturnModel constructor.
     */
    private boolean limited;
    private boolean allowDelete;
    private boolean allowUpdate;

    /**
     * @param showBrowser the showBrowser to set
     */
    public SaleReturnUiBuilder(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate)
    {
        super();
        this.showBrowser = showBrowser;
        this.limited = limited;
        this.allowDelete = allowDelete;
        this.allowUpdate = allowUpdate;
    }


    public Building build()
    {
        // The frame is configured and autowired before the model is attached, the same order the
        // other builders use.
        SaleReturnFrame frame = new SaleReturnFrame(getFacade());
        frame.setAllowUpdate(allowUpdate);
        this.autowireBeanProperties(frame);
        
        SaleReturnModel model = new SaleReturnModel(this.getFacade(), this.limited);
        frame.setModel(model);

        frame.setAllInventories(this.getFacade().getAllInventories());
        frame.setBuyers(this.getFacade().getBuyers());
        frame.setSalesmans(this.getFacade().getSalesmen());
        frame.setLocations(this.getFacade().findActiveLocations());

        if (this.showBrowser)
        {
            MomentumBrowserFrame<SaleReturn> browserFrame = new MomentumBrowserFrame<SaleReturn>("Daftar Retur Penjualan");
            
            browserFrame.setAllowDelete(this.allowDelete);                
            browserFrame.setModel(model);            
            // Four columns here and four classes on the following statement; index i of one
            // describes index i of the other.
            browserFrame.setColumnMapping(new String[][] {{"Pembeli", "buyer"},
                                                          {"Salesman", "salesman"}, 
                                                          {"Kredit", "credit"}, 
                                                          {"Jumlah", "transactionAmount"}});
            browserFrame.setColumnClasses(new Class<?>[] {Buyer.class, Salesman.class, Boolean.class, BigDecimal.class});               
            
            // register the model to walker manager while the browser is open
            WalkerManager.getInstance().register(SaleReturn.class, model);
            browserFrame.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent windowevent)
                {
                    WalkerManager.getInstance().unregister(SaleReturn.class, model);
                }
            });        
            
            // Runs after the browser has been given the model, so the browser already holds the
            // model when the new momentum is added.
            model.addNewMomentum();

            return new BuildingImpl<SaleReturn>(frame, browserFrame, model);
        }
        else
        {
            model.addNewMomentum();
            return new BuildingImpl<SaleReturn>(frame, null, model);
        }
    }
}
