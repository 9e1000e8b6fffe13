/*
 * Builds a buyer picker, usable as a bare panel or inside a dialog, whose combo box and city field
 * share one ValueHolder. The combo box writes the chosen buyer into the holder, and a
 * PresentationModel over that holder shows the chosen buyer's city property in the text field. The
 * OK and Cancel buttons of a dialog from toDialog set ok and dispose the dialog, so callers should
 * check isOk before trusting getSelectedBuyer.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.prosper.model.Buyer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class BuyerSelectorBuilder {

    private final BuyerSelectorForm form;
    private EventList<Buyer> buyers;
    private boolean ok;
    private ValueHolder holder;

    public BuyerSelectorBuilder() {
        buyers = new BasicEventList<>();
        form = new BuyerSelectorForm();
        initComponents();
        initBindings();
    }

    private void initBindings() {
        // The holder starts empty; with identity checking on, it reports a change whenever a
        // different buyer object is set, even one equal to the current buyer.
        holder = new ValueHolder(null, true);
        PresentationModel pm = new PresentationModel(holder);
        ComboBoxBinding.bind(form.getBuyerComboBox(), holder, Buyer.class).setChoices(buyers);
        Bindings.bind(form.getCityTextField(), pm.getModel("city"));
    }

    private void initComponents() {
        // Matching by containment lets typed text narrow the choices wherever it occurs in a name,
        // not only at its start.
        AutoCompleteSupport.install(form.getBuyerComboBox(), buyers).setFilterMode(TextMatcherEditor.CONTAINS);

    }

    public boolean isOk() {
        return ok;
    }


    public Buyer getSelectedBuyer() {
        return (Buyer) holder.getValue();
    }

    public void setBuyers(Collection<Buyer> buyers) {
        this.buyers.clear();
        // The leading null entry gives the combo box a choice for no buyer.
        this.buyers.add(null);
        this.buyers.addAll(buyers);
    }

    public JPanel toPanel() {
        return form.getMainPanel();
    }

    public JDialog toDialog() {
        return toDialog(null);
    }

    public JDialog toDialog(Window owner) {
        JDialog dialog = new JDialog(owner, "Silakan pilih pembeli");
        form.getOkButton().addActionListener(new ButtonHandler(true, dialog));
        form.getCancelButton().addActionListener(new ButtonHandler(false, dialog));

        dialog.setContentPane(form.getMainPanel());
        dialog.pack();
        return dialog;
    }

    private class ButtonHandler implements ActionListener {

        private Window window;
        private boolean value;

        private ButtonHandler(boolean value, Window window) {
            this.value = value;
            this.window = window;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // ok is written before disposing, so a caller blocked on a modal dialog sees it as
            // soon as the dialog returns; closing the window any other way leaves it at its last
            // value, which is false at first.
            ok = value;
            window.dispose();
        }

    }

            
}
