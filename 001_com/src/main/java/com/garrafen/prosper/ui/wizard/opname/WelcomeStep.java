/*
 * Builds the opening step of a stock-opname wizard on the pietschy wizard library. It shows fixed
 * HTML welcome text and collects no input. The constructor passes a title and summary to the base
 * step, then builds the panel. The wizard later calls prepare(), which shows that panel and marks
 * the step complete. init and applyState do nothing.
 */
package com.garrafen.prosper.ui.wizard.opname;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Langkah pertama wizard opname: selamat datang. Tidak ada isian.
 */
class WelcomeStep extends AbstractWizardStep {
  /**
   * Created by $$$setupUI$$$ in the constructor and read by prepare and getPreferredSize, so both
   * depend on that setup having run.
   */
  private JPanel mainPanel;

  WelcomeStep() {
    super("Selamat Datang", "Selamat datang di wizard stock opname");
    // Runs after super(...) and before any wizard callback, so mainPanel is non-null by the time
    // prepare or getPreferredSize use it.
    $$$setupUI$$$();
  }

  public void init(WizardModel model) {
  }

  public void prepare() {
    setView(mainPanel);
    // No input, so the user can always move on.
    setComplete(true);
  }

  /**
   * There is no state to save, so this never throws InvalidStateException.
   */
  public void applyState() throws InvalidStateException {
  }

  public Dimension getPreferredSize() {
    return mainPanel.getPreferredSize();
  }

  private void $$$setupUI$$$() {
    mainPanel = new JPanel();
    // Two rows and one column: row 0 holds the welcome label and row 1 holds a spacer.
    mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    final JLabel label1 = new JLabel();
    label1.setText("<html><h1>Selamat Datang</h1><p>Wizard ini akan membantu Anda dalam pembuatan stock opname.</p><p>Silakan masukkan tanggal opname, lokasi penyimpanan dan kuantitas hasil perhitungan tiap sediaan pada langkah berikutnya.</p></html>");
    mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
    final Spacer spacer1 = new Spacer();
    // This spacer wants to grow vertically, so it absorbs spare height and keeps the label pinned
    // to the top.
    mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() { return mainPanel; }
}
