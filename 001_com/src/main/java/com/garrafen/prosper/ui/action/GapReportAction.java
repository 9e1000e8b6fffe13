/*
 * Collects purchase gaps and then sale gaps from the facade into one list and shows them in a
 * dialog owned by the frame given at construction. Both facade calls run synchronously inside
 * actionPerformed, on the thread that fires the action.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.Gap;
import com.garrafen.prosper.ui.GapReportDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public final class GapReportAction extends AbstractFacadeAction {

	private static final long serialVersionUID = -5745847082128952982L;
	/**
	 * Owner of every dialog this action opens; kept from construction and reused on each
	 * invocation.
	 */
	private JFrame parent;

	public GapReportAction(JFrame parent) {
		this.parent = parent;
		putValue(NAME, "Data Hilang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan data hilang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		GapReportDialog dialog = new GapReportDialog(parent);
				
		List<Gap> gaps = new ArrayList<Gap>();
		gaps.addAll(getFacade().detectPurchaseGaps());
		gaps.addAll(getFacade().detectSaleGaps());		
		
		dialog.setGaps(gaps);
		dialog.setVisible(true);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {			
			throw new ProsperInternalException(e);
		}
	}
}
