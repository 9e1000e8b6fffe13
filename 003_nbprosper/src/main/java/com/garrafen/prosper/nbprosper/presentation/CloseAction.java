/*
 * Action listener that closes the TopComponent given at construction each time it fires.
 * EditorTopComponent uses it as a cancel handler.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.windows.TopComponent;

public class CloseAction implements ActionListener {
	private TopComponent component;
	
	public CloseAction(TopComponent component) {
		this.component = component;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		component.close();
	}

}
