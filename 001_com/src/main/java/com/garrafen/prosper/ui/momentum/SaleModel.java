/*
 * Loads sales in the background, adds new sales already numbered by the facade, and checks whether
 * stock covers a sale. The constructor reads the transaction-display preference once and hands it,
 * with the limited flag, to SaleFindWorker. That worker chooses a facade query, and its setObjects
 * passes the loaded list to setMomentums unless isDestroyed() reports true.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class SaleModel extends AbstractMomentumModel<Sale> {

	public SaleModel(final SessionFacade facade, final boolean limited) {
		super(facade);
		final SessionFacade sessionFacade = getFacade();
		final ProsperPreferences preferences = new ProsperPreferences();
		final boolean limitTransactionDisplay = preferences.isLimitTransactionDisplay();
		new SaleFindWorker(limited, sessionFacade, limitTransactionDisplay).execute();
	}

	@Override
	public void addNewMomentum() {
		// applyNextNumber gives the sale its number at creation, before the sale enters the model.
		final Sale momentum = getFacade().applyNextNumber(new Sale());
		add(momentum);
	}

	/**
	 * Returns false at the first flow whose inventory balance is below its normal quantity. Equal
	 * values pass, so a balance of 5 covers a quantity of 5 but not 6. A sale with no flows
	 * returns true.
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
	protected Class<Sale> getMomentumClass() {
		return Sale.class;
	}

	private class SaleFindWorker extends SetterWorker<List<Sale>> {

		private final boolean limited;
		private final SessionFacade sessionFacade;
		private final boolean limitTransactionDisplay;

		SaleFindWorker(final boolean limited, final SessionFacade sessionFacade,
				final boolean limitTransactionDisplay) {
			super("Daftar Penjualan");
			this.limited = limited;
			this.sessionFacade = sessionFacade;
			this.limitTransactionDisplay = limitTransactionDisplay;
		}

		@Override
		protected void setObjects(final List<Sale> sales) {
			if (!isDestroyed()) {
				setMomentums(sales);
			}
		}

		@Override
		protected List<Sale> doInBackground() {
			// When limited is true it decides alone; otherwise the preference chooses between this
			// year's sales and all sales.
			return limited ? sessionFacade.getLimitedSales() :
				limitTransactionDisplay ? sessionFacade.getThisYearSales() : sessionFacade.getSales();
		}

	}

}
