/*
 * Menu action that starts a self-service sale. It creates an empty Sale, has the facade assign its
 * next number, and hands the numbered sale to a wizard that also gets the thumbnail inquiry
 * service from the Spring context.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.ui.SelfSaleWizard;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public final class SelfSaleAction extends AbstractFacadeAction {
	
	private static final long serialVersionUID = -7210876845149829002L;

	public SelfSaleAction() {
        putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        putValue(NAME, "Penjualan Mandiri");
        putValue(SHORT_DESCRIPTION, "Membuat transaksi penjualan mandiri");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		SelfSaleWizard wizard = new SelfSaleWizard(getFacade(), SpringSingleton.getBean(ThumbnailInquiryService.class));
		Sale sale = new Sale();
		// The numbered sale returned by the facade replaces the blank one, and it is this returned
		// object that the wizard receives.
		sale = getFacade().applyNextNumber(sale); 
		wizard.wizard(sale);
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
