/*
 * Runs the facade's inventory recosting away from the event thread, so the UI keeps responding
 * while the recosting works. The parent shows a wait cursor from the click until
 * ComponentUpdateThread calls finished. finished restores the default cursor and then runs the
 * superclass's own finishing step.
 */
package com.garrafen.prosper.ui.action;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import org.wonderly.swing.ComponentUpdateThread;

public final class ReperformInventoryCostingAction extends AbstractFacadeAction {

	private JFrame parent;

	public ReperformInventoryCostingAction(JFrame parent) {
		this.parent = parent;
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		putValue(NAME, "Hitung ulang harga pokok");
		putValue(SHORT_DESCRIPTION, "Menghitung ulang harga pokok pada penjualan dan retur penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		
		// construct holds the long facade call. It returns null because there is no result to hand
		// back.
		ComponentUpdateThread thread = new ComponentUpdateThread(parent) {
			public Object construct() {
				getFacade().reperformInventoryCosting();
				return null;
			}

			@Override
			public void finished() {
				if (parent != null) {
					parent.setCursor(Cursor.getDefaultCursor());
				}
				super.finished();
			}
		};
		thread.start();
	}
}
