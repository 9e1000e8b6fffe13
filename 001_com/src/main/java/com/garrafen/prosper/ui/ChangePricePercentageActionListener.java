/*
 * Opens a confirm dialog with three percentage fields and, on Yes, reprices every selected
 * inventory from its replacement cost, then refreshes the editor table. The constructor fills the
 * fields and the rounder from ProsperPreferences, and setReplacementCosts supplies the cost per
 * inventory id; until it is called the map is empty and no price changes. afterChange is an empty
 * hook that runs after each confirmed change.
 */
package com.garrafen.prosper.ui;

import com.katalis.commons.util.CastUtil;
import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.price.Rounder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class ChangePricePercentageActionListener implements ActionListener {
  private final RichEditorBuilder<Inventory> editorBuilder;
  private final RecalcBulkPriceForm form = new RecalcBulkPriceForm();
  private final Component parent;
  /**
   * Keyed by inventory id; it must not be null, since actionPerformed calls get on it for every
   * selected inventory.
   */
  private Map<String, Integer> replacementCosts = Collections.emptyMap();
  private Rounder rounder;

  ChangePricePercentageActionListener(RichEditorBuilder<Inventory> editorBuilder, Component parent) {
    this.editorBuilder = editorBuilder;
    this.parent = parent;
    final NumberFormatter formatter = new NumberFormatter(NumberFormat.getIntegerInstance());
    formatter.setValueClass(Integer.class);
    form.getBoxedPercentField().setFormatterFactory(new DefaultFormatterFactory(formatter));
    form.getBulkPercentField().setFormatterFactory(new DefaultFormatterFactory(formatter));
    form.getRetailPercentField().setFormatterFactory(new DefaultFormatterFactory(formatter));

    // Preferences only seed the fields when the listener is built; the same form is shown on every
    // click, so values typed in one dialog are still there the next time.
    final ProsperPreferences pref = new ProsperPreferences();
    this.rounder = pref.getPriceRounder();
    form.getBoxedPercentField().setValue(pref.getBoxPricePercent());
    form.getBulkPercentField().setValue(pref.getBulkPricePercent());
    form.getRetailPercentField().setValue(pref.getRetailPricePercent());
  }

  public void setReplacementCosts(Map<String, Integer> replacementCosts) {
    this.replacementCosts = replacementCosts;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final int opt = JOptionPane.showConfirmDialog(parent, form.getMainPanel(),
        "Ubah Harga", JOptionPane.YES_NO_OPTION);
    if (opt == JOptionPane.YES_OPTION) {
      final Set<Inventory> inventories = editorBuilder.getSelectedObjects();
      final int boxedPercent = CastUtil.safeIntValue((Integer) form.getBoxedPercentField().getValue());
      final int bulkPercent = CastUtil.safeIntValue((Integer) form.getBulkPercentField().getValue());
      final int retailPercent = CastUtil.safeIntValue((Integer) form.getRetailPercentField().getValue());
      for (Inventory inventory : inventories) {
        // Inventories with no cost in the map are skipped and keep their prices.
        Integer cost = replacementCosts.get(inventory.getId());
        if (cost != null) {
          // Each price is cost times percent over 100, passed through the preference rounder and
          // truncated to int: a cost of 12000 at 115 percent gives 13800.0 before rounding.
          inventory.setBoxedPrice((int) rounder.round((double) cost * boxedPercent / 100d));
          inventory.setBulkPrice((int) rounder.round((double) cost * bulkPercent / 100d));
          inventory.setRetailPrice((int) rounder.round((double) cost * retailPercent / 100d));
          this.editorBuilder.fireUpdate(inventory);
        }
      }
      // Each changed row is reported through fireUpdate before this point; the whole-table refresh
      // then runs with change listening paused and resumed right after.
      editorBuilder.pauseChangeListening();
      editorBuilder.getTableModel().fireTableDataChanged();
      editorBuilder.resumeChangeListening();
      afterChange();
    }
  }

  protected void afterChange() {

  }
}
