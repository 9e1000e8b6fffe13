/*
 * Final step of the replication wizard: it shows how many records this computer sent and received,
 * as counted by the manager that the wizard's model holds, and then lets the wizard finish. init
 * must store the model before prepare reads the manager from it. The panel is built once, in the
 * constructor, and only the two value labels change after that.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.garrafen.prosper.replicate.ReplicateManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Laporan hasil sinkronisasi: jumlah data yang dikirim dan diterima.
 */
class ReportStep extends AbstractWizardStep {
    private JPanel mainPanel;
    private JLabel sentLabel;
    private JLabel receivedLabel;
    /**
     * Null until init runs, so calling prepare before init would throw a NullPointerException.
     */
    private ReplicateModel replicateModel;

    ReportStep() {
        super("Laporan", "Laporan hasil sinkronisasi");
        // The panel must exist before prepare passes it to setView and before getPreferredSize
        // asks for its size.
        $$$setupUI$$$();
    }

    public void init(WizardModel model) {
        // Throws ClassCastException if this step is added to any other kind of WizardModel.
        replicateModel = (ReplicateModel) model;
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
        // The totals are counted by the manager during the send and receive of the welcome step.
        final ReplicateManager manager = replicateModel.getManager();
        // The totals are read again on every prepare, so coming back to this step shows the
        // manager's current counts.
        sentLabel.setText(String.valueOf(manager.getTotalSent()));
        receivedLabel.setText(String.valueOf(manager.getTotalReceived()));
        // The step has nothing to validate, so it is complete as soon as it is shown.
        setComplete(true);
    }

    /**
     * Nothing to apply; closing the wizard commits the manager's work.
     */
    public void applyState() throws InvalidStateException {

    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Five rows: the intro text, a 20-pixel gap, the sent row, the received row, and a spacer
        // that wants to grow so it takes the spare height and keeps the rows at the top.
        mainPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("<html>Sinkronisasi telah selesai. Berikut ini adalah jumlah data yang dikirim dan diterima oleh komputer ini.</html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 2, 8, 0, 3, 3, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 1, 1, 1, 0, 2, 1, 0, null, new Dimension(-1, 20), null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Jumlah data yang dikirim");
        mainPanel.add(label2, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        sentLabel = new JLabel();
        sentLabel.setName("sentLabel");
        mainPanel.add(sentLabel, new GridConstraints(2, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Jumlah data yang diterima");
        mainPanel.add(label3, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        receivedLabel = new JLabel();
        receivedLabel.setName("receivedLabel");
        mainPanel.add(receivedLabel, new GridConstraints(3, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(4, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
