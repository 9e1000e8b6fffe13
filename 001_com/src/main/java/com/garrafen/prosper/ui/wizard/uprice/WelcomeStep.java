/*
 * First page of the price update wizard: it shows a welcome text and a checkbox, and when the user
 * moves on it fills the shared model. The checkbox picks which list the model loads. When it is
 * ticked, prepare asks the facade for recount inventories; otherwise it asks for outdated ones.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

public class WelcomeStep extends AbstractWizardStep {
    private JPanel mainPanel;
    private JCheckBox recountCheckBox;
    private UpdatePriceModel model;

    public WelcomeStep() {
        super("Selamat Datang", "Selamat datang di wisaya pemutakhiran harga");
        // Builds mainPanel and the checkbox here, because prepare and getPreferredSize rely on
        // them.
        $$$setupUI$$$();
    }

    /**
     * Needs an UpdatePriceModel; any other model type fails here with ClassCastException.
     */
    public void init(WizardModel wm) {
        model = (UpdatePriceModel) wm;
    }

    public void prepare() {
        setView(mainPanel);
        // There is nothing to validate, so the step is complete at once and the user can go on.
        setComplete(true);
    }

    /**
     * Loads the model's list before the next page is shown; busy is cleared in finally even if the
     * facade call throws.
     */
    public void applyState() throws InvalidStateException {
        try {
            setBusy(true);
            model.prepare(recountCheckBox.isSelected());
        } finally {
            setBusy(false);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        JLabel label1 = new JLabel();
        label1.setText("<html><h1>Selamat Datang</h1>Wisaya ini akan membantu Anda melakukan pemutakhiran  harga sediaan.</html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 3, 3, 3, null, null, null, 0, false));
        recountCheckBox = new JCheckBox();
        recountCheckBox.setText("Ya, saya ingin menghitung ulang semua harga jual");
        recountCheckBox.setMnemonic('Y');
        recountCheckBox.setDisplayedMnemonicIndex(0);
        mainPanel.add(recountCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
