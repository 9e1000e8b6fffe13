/*
 * First page of the sale-order wizard: it shows a fixed greeting and, when the user moves on,
 * prepares the shared SaleOrderProcModel so the following steps find its orders, balances and
 * proposed quantities already loaded.
 */
package com.garrafen.prosper.ui.wizard.saleorder;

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
 * Layar jamuan : selamat datang!
 */
class WelcomeStep extends AbstractWizardStep {
    private JPanel mainPanel;
    private SaleOrderProcModel model;

    WelcomeStep(SaleOrderProcModel model) {
        super("Selamat Datang", "Selamat datang di pemrosesan barang tunggu");
        // Must run before setView, which would otherwise receive a null panel.
        $$$setupUI$$$();
        setView(mainPanel);
        // There is nothing to fill in here, so Next is enabled from the start.
        setComplete(true);
        this.model = model;
    }

    @Override
    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    /**
     * The model arrives through the constructor, so the wizard's model argument is not needed.
     */
    @Override
    public void init(WizardModel spModel) {
    }

    @Override
    public void prepare() {
    }

    /**
     * Runs on the event thread, which the order table's list requires; the facade's calls keep the
     * UI repainting meanwhile. The next step therefore sees a prepared model.
     */
    @Override
    public void applyState() throws InvalidStateException {
        setBusy(true);
        try {
            // Loads only once: the model's prepared flag makes later calls return at once, so
            // going back and forward again keeps the user's choices.
            model.prepare();
        } finally {
            setBusy(false);
        }
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        JLabel label1 = new JLabel();
        label1.setText("<html><h1>Selamat Datang</h1><p>Wizard ini akan membantu Anda dalam pemrosesan pesanan penjualan.</p></html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 1, 3, 3, null, null, null, 0, false));
        // Fills row 1 under the label so the text stays at the top.
        Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
