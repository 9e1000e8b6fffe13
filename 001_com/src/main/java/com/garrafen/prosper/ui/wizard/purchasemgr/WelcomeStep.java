/*
 * Introductory step that shows a fixed HTML notice before the migration. It keeps no model state,
 * so init and applyState do nothing, and prepare marks the step complete so the user can move on
 * at once.
 */
package com.garrafen.prosper.ui.wizard.purchasemgr;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Langkah pertama dalam pengubahan opname ke pembelian.
 * 
 */
public class WelcomeStep extends AbstractWizardStep {
    private JPanel mainPanel;

    public WelcomeStep() {
        super("Selamat Datang", "Selamat datang di wizard migrasi pembelian");
        $$$setupUI$$$();
    }

    /**
     * Empty because this step neither reads from nor writes to the model.
     */
    public void init(WizardModel model) {
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
        // Completeness is set each time the step is prepared, not in the constructor, so the step
        // is complete whenever it is shown.
        setComplete(true);
    }

    /**
     * Nothing to apply, since the step holds no input.
     */
    public void applyState() throws InvalidStateException {

    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    /**
     * A single-cell grid that gives the one label the whole panel, so the long HTML text wraps to
     * the panel's width.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("<html><h1>Selamat Datang di Pengubahan Opname ke Pembelian</h1><p>Wizard ini akan membantu Anda dalam mengubah opname pada periode tertentu menjadi pembelian.</p><p><p><b>Perhatian: Anda perlu menyalin database secara manual ke komputer lain karena pengubahan hanya akan dibuat di komputer ini. Anda juga perlu melakukan sinkronisasi terlebih dahulu untuk mencegah kehilangan data waktu penyalinan database.</b></p></html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 3, 3, 3, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
