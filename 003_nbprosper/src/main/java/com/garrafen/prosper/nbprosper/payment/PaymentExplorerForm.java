/*
 * Constructing the form runs a setup method that builds a panel with an empty JGoodies FormLayout,
 * held only inside that method.
 */
package com.garrafen.prosper.nbprosper.payment;

import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class PaymentExplorerForm {
    public PaymentExplorerForm() {
        $$$setupUI$$$();
    }

    private void $$$setupUI$$$() {
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("", ""));
    }
}
