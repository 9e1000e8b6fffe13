/*
 * Shows a dialog that scales the boxed, retail and bulk prices of a given collection of
 * inventories by percentages the user enters. The constructor builds the dialog and wires its
 * buttons. display() then blocks until the dialog closes and reports whether the count button
 * applied the change. Prices are changed in place on the passed inventories; cancelling or closing
 * the window leaves them untouched.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.ui.helper.DisposeActionListener;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class ModifyPriceUiManager {
    private final ModifyPriceForm form = new ModifyPriceForm();
    private JDialog dialog;
    private final Window owner;
    private final Collection<Inventory> inventories;
    /**
     * Set only by CountAction, so it stays false when the dialog is cancelled or closed.
     */
    private boolean ok;

    public ModifyPriceUiManager(Window owner, Collection<Inventory> inventories) {
        this.owner = owner;
        this.inventories = inventories;
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        dialog = new JDialog(owner, "Perubahan Harga");
        dialog.setContentPane(form.getMainPanel());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Each field uses the default locale's NumberFormat, which makes getValue return a Number,
        // as CountAction expects.
        form.getBoxedPercentField().setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getInstance())));
        form.getRetailPercentField().setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getInstance())));
        form.getBulkPercentField().setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getInstance())));

        // Every field starts at 100 percent, which leaves that price unchanged.
        form.getBoxedPercentField().setValue(100.0);
        form.getRetailPercentField().setValue(100.0);
        form.getBulkPercentField().setValue(100.0);
    }

    private void initEventHandling() {
        form.getCountButton().addActionListener(new CountAction());
        form.getCancelButton().addActionListener(new DisposeActionListener(dialog));
    }

    private class CountAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            Number boxedNumber = (Number) form.getBoxedPercentField().getValue();
            Number bulkNumber = (Number) form.getBulkPercentField().getValue();
            Number retailNumber = (Number) form.getRetailPercentField().getValue();

            // get percentage
            double boxedDouble = boxedNumber == null ? 1 : boxedNumber.doubleValue() / 100;
            // As with the boxed field, 110 becomes a factor of 1.10, and an empty field (null
            // value) gives 1, which keeps that price as it is.
            double bulkDouble = bulkNumber == null ? 1 : bulkNumber.doubleValue() / 100;
            double retailDouble = retailNumber == null ? 1 : retailNumber.doubleValue() / 100;

            // modify boxed, bulk and retail prices
            for (Inventory inventory : inventories) {
                Integer boxedPrice = inventory.getBoxedPrice();
                if (boxedPrice != null) {
                    // The product is rounded, then cast to int: 1999 at 110 percent is 2198.9,
                    // stored as 2199. Null prices are skipped and stay null.
                    inventory.setBoxedPrice((int) Math.round(boxedPrice * boxedDouble));
                }

                Integer bulkPrice = inventory.getBulkPrice();
                if (bulkPrice != null) {
                    inventory.setBulkPrice((int) Math.round(bulkPrice * bulkDouble));
                }

                Integer retailPrice = inventory.getRetailPrice();
                if (retailPrice != null) {
                    inventory.setRetailPrice((int) Math.round(retailPrice * retailDouble));
                }
            }
            // Set before dispose so that display() reads true once its blocking setVisible call
            // returns.
            ok = true;
            dialog.dispose();
        }
    }

    public boolean display() {
        // Modality must be set before setVisible so that setVisible blocks until the dialog is
        // disposed; only then is ok read.
        dialog.setModal(true);
        dialog.pack();
        dialog.setVisible(true);
        return ok;
    }

}
