/*
 * Opens a list-and-editor window for locations. An EditorTopComponent is built from the editor
 * that LocationEditorUi produces and from the LocationEditorService bean, cast to the
 * DeleteSaveCapableService type that the window takes. Every location is loaded through the
 * session facade in a background ProgressWorker and set as the window's list. The window opens at
 * once and fills when the load completes. The registration gives no icon, so the menu and toolbar
 * entries carry only the display name.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.DeleteSaveCapableService;
import com.garrafen.prosper.facade.LocationEditorService;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.nbprosper.presentation.EditorTopComponent;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.action.LocationEditorUi;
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
id = "com.garrafen.prosper.nbprosper.LocationAction")
@ActionRegistration(
displayName = "#CTL_LocationAction")
@ActionReferences({
    @ActionReference(path = "Menu/Manage", position = 15),
    @ActionReference(path = "Toolbars/File", position = 400)
})
@Messages("CTL_LocationAction=Lokasi")
public class LocationAction extends AbstractAction {

    public LocationAction() {
        super(NbBundle.getMessage(LocationAction.class, "CTL_LocationAction"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The facade is fetched once and captured by the anonymous worker, which is why it is
        // final.
        final SessionFacade facade = SpringSingleton.getSessionFacade();
        // If the LocationEditorService bean does not implement DeleteSaveCapableService, the cast
        // throws ClassCastException before the window is constructed. A new window is built on
        // each call.
        final EditorTopComponent<Location> win = new EditorTopComponent<>("Lokasi",
                new LocationEditorUi(true, facade).buildBuilder(),
                (DeleteSaveCapableService<Location>) SpringSingleton.getBean(LocationEditorService.class));

        new ProgressWorker<List<Location>>("Daftar Lokasi") {

            @Override
            protected void setObjects(List<Location> objects) {
                // The loaded locations become the window's list, through EditorTopComponent's
                // setList.
                win.setList(objects);
            }

            @Override
            protected List<Location> doInBackground() {
                // All locations are requested, with no filtering.
                return facade.findAllLocations();
            }
        }.execute();
        // The window is opened without waiting for the worker.
        win.open();
        win.requestActive();
    }
}
