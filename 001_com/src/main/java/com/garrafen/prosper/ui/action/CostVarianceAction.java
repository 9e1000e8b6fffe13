/*
 * Opens the cost variance analysis, with mnemonic N: each invocation makes a new
 * CostVarianceUiBuilder, lets SpringSingleton fill its bean properties, and shows it.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.pivot.inventory.CostVarianceUiBuilder;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class CostVarianceAction extends AbstractFacadeAction
{
	private static final long serialVersionUID = 1L;

	public CostVarianceAction()
	{
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		putValue(NAME, "Analisis Selisih Harga");
		putValue(SHORT_DESCRIPTION, "Membuat analisis selisih harga pokok sediaan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		CostVarianceUiBuilder builder = new CostVarianceUiBuilder();
		// Wiring runs before show, so the builder's properties are set by the time it is
		// displayed.
		SpringSingleton.autowireBeanProperties(builder);
		builder.show();
	}
}
