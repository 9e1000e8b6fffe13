/*
 * Adds a menu and toolbar entry for expense transactions and passes control to the expense action
 * in the ui.action package. Each use builds a new instance of that action with four fixed boolean
 * flags and runs it.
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
id = "com.garrafen.prosper.nbprosper.ExpenseAction")
@ActionRegistration(iconBase = "com/garrafen/prosper/nbprosper/ee.gif",
displayName = "#CTL_ExpenseAction")
@ActionReferences({
    @ActionReference(path = "Menu/Setoran", position = 4),
    @ActionReference(path = "Toolbars/File", position = 400)
})
@Messages("CTL_ExpenseAction=Transaksi Biaya")
public final class ExpenseAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
         // The incoming event is dropped and the delegate receives null, so the delegate must not
         // read the event's source or command. A new delegate is built on every click.
         new com.garrafen.prosper.ui.action.ExpenseAction(true,false,true,true).actionPerformed(null);
    }
}
