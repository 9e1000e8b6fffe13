/*
 * Opens a new salesman window and fills it with salesmen loaded in the background. Each call
 * builds a fresh SalesmanTopComponent, wires its bean properties and enables updates. It then
 * starts a ProgressWorker that fetches the salesmen through the session facade and hands them to
 * the frame. The window is opened and activated right after the worker starts, so it can appear
 * before the list arrives.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.SalesmanFrame;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

public class SalesmanAction extends AbstractAction {

	public SalesmanAction() {
		super(NbBundle.getMessage(SalesmanAction.class, "CTL_SalesmanAction"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final SalesmanTopComponent win = new SalesmanTopComponent();
		// Wiring happens before the window is used, so sessionFacade can be set by the time
		// canClose saves.
		SpringSingleton.autowireBeanProperties(win);
		win.setAllowUpdate(true);
		ProgressWorker<List<Salesman>> pw = new ProgressWorker<List<Salesman>>(
				"Daftar Pemasok") {

			@Override
			protected void setObjects(List<Salesman> objects) {
				((SalesmanFrame) win.getFrame()).setSalesmen(objects);
			}

			@Override
			protected List<Salesman> doInBackground() {
				return SpringSingleton.getSessionFacade().getSalesmen();
			}

		};
		// execute is called before open, so the window opens at once and does not wait for the
		// load.
		pw.execute();
		win.open();
		win.requestActive();
	}
}
