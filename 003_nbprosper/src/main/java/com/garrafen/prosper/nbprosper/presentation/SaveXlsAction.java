/*
 * Action that is enabled when exactly one activated node offers a SaveXlsCookie. Performing it
 * calls that cookie's saveXls synchronously. An IOException is logged and shown to the user in a
 * dialog. The action's name comes from the bundle and its icon from a classpath resource.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public final class SaveXlsAction extends CookieAction {



    private static final Logger log = Logger.getLogger(SaveXlsAction.class.getName());

    @Override
    protected Class[] cookieClasses() {

        return new Class[]{SaveXlsCookie.class};

    }

    @Override
    protected int mode() {
        // MODE_ONE enables the action only when exactly one node is selected and it supports the
        // cookie.
        return CookieAction.MODE_ONE;
    }

    @Override
    protected boolean surviveFocusChange() {
        // false disables the action in a window without activated nodes, instead of keeping the
        // last editor's table.
        return false;
    }

    @Override
    protected void performAction(Node[] activatedNodes) {
        // Index 0 is present because MODE_ONE requires a single node.
        SaveXlsCookie cookie = (SaveXlsCookie) activatedNodes[0].getCookie(SaveXlsCookie.class);
        if (cookie == null) {
            // With assertions off, a missing cookie makes the action quietly do nothing.
            assert false: "SaveXlsCookie must be present in " + activatedNodes[0] + '.';
            return;
        }

        // delegate the work to the cookie
        try {
            cookie.saveXls();
        } catch (IOException e) {
            log.log(Level.WARNING, "Cannot save as xls", e);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Tidak dapat menyimpan. "+e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(SaveXlsAction.class, "CTL_SaveXlsAction");
    }

    @Override
    protected String iconResource() {
        return "com/garrafen/terbang/presentation/excel_mod.png";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        // False runs performAction in the invoking thread, so the UI waits until the export
        // finishes.
        return false;
    }

}
