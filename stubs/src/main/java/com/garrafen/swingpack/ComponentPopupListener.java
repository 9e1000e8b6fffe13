// Working replacement of the swingpack library's ComponentPopupListener, which no package
// registry serves; written from the program's calls.
package com.garrafen.swingpack;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows a popup menu where the platform's popup gesture happens.
 */
public class ComponentPopupListener extends MouseAdapter {
	private final JPopupMenu popupMenu;

	public ComponentPopupListener(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		maybeShow(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		maybeShow(e);
	}

	private void maybeShow(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
