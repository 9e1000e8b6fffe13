/*
 * Builds a supplier picker whose combo box offers a leading null entry followed by the given
 * suppliers, with autocomplete over that same list. The selection is bound into a ValueHolder, and
 * a PresentationModel over that holder drives a text field with the selected supplier's city.
 * toDialog wraps the form in a dialog whose OK and Cancel buttons record ok and dispose it.
 * getSelectedSupplier then reads the holder.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.prosper.model.Supplier;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Builds form for selecting supplier
 */
public class SupplierSelectorBuilder {
  private SupplierSelectorForm form = new SupplierSelectorForm();
  /**
   * Shared by the combo box binding and autocomplete, so setSuppliers updates both.
   */
  private EventList<Supplier> suppliers = new BasicEventList<Supplier>();
  private boolean ok;
  private ValueHolder holder;

  public SupplierSelectorBuilder() {
    initComponents();
    initBindings();
  }

  private void initBindings() {
    // The second argument turns on identity checking, so a change is reported when a different
    // supplier object is chosen even if it equals the old one.
    holder = new ValueHolder(null, true);
    // The city field follows the "city" property of whichever supplier the holder contains.
    PresentationModel pm = new PresentationModel(holder);

    ComboBoxBinding.bind(form.getSupplierComboBox(), holder, Supplier.class).setChoices(suppliers);

    Bindings.bind(form.getCityTextField(), pm.getModel("city"));
  }

  private void initComponents() {
    AutoCompleteSupport.install(form.getSupplierComboBox(), suppliers)
            .setFilterMode(0);
  }

  public boolean isOk() {
    return ok;
  }

  public Supplier getSelectedSupplier() {
    return (Supplier) holder.getValue();
  }

  public void setSuppliers(Collection<Supplier> suppliers) {
    this.suppliers.clear();
    // The null entry comes first, so the combo can show that no supplier is selected.
    this.suppliers.add(null);
    this.suppliers.addAll(suppliers);
  }

  public JPanel toPanel() {
    return form.getMainPanel();
  }

  public JDialog toDialog() {
    return toDialog(null);
  }

  public JDialog toDialog(Window owner) {
    JDialog dialog = new JDialog(owner, "Silakan pilih pemasok");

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
      // OK stores true and Cancel stores false into the builder's ok flag before the dialog
      // closes.
      ok = value;
      window.dispose();
    }
  }
}
