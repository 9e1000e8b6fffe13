/*
 * Shows the expense category frame and fills it from the session facade off the event thread. The
 * frame is first given the facade and a validator. A SetterWorker then fetches the categories in
 * the background and hands them to the frame, while the frame is packed and shown at once, so it
 * can appear before its list is set.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.ui.ExpenseCategoryFrame;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.event.ActionEvent;
import java.util.List;

public class ExpenseCategoryAction extends AbstractFacadeAction {

	private static final long serialVersionUID = -2878555364787819226L;
	
	public ExpenseCategoryAction(){
		putValue(NAME,"Kategori Biaya");
		putValue(SHORT_DESCRIPTION,"Menampilkan daftar kategori biaya");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final ExpenseCategoryFrame frame = new ExpenseCategoryFrame();
		final SessionFacade sessionFacade = getFacade();				
		frame.setSessionFacade(sessionFacade);
		frame.setValidator(getServiceLocator().locateValidator(ExpenseCategory.class));
		new SetterWorker<List<ExpenseCategory>>("Daftar Kategori Biaya") {
			@Override
			protected void setObjects(List<ExpenseCategory> t) {				
				frame.setCategories(t);
			}
			@Override
			protected List<ExpenseCategory> doInBackground() {
				return sessionFacade.getExpenseCategories();
			}			
		}.execute();
		frame.pack();
		frame.setVisible(true);		
	}

}
