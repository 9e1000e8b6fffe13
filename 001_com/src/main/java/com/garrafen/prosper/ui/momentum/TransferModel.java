/*
 * Loads transfers in the background, adds blank transfers, and checks whether stock covers a
 * transfer. The constructor reads the transaction-display preference once and gives it, with the
 * limited flag, to TransferFindWorker. That worker picks a facade query and passes the result to
 * setMomentums unless isDestroyed() reports true.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class TransferModel extends AbstractMomentumModel<Transfer> {

	public TransferModel(final SessionFacade facade, final boolean limited) {
		super(facade);
		final SessionFacade sessionFacade = getFacade();
		final ProsperPreferences preferences = new ProsperPreferences();
		final boolean limitTransactionDisplay = preferences.isLimitTransactionDisplay();
		new TransferFindWorker(limited, sessionFacade, limitTransactionDisplay).execute();
	}

	@Override
	public void addNewMomentum() {
		// Unlike a new sale, a new transfer gets no number at creation.
		add(new Transfer());
	}

	/**
	 * Walks the transfer's flows and returns false at the first one whose inventory balance is
	 * below its normal quantity. A balance of 10 against a quantity of 12 fails, and a balance of
	 * 12 passes. A transfer with no flows returns true.
	 */
	boolean hasEnoughInventoryFor(final Transfer transfer) {
		final SessionFacade facade = getFacade();
		for (final TransferFlow flow : transfer.getFlows()) {
			if (facade.getBalance(flow.getInventory()) < flow.getNormalQuantity()) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected Class<Transfer> getMomentumClass() {
		return Transfer.class;
	}

	private class TransferFindWorker extends SetterWorker<List<Transfer>> {

		private final boolean limited;
		private final SessionFacade sessionFacade;
		private final boolean limitTransactionDisplay;

		TransferFindWorker(final boolean limited, final SessionFacade sessionFacade,
				final boolean limitTransactionDisplay) {
			super("Daftar Transfer");
			this.limited = limited;
			this.sessionFacade = sessionFacade;
			this.limitTransactionDisplay = limitTransactionDisplay;
		}

		@Override
		protected void setObjects(final List<Transfer> sales) {
			// Drops the loaded list if isDestroyed() reports true, so a model torn down during
			// loading stays empty.
			if (!isDestroyed()) {
				setMomentums(sales);
			}
		}

		@Override
		protected List<Transfer> doInBackground() {
			// The limited flag is checked first and overrides the preference.
			if (limited) {
				return sessionFacade.getLimitedTransfers();
			}
			// With limited false, the preference chooses this year's transfers over the full list.
			return limitTransactionDisplay ? sessionFacade.getThisYearTransfers() : sessionFacade.getTransfers();
		}

	}

}
