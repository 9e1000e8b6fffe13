/*
 * Opens the sales pivot window at once and fills it with data computed in the background. A
 * SwingWorker runs calcSaleDenomData away from the event thread. done then runs on the event
 * thread, hands the list to the SalePivotManager, and resets the frame's wait cursor in finally
 * whether the computation succeeded or failed.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SaleDenomData;
import com.garrafen.prosper.ui.SalePivotManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public class SalePivotAction extends AbstractFacadeAction {

	private static final long serialVersionUID = 1L;

	public SalePivotAction() {
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		putValue(NAME, "Pivot Penjualan");
		putValue(SHORT_DESCRIPTION, "Membuat analisa tabel pivot penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		final SalePivotManager spm = new SalePivotManager();
		final JFrame frame = spm.show();
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new SwingWorker<List<SaleDenomData>, List<SaleDenomData>>() {
			@Override
			protected List<SaleDenomData> doInBackground() {
				return getFacade().calcSaleDenomData();
			}

			@Override
			protected void done() {
				try {
					// get rethrows any failure from doInBackground as ExecutionException, and that
					// is wrapped here in ProsperInternalException. An interruption is wrapped the
					// same way.
					spm.setDataList(get());
				} catch (InterruptedException e1) {
					throw new ProsperInternalException(e1);
				} catch (ExecutionException e1) {
					throw new ProsperInternalException(e1);
				}
				finally {
					frame.setCursor(Cursor.getDefaultCursor());
				}
			}
		}.execute();
	}
}
