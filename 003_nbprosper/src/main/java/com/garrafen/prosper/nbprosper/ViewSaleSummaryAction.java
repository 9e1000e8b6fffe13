/*
 * Builds a ui.action ViewSaleSummaryAction per event and runs it with a null event, so the
 * caller's event never reaches it.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ViewSaleSummaryAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        new com.garrafen.prosper.ui.action.ViewSaleSummaryAction().actionPerformed(null);
    }
}
