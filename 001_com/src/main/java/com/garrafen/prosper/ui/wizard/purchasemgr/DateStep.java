/*
 * Wizard step that collects a start date and an end date and writes them into a
 * PurchaseMigrationModel. The constructor builds the panel and then attaches one listener to the
 * "date" property of both choosers. Every change re-checks the pair, so the step counts as
 * complete only while both dates are set and the start is not after the end. init must run before
 * applyState, because applyState writes into the model that init stores.
 */
package com.garrafen.prosper.ui.wizard.purchasemgr;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

public class DateStep extends AbstractWizardStep {
    private JPanel mainPanel;
    private JDateChooser beginningChooser;
    private JDateChooser endingChooser;
    /**
     * Null until init is called; applyState dereferences it.
     */
    private PurchaseMigrationModel model;

    public DateStep() {
        super("Periode",
                "Pemilihan tanggal awal dan tanggal akhir untuk menentukan opname yang akan diubah");
        // The choosers are created inside $$$setupUI$$$, so it must run before initEventHandling,
        // which would otherwise hit null fields.
        $$$setupUI$$$();
        initEventHandling();
    }

    private void initEventHandling() {
        // One listener serves both choosers, so editing either date re-evaluates the pair as a
        // whole rather than one field alone.
        CompleteChecker listener = new CompleteChecker();
        beginningChooser.addPropertyChangeListener("date", listener);
        endingChooser.addPropertyChangeListener("date", listener);
    }

    public DateStep(String name, String summary, Icon icon) {
        super(name, summary, icon);
        $$$setupUI$$$();
    }

    public void init(WizardModel model) {
        // Throws ClassCastException if the wizard's model is of any other type.
        this.model = (PurchaseMigrationModel) model;
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
    }

    public void applyState() throws InvalidStateException {
        // Both values are read from the choosers at apply time, not taken from the listener
        // events; the completeness rule is what keeps them non-null and ordered.
        model.setBeginning(beginningChooser.getDate());
        model.setEnding(endingChooser.getDate());
    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    /**
     * Six rows by two columns. Rows 0 and 5 hold stretching spacers that centre the content
     * vertically. Row 1 holds the instruction label across both columns, row 2 is a fixed 20-pixel
     * gap, and rows 3 and 4 pair each caption with its chooser.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("<html><p>Silakan masukkan tanggal awal dan tanggal akhir periode opname.</p><p>Hanya opname yang berada pada periode tersebut yang akan diubah.</p></html>");
        mainPanel.add(label1, new GridConstraints(1, 0, 1, 2, 8, 0, 3, 3, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Tanggal awal");
        mainPanel.add(label2, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        beginningChooser = new JDateChooser();
        beginningChooser.setName("beginningChooser");
        mainPanel.add(beginningChooser, new GridConstraints(3, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        endingChooser = new JDateChooser();
        endingChooser.setName("endingChooser");
        mainPanel.add(endingChooser, new GridConstraints(4, 1, 1, 1, 0, 1, 3, 3, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Tanggal akhir");
        mainPanel.add(label3, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(5, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        final Spacer spacer3 = new Spacer();
        mainPanel.add(spacer3, new GridConstraints(2, 1, 1, 1, 0, 2, 1, 0, null, new Dimension(-1, 20), null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Recomputes completeness from the current state of both choosers, not from the event's new
     * value, so the event's source does not matter.
     */
    private class CompleteChecker implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if ("date".equals(evt.getPropertyName())) {
                final Date beginning = beginningChooser.getDate();
                final Date ending = endingChooser.getDate();
                // Equal dates pass, because after() is false for equal instants. A start one
                // millisecond later than the end fails, and so does either date being null.
                final boolean valid = beginning != null
                        && ending != null
                        && !beginning.after(ending);
                setComplete(valid);
            }
        }
    }
}
