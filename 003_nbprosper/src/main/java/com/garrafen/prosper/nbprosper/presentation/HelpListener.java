package com.garrafen.prosper.nbprosper.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.javahelp.Help;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

public class HelpListener implements ActionListener {
	private HelpCtx helpCtx;

	public HelpListener(HelpCtx ctx) {
		this.helpCtx = ctx;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final Help help = (Help) Lookup.getDefault().lookup(Help.class);
		// If no Help service is registered, the click does nothing.
		if (help != null) {
			help.showHelp(helpCtx);
		}
	}
}
