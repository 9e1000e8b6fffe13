/*
 * Wraps a PayCashAllForm so callers can set and read its date, add or remove OK and Cancel
 * listeners, and take its main panel to place in a window.
 */
package com.garrafen.prosper.ui;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

/**
 * Builds {@link PayCashAllForm}
 * 
 */
public class PayCashAllFormBuilder {
    /**
     * One form per builder, created in the constructor; every method works on that same instance.
     */
    private PayCashAllForm form;

    public PayCashAllFormBuilder() {
        this.form = new PayCashAllForm();
    }

    public void setDate(Date date) {
        form.getDateChooser().setDate(date);
    }

    public Date getDate() {
        return form.getDateChooser().getDate();
    }

    public void addOkHandler(ActionListener ll) {
        form.getOkButton().addActionListener(ll);
    }

    public void addCancelHandler(ActionListener ll) {
        form.getCancelButton().addActionListener(ll);
    }

    public void removeOkHandler(ActionListener ll) {
        form.getOkButton().removeActionListener(ll);
    }

    public void removeCancelHandler(ActionListener ll) {
        form.getCancelButton().removeActionListener(ll);
    }

    public JPanel toPanel() {
        return form.getMainPanel();
    }

}
