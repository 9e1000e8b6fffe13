/*
 * Opens an expense entry frame each time the action fires, configured by four flags fixed at
 * construction, and optionally also a browser frame listing existing expenses. Both frames share
 * one ExpenseModel built from the facade, so the browser and the editor work on the same model
 * instance. The browser is placed relative to the editor, and the editor is shown last.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.ui.ExpenseFrame;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.momentum.ExpenseModel;

import java.awt.event.ActionEvent;

public final class ExpenseAction extends AbstractFacadeAction{ 

	private static final long serialVersionUID = -4352812270317173091L;
	/**
	 * Set once in the constructor and read on every actionPerformed: showBrowser decides whether
	 * the list frame opens, limited goes to the model, allowDelete to the browser and allowUpdate
	 * to the editor.
	 */
	private boolean showBrowser,limited,allowDelete,allowUpdate;
	
	public ExpenseAction(boolean showBrowser,boolean limited,boolean allowDelete,boolean allowUpdate){
		this.limited = limited;
		this.showBrowser = showBrowser;
		this.allowDelete=allowDelete;
		this.allowUpdate = allowUpdate;
		putValue(NAME,"Biaya");
		putValue(SHORT_DESCRIPTION,"Membuat transaksi biaya");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExpenseFrame frame = new ExpenseFrame();		
		frame.setAllowUpdate(allowUpdate);
		frame.setValidator(getServiceLocator().locateValidator(Expense.class));
		ExpenseModel model = new ExpenseModel(getFacade(), limited);
		frame.setModel(model);		
		if(showBrowser){
			MomentumBrowserFrame<Expense> browserFrame = new MomentumBrowserFrame<Expense>("Daftar Pengeluaran Biaya");						
			browserFrame.setAllowDelete(allowDelete);
			// Each row pairs a column header with the expense property shown in that column; the
			// order must match the three entries passed to setColumnClasses below.
			browserFrame.setColumnMapping(new String[][]{
				new String[]{"Kategori","category"},	
				new String[]{"Keterangan","description"},
				new String[]{"Jumlah","amount"}
			});
			browserFrame.setColumnClasses(new Class[]{String.class,String.class,Integer.class});
			browserFrame.setModel(model);
			browserFrame.setVisible(true);
			browserFrame.setLocationRelativeTo(frame);
		}
		frame.setVisible(true);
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
