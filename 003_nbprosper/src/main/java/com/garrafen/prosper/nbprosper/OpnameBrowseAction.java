/*
 * Registers an action with a display name but no menu or toolbar reference in this file, and
 * passes control to the opname action in the ui.action package with four fixed boolean flags.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle.Messages;

@ActionID(category = "File",
id = "com.garrafen.prosper.nbprosper.OpnameBrowseAction")
@ActionRegistration(
displayName = "#CTL_OpnameBrowseAction")
@Messages("CTL_OpnameBrowseAction=Browse Opname")
public final class OpnameBrowseAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
         // Unlike the other delegating actions here, this one passes the triggering event on to
         // the delegate.
         new com.garrafen.prosper.ui.action.OpnameAction(true,false,true,true).actionPerformed(e);
    }
}
