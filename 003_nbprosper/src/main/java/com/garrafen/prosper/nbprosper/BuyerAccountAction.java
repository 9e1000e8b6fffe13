/*
 * Opens a window for editing buyer accounts. The editor panel comes from a BuyerAccountEditorUi
 * bound to the shared session facade and fills the window's centre. The editor's save button runs
 * the UI's doSave, and a successful save reaches the overridden afterSave, which closes the window
 * before the UI's own after-save work runs. The cancel button closes the window through
 * CloseAction. As a CallableSystemAction it runs synchronously, leaves its icon out of the menu
 * and uses the default help context.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.facade.BuyerAccountDto;
import com.garrafen.prosper.nbprosper.presentation.CloseAction;
import com.garrafen.prosper.ui.action.BuyerAccountEditorUi;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.TopComponent;

/**
 * Activate buyer account managements
 */
@ActionID(
        category = "Manage",
        id = "com.garrafen.prosper.nbprosper.BuyerAccountAction"
)
@ActionRegistration(        
        displayName = "#CTL_BuyerAccountAction"
)
@ActionReference(path = "Menu/Edit", position = 5)
@Messages("CTL_BuyerAccountAction=Rekening Pelanggan")
public final class BuyerAccountAction extends CallableSystemAction {

    @Override
    public void performAction() {

        // A new window is made on each call, so repeated use opens separate editors rather than
        // reusing one.
        final TopComponent win = new TopComponent();
        win.setName("Rekening");
        win.setLayout(new BorderLayout());

        // afterSave is overridden so that a save also closes this window. win and ui are final so
        // that the anonymous classes can capture them.
        final BuyerAccountEditorUi ui = new BuyerAccountEditorUi(true, SpringSingleton.getSessionFacade()) {

            @Override
            protected void afterSave() {
                win.close();
                super.afterSave();
            }
        };
        // One builder provides both the panel that is shown and the handle that doSave and the
        // cancel handler act on.
        final RichEditorBuilder<BuyerAccountDto> builder = ui.buildBuilder();

        win.add(builder.toPanel(), BorderLayout.CENTER);

        builder.addSaveHandler(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // doSave gets the same builder whose panel is in win, so it acts on what the user
                // typed into this window.
                ui.doSave(builder, null);

            }
        });
        builder.addCancelHandler(new CloseAction(win));

        // The window is opened first because it has to be open before it can become the active
        // one.
        win.open();
        win.requestActive();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(BuyerAccountAction.class, "CTL_BuyerAccountAction");
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The NetBeans property "noIconInMenu" makes the menu entry appear without an icon.
        putValue("noIconInMenu", Boolean.TRUE);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        // Returning false makes performAction run on the thread that invoked the action, not on a
        // separate worker.
        return false;
    }
}
