/*
 * Loads sale payments in the background and adds blank payments on request. An anonymous
 * SetterWorker fetches either the limited payment list or the full one, depending on limited. Its
 * setObjects installs the list unless isDestroyed() reports true.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class SalePaymentModel extends AbstractMomentumModel<SalePayment> {

	public SalePaymentModel(final SessionFacade facade, final boolean limited) {
		super(facade);
		final SessionFacade sessionFacade = getFacade();
		new SetterWorker<List<SalePayment>>("Daftar Pembayaran Penjualan") {

			@Override
			protected void setObjects(final List<SalePayment> salePayments) {
				if (!isDestroyed()) {
					setMomentums(salePayments);
				}
			}

			@Override
			protected List<SalePayment> doInBackground() {
				return limited ? sessionFacade.getLimitedSalePayments() : sessionFacade.getSalePayments();
			}

		}.execute();
	}

	@Override
	public void addNewMomentum() {
		add(new SalePayment());
	}

	/**
	 * Passes straight through to the facade, so a caller holding only this model can get the
	 * sale-return amount recorded for a sale.
	 */
	public double getSaleReturnAmountFor(final Sale sale) {
		return getFacade().getSaleReturnAmountFor(sale);
	}

	@Override
	protected Class<SalePayment> getMomentumClass() {
		return SalePayment.class;
	}

}
