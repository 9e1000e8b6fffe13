/*
 * Expense list model. A background worker loads either the limited or the full list of expenses
 * and passes it to setMomentums, unless the model was destroyed first. New expenses start empty
 * and are added, and so selected, by the base class. Categories come straight from the facade.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class ExpenseModel extends AbstractMomentumModel<Expense> {
    public ExpenseModel(SessionFacade facade, boolean limited) {
        super(facade);

        final SessionFacade sessionFacade = getFacade();
        new SetterWorker<List<Expense>>("Daftar Biaya") {
            @Override
            protected void setObjects(List<Expense> toSet) {
                // setMomentums would throw IllegalStateException on a destroyed model.
                if (isDestroyed())
                    return;
                setMomentums(toSet);
            }

            @Override
            protected List<Expense> doInBackground() {
                // The constructor's limited flag picks the shorter list.
                return limited ? sessionFacade.getLimitedExpenses() : sessionFacade.getExpenses();
            }
        }.execute();
    }

    public void addNewMomentum() {
        Expense momentum = new Expense();
        add(momentum);
    }

    public List<ExpenseCategory> getCategories() {
        return getFacade().getExpenseCategories();
    }

    protected Class<Expense> getMomentumClass() {
        return Expense.class;
    }
}
