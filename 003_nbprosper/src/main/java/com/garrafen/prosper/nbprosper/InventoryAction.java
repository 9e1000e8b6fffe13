/*
 * Opens the inventory card window. It creates an InventoryTopComponent, autowires both the window
 * and its frame, and turns on editing. It then loads every inventory through the session facade in
 * a background ProgressWorker. Finally it opens and activates the window and has the frame load
 * its settings. Opening the window also runs componentShowing, which starts the separate supplier
 * and balance loads.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.InventoryFrame;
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
id = "com.garrafen.prosper.nbprosper.InventoryAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/inv16.gif",
displayName = "#CTL_InventoryAction")
@ActionReferences({
    @ActionReference(path = "Menu/System", position = 3),
    @ActionReference(path = "Toolbars/File", position = 300)
})
@Messages("CTL_InventoryAction=Kartu Persediaan")
public class InventoryAction extends AbstractAction {

    public InventoryAction() {
        super(NbBundle.getMessage(InventoryAction.class, "CTL_InventoryAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final InventoryTopComponent win = new InventoryTopComponent();
        // Autowiring has to happen before win.open(). Opening runs componentShowing, whose workers
        // read the sessionFacade field that setSessionFacade fills.
        SpringSingleton.autowireBeanProperties(win);
        // the frame's own services (the thumbnails among them), as 001's InventoryAction wires it
        SpringSingleton.autowireBeanProperties(win.getFrame());
        // Editing is turned on before the window opens.
        win.setAllowUpdate(true);

        new ProgressWorker<List<Inventory>>("Daftar sediaan") {

            // Receives the inventory list from doInBackground and gives it to the frame.
            @Override
            protected void setObjects(List<Inventory> objects) {
                ((InventoryFrame) win.getFrame()).setInventories(objects);
            }

            @Override
            protected List<Inventory> doInBackground() {
                return SpringSingleton.getSessionFacade().getAllInventories();
            }
        }.execute();
        // The window is opened without waiting for the inventory load.
        win.open();
        win.requestActive();
        // Settings are loaded after the window is open and active, on the calling thread, while
        // the inventory list may still be loading.
        win.getFrame().loadSetting();
    }
}
