/*
 * Action listener that disposes the window given at construction when it fires. The non-null check
 * in the constructor runs only when assertions are enabled.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DisposeAction implements ActionListener {

	private Window window;
	
	public DisposeAction(Window window) {
		assert window != null: "window != null";
		this.window = window;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}

}
