/*
 * Opens the giro clearing browser. It locates the giro service, loads the giros the service
 * reports as uncleared into a new frame, and hands the frame that same service before packing and
 * showing it. The lookup runs synchronously during actionPerformed.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.GiroService;
import com.garrafen.prosper.ui.GiroBrowserFrame;

import java.awt.event.ActionEvent;

public class GiroAction extends AbstractFacadeAction {

	private static final long serialVersionUID = -6863557632644328481L;
	
	public GiroAction(){
		putValue(NAME,"Kliring Giro");
		putValue(SHORT_DESCRIPTION,"Menampilkan daftar giro untuk keperluan kliring");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		GiroService giroService = getServiceLocator().locateGiroService();
		
		GiroBrowserFrame frame = new GiroBrowserFrame();
		frame.setAvailableGiros(giroService.findUncleared());
		frame.setService(giroService);
		frame.pack();
		frame.setVisible(true);
	}

}
