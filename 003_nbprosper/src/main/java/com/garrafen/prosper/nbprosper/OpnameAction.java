/*
 * Adds a menu and toolbar entry for stock opname and starts OpnameWizardAction. A new wizard
 * action is built on each use.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.ui.action.OpnameWizardAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle.Messages;

@ActionID(category = "File",
id = "com.garrafen.prosper.nbprosper.OpnameAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/op1.gif",
displayName = "#CTL_OpnameAction")
@ActionReferences({
    @ActionReference(path = "Menu/Setoran", position = 3),
    @ActionReference(path = "Toolbars/File", position = 300)
})
@Messages("CTL_OpnameAction=Opname")
public final class OpnameAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
         // The wizard action is constructed with null and run with a null event, so nothing from
         // the triggering event reaches it.
         new OpnameWizardAction(null).actionPerformed(null);
    }
}
