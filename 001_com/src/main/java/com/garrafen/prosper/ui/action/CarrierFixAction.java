/*
 * Opens the carrier-fix screen: each invocation builds a new CarrierFixUiBuilder, gives it the
 * session facade obtained from the service locator, and displays it.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.CarrierFixUiBuilder;

import java.awt.event.ActionEvent;

public class CarrierFixAction extends AbstractServiceAction {
	public CarrierFixAction() {
		putValue(NAME, "Perbaikan Transfer Data");
		putValue(SHORT_DESCRIPTION, "Memperbaiki transfer data yang rusak karena ganti versi");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	public void actionPerformed(ActionEvent e) {
		CarrierFixUiBuilder builder = new CarrierFixUiBuilder();
		builder.setSessionFacade(getServiceLocator().locateSessionFacade());
		builder.display();
	}
}
