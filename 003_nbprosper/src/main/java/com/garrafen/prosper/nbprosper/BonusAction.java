/*
 * Adds a menu and toolbar entry for the bonus handover receipt and passes control to the bonus
 * action in the ui.action package. Each use builds a new instance of that action with four fixed
 * boolean flags and runs it.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle.Messages;

@ActionID(category = "File",
id = "com.garrafen.prosper.nbprosper.BonusAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/bo1.gif",
displayName = "#CTL_BonusAction")
@ActionReferences({
    @ActionReference(path = "Menu/Setoran", position = 4),
    @ActionReference(path = "Toolbars/File", position = 400)
})
@Messages("CTL_BonusAction=Bukti Penyerahan Bonus")
public final class BonusAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
         // The incoming event is dropped and the delegate receives null, so the delegate must not
         // read the event's source or command. A new delegate is built on every click, so no state
         // carries over between uses.
         new com.garrafen.prosper.ui.action.BonusAction(true,false,true,true).actionPerformed(null);
    }
}
