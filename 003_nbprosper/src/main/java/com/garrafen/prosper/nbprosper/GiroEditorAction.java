/*
 * Opens a list-and-editor window for supplier giros. An EditorTopComponent is built from the
 * editor that GiroEditorUi produces and from the GiroEditorService bean, cast to the
 * DeleteSaveCapableService type that the window takes. The window is then filled with every giro,
 * loaded through the session facade in a background ProgressWorker. One facade instance serves
 * both the editor UI and the load. As a CallableSystemAction it runs synchronously, hides its menu
 * icon and uses the default help context.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.facade.DeleteSaveCapableService;
import com.garrafen.prosper.facade.GiroEditorService;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.nbprosper.presentation.EditorTopComponent;
import com.garrafen.prosper.nbprosper.util.ProgressWorker;
import com.garrafen.prosper.ui.action.GiroEditorUi;
import com.garrafen.prosper.util.SpringSingleton;

import java.util.List;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;
import org.openide.util.actions.CallableSystemAction;

@ActionID(
        category = "File",
        id = "com.garrafen.prosper.nbprosper.GiroEditorAction"
)
@ActionRegistration(
        iconBase = "com/garrafen/prosper/nbprosper/gi.gif",
        displayName = "#CTL_GiroEditorAction"
)
@Messages({
    "CTL_GiroEditorAction=Giro Pemasok"
})
@ActionReferences({
    @ActionReference(path = "Menu/Setoran", position = 2),
    @ActionReference(path = "Toolbars/File", position = 200)
})
public final class GiroEditorAction extends CallableSystemAction {

    @Override
    public void performAction() {
        // The facade is fetched once and captured by the anonymous worker, which is why it is
        // final.
        final SessionFacade facade = SpringSingleton.getSessionFacade();

        // If the GiroEditorService bean does not implement DeleteSaveCapableService, the cast
        // throws ClassCastException before the window is constructed.
        final EditorTopComponent<Giro> win = new EditorTopComponent<>("Giro",
                new GiroEditorUi(true, facade).buildBuilder(),
                (DeleteSaveCapableService<Giro>) SpringSingleton.getBean(GiroEditorService.class));
        new ProgressWorker<List<Giro>>("Daftar Giro") {

            @Override
            protected void setObjects(List<Giro> objects) {
                // The loaded giros become the window's list, through EditorTopComponent's setList.
                win.setList(objects);
            }

            @Override
            protected List<Giro> doInBackground() {
                // All giros are loaded here, not only the uncleared ones that GiroAction requests.
                return facade.findAllGiros();
            }
        }.execute();
        // The window opens at once, and its list fills when the worker finishes.
        win.open();
        win.requestActive();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(GiroEditorAction.class, "CTL_GiroEditorAction");
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The NetBeans property "noIconInMenu" shows the menu entry without an icon.
        putValue("noIconInMenu", Boolean.TRUE);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        // Returning false makes performAction run on the calling thread, not on a separate worker.
        return false;
    }
}
