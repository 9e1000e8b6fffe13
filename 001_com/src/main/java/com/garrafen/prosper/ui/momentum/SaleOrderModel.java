/*
 * Loads sale orders in the background through an anonymous SetterWorker and gives each order its
 * number only when it is saved. Unlike the sale and return models, it reads no display preference:
 * the limited flag alone chooses between the limited list and the full list.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.ValidationException;

import java.util.List;

public class SaleOrderModel extends AbstractMomentumModel<SaleOrder> {

	public SaleOrderModel(final SessionFacade facade, final boolean limited) {
		super(facade);
		final SessionFacade sessionFacade = getFacade();
		new SetterWorker<List<SaleOrder>>("Daftar Order Penjualan") {

			@Override
			protected void setObjects(final List<SaleOrder> saleOrders) {
				if (!isDestroyed()) {
					setMomentums(saleOrders);
				}
			}

			@Override
			protected List<SaleOrder> doInBackground() {
				return limited ? sessionFacade.getLimitedSaleOrders() : sessionFacade.getSaleOrders();
			}

		}.execute();
	}

	@Override
	public void addNewMomentum() {
		// The new order gets no number here; save supplies one.
		final SaleOrder momentum = new SaleOrder();
		add(momentum);
	}

	/**
	 * Same check as in SaleModel: it stops at the first flow whose balance is below its normal
	 * quantity. A sale without flows counts as covered.
	 */
	boolean hasEnoughInventoryFor(final Sale sale) {
		final SessionFacade facade = getFacade();
		for (final SaleFlow flow : sale.getFlows()) {
			if (facade.getBalance(flow.getInventory()) < flow.getNormalQuantity()) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected Class<SaleOrder> getMomentumClass() {
		return SaleOrder.class;
	}

	@Override
	protected void save(final SaleOrder toSave) throws ValidationException {
		// The number is fetched from the facade and set before super.save is called, so the order
		// already carries it when the superclass save receives it.
		toSave.setNumber(getFacade().getNextSaleOrderNumber(toSave));
		super.save(toSave);
	}

}
