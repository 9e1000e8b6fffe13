/*
 * A wizard step that lets the user pick a supplier from an auto-completing combo box and writes
 * the choice into the shared PurchaseMigrationModel. init loads the suppliers from the model's
 * facade, prepare shows the panel, and applyState copies the combo's selection into the model. The
 * combo listener marks the step complete only while the selection is a Supplier object.
 */
package com.garrafen.prosper.ui.wizard.purchasemgr;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.garrafen.prosper.model.Supplier;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Pemilihan pemasok untuk pembelian yang akan dibuat.
 */
public class SupplierStep extends AbstractWizardStep {
    private JPanel mainPanel;
    private JComboBox supplierComboBox;
    /**
     * Initial capacity of 100, and it grows past that as needed. It is filled by init and read by
     * the auto-completion.
     */
    private final EventList<Supplier> suppliers = new BasicEventList<Supplier>(100);
    /**
     * Null until init runs, and applyState writes through it.
     */
    private PurchaseMigrationModel model;

    public SupplierStep() {
        super("Pemasok", "Pemilihan pemasok untuk pembelian yang akan dibuat");
        $$$setupUI$$$();
        // Installed once over suppliers, so the list that init loads later shows up in completion
        // without a second install.
        AutoCompleteSupport.install(supplierComboBox, suppliers);
        // Complete only while a supplier from the list is selected; typed text that matches none
        // leaves the step incomplete.
        supplierComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setComplete(supplierComboBox.getSelectedItem() instanceof Supplier);
            }
        });
    }

    /**
     * The wizard model must be a PurchaseMigrationModel, or the cast throws ClassCastException.
     */
    public void init(WizardModel model) {
        this.model = (PurchaseMigrationModel) model;
        // The clear and addAll run under one write lock, so completion never sees a half-filled
        // list. Calling init again replaces the suppliers instead of appending to them.
        suppliers.getReadWriteLock().writeLock().lock();
        try {
            suppliers.clear();
            suppliers.addAll(this.model.getSessionFacade().getSuppliers());
        } finally {
            suppliers.getReadWriteLock().writeLock().unlock();
        }
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
    }

    public void applyState() throws InvalidStateException {
        // A null selection casts without error and stores null. Typed text that is not a Supplier
        // would fail the cast.
        model.setSupplier((Supplier) supplierComboBox.getSelectedItem());
    }

    public Dimension getPreferredSize() {
        // The step reports the panel's own preferred size, so the wizard can size itself to this
        // view.
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Four rows by three columns. The label and the combo box sit in the middle column at rows
        // 1 and 2, and spacers at rows 0 and 3 and at columns 0 and 2 surround them.
        mainPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("Silakan pilih pemasok untuk pembelian yang akan dibuat");
        mainPanel.add(label1, new GridConstraints(1, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        supplierComboBox = new JComboBox();
        supplierComboBox.setName("supplierComboBox");
        // The combo gets a preferred width of 250 pixels, and -1 leaves its height unset.
        mainPanel.add(supplierComboBox,
                new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(250, -1), null, 0, false));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(1, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final Spacer spacer3 = new Spacer();
        mainPanel.add(spacer3, new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        final Spacer spacer4 = new Spacer();
        mainPanel.add(spacer4, new GridConstraints(3, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
