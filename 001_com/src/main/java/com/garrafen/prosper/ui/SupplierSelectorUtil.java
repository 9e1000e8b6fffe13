package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.Supplier;

import javax.swing.JDialog;

/**
 * Helps you in selecting supplier
 */
public class SupplierSelectorUtil {
  private SupplierSelectorUtil() {
  }

  public static Supplier selectSupplier() {
    SupplierSelectorBuilder builder = new SupplierSelectorBuilder();
    JDialog dialog = builder.toDialog();

    // The worker starts before the modal dialog blocks, so suppliers can load while the dialog is
    // shown.
    new FindSupplierWorker(builder, dialog).execute();

    dialog.setModal(true);
    dialog.setVisible(true);

    // Returns the selected supplier only when the dialog was confirmed.
    return builder.isOk() ? builder.getSelectedSupplier() : null;
  }
}
