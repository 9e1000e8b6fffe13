/*
 * Action listener that shows the help context given at construction. It asks the default Lookup
 * for the Help service each time it fires.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jetbrains.annotations.NotNull;
import org.netbeans.api.javahelp.Help;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

public class ContextHelpAction implements ActionListener {
  private HelpCtx helpCtx;

  public ContextHelpAction(@NotNull HelpCtx ctx) {
    this.helpCtx = ctx;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The service is looked up on every call rather than kept in a field.
    final Help help = (Help) Lookup.getDefault().lookup(Help.class);
    help.showHelp(helpCtx);
  }
}
