/*
 * Wizard step where the user types the number for the purchase to be created, which is then stored
 * in the model. The text field gets a pattern verifier built from the event-number regex in
 * Environment, and a formatter that converts between text and a MomentumNumber value. Each change
 * of the field's "value" property marks the step complete exactly when that value is a
 * MomentumNumber. applyState hands that value to the model stored by init.
 */
package com.garrafen.prosper.ui.wizard.purchasemgr;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.ui.component.MomentumNumberFormatter;
import com.garrafen.swingpack.PatternInputVerifier;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Memasukkan nomor kegiatan untuk pembelian.
 * 
 */
public class NumberStep extends AbstractWizardStep {
    private JFormattedTextField numberField;
    private JPanel mainPanel;
    /**
     * Static and shared by all instances; used only for the completeness trace.
     */
    private static final Logger log = Logger.getLogger(NumberStep.class.getName());
    private PurchaseMigrationModel model;

    public NumberStep() {
        super("Nomor Pembelian",
                "Pengisian nomor yang akan digunakan untuk pembelian yang akan dibuat");
        $$$setupUI$$$();
        // $$$setupUI$$$ creates numberField, and both later calls dereference it, so this order is
        // required.
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        // Swing consults an input verifier when focus tries to leave the field, so text that fails
        // the pattern is checked at that point.
        final PatternInputVerifier eventNumberVerifier = new PatternInputVerifier();
        eventNumberVerifier.setPattern(Environment.getEventNumberRegex());
        numberField.setInputVerifier(eventNumberVerifier);
        // The field's value, and with it the listener below, changes only when an edit is
        // committed through this formatter, not on each keystroke.
        numberField.setFormatterFactory(new DefaultFormatterFactory(new MomentumNumberFormatter()));
    }

    private void initEventHandling() {
        // Registered for "value" only, so changes to text or other properties do not alter
        // completeness.
        numberField.addPropertyChangeListener("value", new CompleteChecker());
    }

    public void init(WizardModel model) {
        // Throws ClassCastException if the wizard's model is of another type.
        this.model = (PurchaseMigrationModel) model;
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
    }

    public void applyState() throws InvalidStateException {
        // A null value passes the cast and reaches the model as null; any other non-MomentumNumber
        // value would throw ClassCastException here.
        final MomentumNumber number = (MomentumNumber) numberField.getValue();
        model.setNumber(number);
    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Four rows by three columns. The stretching spacers in columns 0 and 2 and in rows 0 and
        // 3 centre the label and the field, which has a preferred width of 150.
        mainPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("Silakan masukkan nomor pembelian yang akan dibuat");
        mainPanel.add(label1, new GridConstraints(1, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        numberField = new JFormattedTextField();
        numberField.setName("numberField");
        mainPanel.add(numberField,
                new GridConstraints(2, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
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

    private class CompleteChecker implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if ("value".equals(evt.getPropertyName())) {
                // instanceof is false for null, so clearing the field makes the step incomplete
                // again.
                final boolean complete = numberField.getValue() instanceof MomentumNumber;
                setComplete(complete);
                // The level check skips building the message string when FINE logging is off.
                if (log.isLoggable(Level.FINE)) // NOI18N
                    log.fine("The completion of number step is " + complete); //NOI18N
            }
        }
    }
}
