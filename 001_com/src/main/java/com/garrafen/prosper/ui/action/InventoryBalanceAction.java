/*
 * Opens the per-location inventory balance view. Each invocation creates a new
 * InventoryBalanceUiBuilder, autowires its properties through SpringSingleton, shows it and then
 * calls count, in that order.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.pivot.inventory.InventoryBalanceUiBuilder;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class InventoryBalanceAction extends AbstractFacadeAction{

	private static final long serialVersionUID = 1L;

	public InventoryBalanceAction(){
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		putValue(NAME, "Saldo Sediaan");
		putValue(SHORT_DESCRIPTION, "Menampilkan saldo sediaan per lokasi");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		InventoryBalanceUiBuilder builder = new InventoryBalanceUiBuilder();
                SpringSingleton.autowireBeanProperties(builder);
		builder.show();
		builder.count();		
	}

}
