/*
 * Presentation model for a sale return that starts with no bean and offers a nested buyer model
 * following the current return's buyer.
 */
package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.SaleReturn;

public class SaleReturnPM extends PresentationModel<SaleReturn> {

	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run after super(), so getModel can be called here.
	 */
	private final PresentationModel<Buyer> buyerPM = new PresentationModel<Buyer>(getModel("buyer"));
	
	public SaleReturnPM() {
		super(new ValueHolder(null, true));
	}

	public PresentationModel<Buyer> getBuyerPM() {
		return buyerPM;
	}

}
