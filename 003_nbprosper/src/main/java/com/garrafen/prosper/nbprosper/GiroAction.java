/*
 * Opens a giro browser window that lists only giros not yet cleared. It creates a GiroTopComponent
 * and autowires it through SpringSingleton. It then loads the uncleared giros from the GiroService
 * bean in a background ProgressWorker and gives them to the GiroBrowserFrame as available giros.
 * The window opens at once, and the list appears when the load completes.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.GiroService;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.GiroBrowserFrame;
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
id = "com.garrafen.prosper.nbprosper.GiroAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/giro.gif",
displayName = "#CTL_GiroAction")
@ActionReferences({
    @ActionReference(path = "Menu/Manage", position = 3),
    @ActionReference(path = "Toolbars/File", position = 400)
})
@Messages("CTL_GiroAction=Daftar Giro")
public class GiroAction extends AbstractAction {

    public GiroAction() {
        super(NbBundle.getMessage(GiroAction.class, "CTL_GiroAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new window is built on each call instead of being found through findInstance.
        final GiroTopComponent win = new GiroTopComponent();
        // Autowiring runs before the load starts so that the window's setters are filled before
        // the frame gets any data.
        SpringSingleton.autowireBeanProperties(win);

        new ProgressWorker<List<Giro>>("Daftar Giro") {

            @Override
            protected void setObjects(List<Giro> objects) {
                ((GiroBrowserFrame) win.getFrame()).setAvailableGiros(objects);
            }

            @Override
            protected List<Giro> doInBackground() {
                // The GiroService bean is fetched by type. Only uncleared giros are requested, so
                // cleared ones never show in this window.
                return ((GiroService) SpringSingleton.getBean(GiroService.class)).findUncleared();
            }
        }.execute();

        // The window is opened without waiting for the worker.
        win.open();
        win.requestActive();
    }
}
