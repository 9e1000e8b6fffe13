/*
 * Opens the buyer list window. It creates a BuyerTopComponent, lets SpringSingleton autowire its
 * properties and turns on editing. It then loads every buyer through the session facade in a
 * background ProgressWorker and hands the list to the window's BuyerFrame. The window opens at
 * once, so it can appear empty until the load finishes.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.BuyerFrame;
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

/**
 * Action to be launched upon user request for buyer database
 * managements
 */
@ActionID(category = "File",
id = "com.garrafen.prosper.nbprosper.BuyerAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/bu.gif",
displayName = "#CTL_BuyerAction")
@ActionReferences({
    @ActionReference(path = "Menu/System", position = 2),
    @ActionReference(path = "Toolbars/File", position = 200)
})
@Messages("CTL_BuyerAction=Daftar Pelanggan")
public class BuyerAction extends AbstractAction {

    public BuyerAction() {
        super(NbBundle.getMessage(BuyerAction.class, "CTL_BuyerAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new window is built on each call instead of being found through findInstance.
        final BuyerTopComponent win = new BuyerTopComponent();
        // Autowiring runs before the window opens so that its setter-based properties, such as the
        // session facade that canClose uses, are filled first.
        SpringSingleton.autowireBeanProperties(win);
        win.setAllowUpdate(true);

        new ProgressWorker<List<Buyer>>("Daftar Pemasok") {

            // Receives the list returned by doInBackground and passes it to the frame.
            @Override
            protected void setObjects(List<Buyer> objects) {
                ((BuyerFrame) win.getFrame()).setBuyers(objects);
            }

            @Override
            protected List<Buyer> doInBackground() {
                // The database query stays in doInBackground, apart from the frame update in
                // setObjects.
                return SpringSingleton.getSessionFacade().getBuyers();
            }
        }.execute();
        // The window is opened without waiting for the worker, which fills it later.
        win.open();
        win.requestActive();
    }
}
