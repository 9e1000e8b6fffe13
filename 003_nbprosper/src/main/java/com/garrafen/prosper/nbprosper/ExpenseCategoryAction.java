/*
 * Opens the expense category window. It creates an ExpenseCategoryTopComponent, autowires it
 * through SpringSingleton, and loads every expense category from the session facade in a
 * background ProgressWorker. The loaded list goes to the window's ExpenseCategoryFrame. The window
 * opens at once and shows the categories once the load completes.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.ExpenseCategoryFrame;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;

@ActionID(category = "File",
id = "com.garrafen.prosper.nbprosper.ExpenseCategoryAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/eec.gif",
displayName = "#CTL_ExpenseCategoryAction")
@ActionReferences({
    @ActionReference(path = "Menu/System", position = 4),
    @ActionReference(path = "Toolbars/File", position = 400)
})
@Messages("CTL_ExpenseCategoryAction=Kategori Biaya")
public class ExpenseCategoryAction extends AbstractAction {

    public ExpenseCategoryAction() {
        super(NbBundle.getMessage(ExpenseCategoryAction.class,
                "CTL_ExpenseCategoryAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new window is built on each call, not reused through findInstance.
        final ExpenseCategoryTopComponent win =
                new ExpenseCategoryTopComponent();
        // Autowiring runs before the window opens so that its setter-based properties are filled
        // before the user can edit or close it.
        SpringSingleton.autowireBeanProperties(win);

        new ProgressWorker<List<ExpenseCategory>>("Daftar Kategori Biaya") {

            // Gets the list that doInBackground returned and hands it to the frame.
            @Override
            protected void setObjects(List<ExpenseCategory> objects) {
                ((ExpenseCategoryFrame) win.getFrame()).setCategories(objects);
            }

            @Override
            protected List<ExpenseCategory> doInBackground() {
                // The facade comes from SpringSingleton directly here, not from the autowired
                // window.
                return SpringSingleton.getSessionFacade().getExpenseCategories();
            }
        }.execute();
        // The window is opened without waiting for the worker.
        win.open();
        win.requestActive();
    }
}
