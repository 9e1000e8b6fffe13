/*
 * A wizard step that shows the purchase migration settings read from the wizard model as read-only
 * labels, then runs the model's apply when the step's state is applied. init must run before
 * prepare, because prepare reads every label value from the stored model. prepare marks the step
 * complete at once, since there is nothing to edit. A validation failure during apply becomes the
 * wizard's state exception, and the busy flag is cleared on every exit.
 */
package com.garrafen.prosper.ui.wizard.purchasemgr;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.garrafen.prosper.util.ValidationException;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Konfirmasi isian sebelum opname diubah menjadi pembelian.
 */
public class ConfirmStep extends AbstractWizardStep {
    private JPanel mainPanel;
    private JLabel numberLabel;
    private JLabel beginningLabel;
    private JLabel endingLabel;
    private JLabel supplierLabel;
    private PurchaseMigrationModel model;

    public ConfirmStep() {
        super("Konfirmasi", "Silakan periksa kembali isian Anda sebelum pengubahan dilakukan.");
        // Builds the panel and labels; until this runs every component field is null.
        $$$setupUI$$$();
    }

    /**
     * The wizard model must be a PurchaseMigrationModel, or the cast throws ClassCastException.
     */
    public void init(WizardModel model) {
        this.model = (PurchaseMigrationModel) model;
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
        // The earlier steps allow moving on only with a number, both dates and a supplier.
        final DateFormat dateFormat = DateFormat.getDateInstance();
        numberLabel.setText(String.valueOf(model.getNumber()));
        beginningLabel.setText(dateFormat.format(model.getBeginning()));
        endingLabel.setText(dateFormat.format(model.getEnding()));
        supplierLabel.setText(String.valueOf(model.getSupplier()));
        // Nothing on this step needs input, so finishing is enabled as soon as it is shown.
        setComplete(true);
    }

    /**
     * A ValidationException is rethrown as the wizard's InvalidStateException, keeping its
     * message, so the wizard stays open.
     */
    public void applyState() throws InvalidStateException {
        try {
            // The finally block clears the busy flag whether apply returns, fails validation or
            // throws an unchecked exception.
            setBusy(true);
            model.apply();
        } catch (ValidationException e) {
            throw new InvalidStateException(e.getMessage(), e, true);
        } finally {
            setBusy(false);
        }
    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Seven rows by two columns: the notice, a gap, four caption and value rows, and a bottom
        // filler.
        mainPanel.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("<html><p>Semua opname pada periode berikut akan dihapus dan diubah menjadi satu pembelian</p><p>begitu Anda menekan Selesai.</p></html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 2, 8, 0, 3, 3, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // A fixed spacer with a preferred height of 20 pixels separates the notice from the rows.
        mainPanel.add(spacer1, new GridConstraints(1, 1, 1, 1, 0, 2, 1, 0, null, new Dimension(-1, 20), null, 0, false));
        numberLabel = addRow("Nomor pembelian", 2);
        beginningLabel = addRow("Tanggal awal", 3);
        endingLabel = addRow("Tanggal akhir", 4);
        supplierLabel = addRow("Pemasok", 5);
        final Spacer spacer2 = new Spacer();
        // This spacer's vertical policy of 4 (want grow) takes the spare height, keeping the rows
        // at the top.
        mainPanel.add(spacer2, new GridConstraints(6, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    }

    /**
     * Adds a west-anchored caption in column 0 and an empty value label in column 1 that can grow
     * or shrink horizontally, and returns the value label.
     */
    private JLabel addRow(String text, int row) {
        final JLabel label = new JLabel();
        label.setText(text);
        mainPanel.add(label, new GridConstraints(row, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final JLabel valueLabel = new JLabel();
        mainPanel.add(valueLabel, new GridConstraints(row, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        return valueLabel;
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
