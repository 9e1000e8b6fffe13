/*
 * Loads salesman payoffs in the background, adds blank payoffs, and exposes the facade's salesman
 * list. An anonymous SetterWorker picks the limited or the full payoff list from the limited flag,
 * and setObjects installs it unless isDestroyed() reports true.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class SalesmanPayoffModel extends AbstractMomentumModel<SalesmanPayoff> {

	public SalesmanPayoffModel(final SessionFacade facade, final boolean limited) {
		super(facade);
		final SessionFacade sessionFacade = getFacade();
		new SetterWorker<List<SalesmanPayoff>>("Daftar Bonus Salesman") {

			@Override
			protected void setObjects(final List<SalesmanPayoff> salesmanPayoffs) {
				if (!isDestroyed()) {
					setMomentums(salesmanPayoffs);
				}
			}

			@Override
			protected List<SalesmanPayoff> doInBackground() {
				return limited ? sessionFacade.getLimitedSalesmanPayoffs() : sessionFacade.getSalesmanPayoffs();
			}

		}.execute();
	}

	/**
	 * Each call goes to the facade; this model keeps no copy of the salesmen.
	 */
	public List<Salesman> getSalesmen() {
		return getFacade().getSalesmen();
	}

	@Override
	public void addNewMomentum() {
		// The new payoff is added without a number or a salesman assigned here.
		final SalesmanPayoff momentum = new SalesmanPayoff();
		add(momentum);
	}

	@Override
	protected Class<SalesmanPayoff> getMomentumClass() {
		return SalesmanPayoff.class;
	}

}
