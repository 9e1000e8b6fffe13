/*
 * Opens a new supplier window and fills it with suppliers loaded in the background. Each call
 * builds a fresh SupplierTopComponent, wires its bean properties and enables updates. It then
 * starts a ProgressWorker that fetches the suppliers through the session facade and passes them to
 * the frame. The window opens and is activated immediately, before the load has to finish.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.SupplierFrame;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

public class SupplierAction extends AbstractAction {

	public SupplierAction() {
		super(NbBundle.getMessage(SupplierAction.class, "CTL_SupplierAction"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final SupplierTopComponent win = new SupplierTopComponent();
		// Wiring happens before the window is used, so sessionFacade can be set by the time
		// canClose saves.
		SpringSingleton.autowireBeanProperties(win);
		win.setAllowUpdate(true);
		ProgressWorker<List<Supplier>> pw = new ProgressWorker<List<Supplier>>(
				"Daftar Pemasok") {

			@Override
			protected void setObjects(List<Supplier> objects) {
				((SupplierFrame) win.getFrame()).setSuppliers(objects);
			}

			@Override
			protected List<Supplier> doInBackground() {
				return SpringSingleton.getSessionFacade().getSuppliers();
			}

		};
		// Starting the worker first lets the window show while the list is still loading.
		pw.execute();
		win.open();
		win.requestActive();
	}
}
