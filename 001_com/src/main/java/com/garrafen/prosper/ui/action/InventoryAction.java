/*
 * Opens the inventory frame and loads its data in two background workers, one for the full
 * inventory list and one for stock balances keyed by inventory id, each handed to the frame when
 * ready. Suppliers are fetched synchronously before the frame is built. The frame is autowired,
 * given its update flag and facade, shown, told to load its settings, registered with the
 * WalkerManager for Inventory, and given a close listener.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.InventoryFrame;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

public final class InventoryAction extends AbstractFacadeAction {

	private static final long serialVersionUID = -1970482123255092392L;
	private final boolean allowUpdate;
        
	public InventoryAction(boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
		putValue(NAME, "Sediaan");
		putValue(SHORT_DESCRIPTION, "Menampilkan daftar sediaan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.allowUpdate = allowUpdate;
	}

	public void actionPerformed(ActionEvent e) {
		final SessionFacade facade = getFacade();
		// This runs on the calling thread, so the frame is not created until the supplier list has
		// returned.
		List<Supplier> suppliers = facade.getSuppliers();
		final InventoryFrame frame = new InventoryFrame();
		frame.setSuppliers(suppliers);
		SpringSingleton.autowireBeanProperties(frame);
		new SetterWorker<List<Inventory>>("Daftar Sediaan"){
			@Override
			protected void setObjects(List<Inventory> t) {				
				frame.setInventories(t);
				
			}		
			@Override
			protected List<Inventory> doInBackground() {
				return facade.getAllInventoriesInitialized();
			}
		}.execute();		
		frame.setAllowUpdate(allowUpdate);
		frame.setSessionFacade(facade);
		frame.pack();
		frame.setVisible(true);
		frame.loadSetting();
		WalkerManager.getInstance().register(Inventory.class, frame);
		// When the frame is closed, this listener hands cleanup to InventoryUiCloseSupport.
		frame.addWindowListener(new InventoryFrameCloseListener(frame,facade));		
		// Started after the list worker but independent of it, so balances may reach the frame
		// before or after the inventories.
		new SetterWorker<Map<String,Double>>("Stok"){
                    @Override
                    protected void setObjects(Map<String, Double> t) {
                            frame.setBalances(t);
                    }		
                    @Override
                    protected Map<String,Double> doInBackground() {
                            return facade.getBalancesByInventoryId();
                    }
		}.execute();
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}		
	}
}
