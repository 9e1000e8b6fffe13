/*
 * Loads sale returns in the background and adds blank returns on request. The constructor reads
 * the transaction-display preference once and passes it, with the limited flag and the facade, to
 * a SaleReturnWorker. That worker selects one facade query, and its setObjects hands the result to
 * setMomentums unless isDestroyed() reports true.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class SaleReturnModel extends AbstractMomentumModel<SaleReturn> {

	public SaleReturnModel(final SessionFacade facade, final boolean limited) {
		super(facade);
		final SessionFacade sessionFacade = getFacade();
		final ProsperPreferences preferences = new ProsperPreferences();
		final boolean limitTransactionDisplay = preferences.isLimitTransactionDisplay();
		new SaleReturnWorker(limited, sessionFacade, limitTransactionDisplay).execute();
	}

	@Override
	public void addNewMomentum() {
		// No number is applied to the new return at creation.
		add(new SaleReturn());
	}

	@Override
	protected Class<SaleReturn> getMomentumClass() {
		return SaleReturn.class;
	}

	private class SaleReturnWorker extends SetterWorker<List<SaleReturn>> {

		private final boolean limited;
		private final SessionFacade sessionFacade;
		private final boolean limitTransactionDisplay;

		SaleReturnWorker(final boolean limited, final SessionFacade sessionFacade,
				final boolean limitTransactionDisplay) {
			super("Daftar Retur Penjualan");
			this.limited = limited;
			this.sessionFacade = sessionFacade;
			this.limitTransactionDisplay = limitTransactionDisplay;
		}

		@Override
		protected void setObjects(final List<SaleReturn> saleReturns) {
			// A result that arrives after isDestroyed() reports true is dropped rather than loaded
			// into the model.
			if (!isDestroyed()) {
				setMomentums(saleReturns);
			}
		}

		@Override
		protected List<SaleReturn> doInBackground() {
			// limited=true always uses the limited query. Otherwise, limitTransactionDisplay=true
			// gives this year's sale returns and false gives all of them.
			return limited ? sessionFacade.getLimitedSaleReturns()
					: (limitTransactionDisplay ? sessionFacade.getThisYearSaleReturns()
							: sessionFacade.getSaleReturns());
		}
	}

}
