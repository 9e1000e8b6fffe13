/*
 * Lets the user choose a date range from presets (today, this month, this year) or by editing two
 * date choosers, and records whether OK was pressed. Picking a preset rewrites both dates, and
 * editing a date by hand switches the combo to the custom entry. Each side removes the other's
 * listener while it writes, so neither change sets off the other. Callers show the dialog, then
 * read isOk, getBeginning and getEnding, which widen the chosen dates to the start and end of
 * their days.
 */
package com.garrafen.prosper.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.katalis.commons.util.DateUtil;
import com.toedter.calendar.JDateChooser;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PeriodDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = -7894726536539357941L;

    /**
     * Combo indexes in the order of the labels set in the constructor; CUSTOM has no preset dates.
     */
    private static final int TODAY = 0;
    private static final int MONTH = 1;
    private static final int YEAR = 2;

    private static final int CUSTOM = 3;

    private JButton okButton;
    private JButton cancelButton;
    private JDateChooser beginningChooser;
    private JDateChooser endingChooser;
    private JPanel mainPanel;
    private JComboBox periodComboBox;

    /**
     * Captured once at construction, so every preset is computed from when the dialog was created,
     * not from when the preset is picked.
     */
    private final Date now = new Date();

    /**
     * Set only by the OK button; Cancel or closing the window leaves it false.
     */
    private boolean ok;

    private final CustomDateHandler customDateHandler = new CustomDateHandler();

    /**
     * Create new dialog. As modal one
     */
    public PeriodDialog() {
        // No owner frame, and modal.
        this(null, true);
    }

    public PeriodDialog(Frame frame, boolean modal) {
        super(frame, "Pilih Periode", modal);

        setupUI();

        periodComboBox.setModel(new DefaultComboBoxModel(new Object[] {
                "Hari ini",
                "Bulan ini",
                "Tahun ini",
                "Lain-lain"
        }));
        // Index and dates are set before any listener is attached, so the initial year preset is
        // neither reapplied nor marked custom.
        periodComboBox.setSelectedIndex(YEAR);

        beginningChooser.setDate(DateUtil.getStartOfYear(now));
        endingChooser.setDate(DateUtil.getEndOfYear(now));

        periodComboBox.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Registered for the "date" property only, so other chooser property changes never flip
        // the combo.
        beginningChooser.addPropertyChangeListener("date", customDateHandler);
        endingChooser.addPropertyChangeListener("date", customDateHandler);

        setContentPane(mainPanel);
        pack();
    }

    /**
     * @return the beginning
     */
    public Date getBeginning() {
        // Normalised to the start of the chosen day, and getEnding to the end of its day, so the
        // range covers both whole days whatever time the chooser holds.
        return DateUtil.getStartOfDay(beginningChooser.getDate());
    }

    /**
     * @return the ending
     */
    public Date getEnding() {
        return DateUtil.getEndOfDay(endingChooser.getDate());
    }

    /**
     * @return {@code true} if user click OKE
     */
    public boolean isOk() {
        return ok;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        if (src == okButton) {
            okButtonActionPerformed();
        } else if (src == cancelButton) {
            cancelButtonActionPerformed();
        } else if (src == periodComboBox) {
            periodComboBoxActionPerformed();
        }
    }

    private void cancelButtonActionPerformed() {
        dispose();
    }

    private void okButtonActionPerformed() {
        // ok is set before dispose, so once a modal dialog returns from being shown the caller
        // already sees true.
        ok = true;
        dispose();
    }

    private void periodComboBoxActionPerformed() {
        // Detached so the preset dates written below are not taken as manual edits, which would
        // flip the combo to custom.
        beginningChooser.removePropertyChangeListener("date", customDateHandler);
        endingChooser.removePropertyChangeListener("date", customDateHandler);

        // Choosing CUSTOM matches no case and leaves the current dates untouched.
        switch (periodComboBox.getSelectedIndex()) {
        case TODAY:
            beginningChooser.setDate(DateUtil.getStartOfDay(now));
            endingChooser.setDate(DateUtil.getEndOfDay(now));
            
            break;

        case MONTH:
            beginningChooser.setDate(DateUtil.getStartOfMonth(now));
            endingChooser.setDate(DateUtil.getEndOfMonth(now));
            break;

        case YEAR:
            beginningChooser.setDate(DateUtil.getStartOfYear(now));
            endingChooser.setDate(DateUtil.getEndOfYear(now));
            break;
        }

        beginningChooser.addPropertyChangeListener("date", customDateHandler);
        endingChooser.addPropertyChangeListener("date", customDateHandler);
    }

    /**
     * this method is used to hide the UI design
     */
    private void setupUI() {
        mainPanel = new JPanel();
        // Five rows by two columns: prompt, period combo, "Awal" with the beginning chooser,
        // "Akhir" with the ending chooser, and the OK and Cancel panel at bottom right.
        mainPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("Silakan pilih periode yang dinginkan");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        periodComboBox = new JComboBox();
        mainPanel.add(periodComboBox, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Awal");
        mainPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Akhir");
        mainPanel.add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        okButton = new JButton();
        okButton.setText("Oke");
        panel1.add(okButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Batal");
        panel1.add(cancelButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        beginningChooser = new JDateChooser();
        mainPanel
                .add(beginningChooser, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        null, null, null, 0, false));
        endingChooser = new JDateChooser();
        mainPanel.add(endingChooser, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null, 0, false));
    }

    /**
     * @return root component, may used by standalone windows
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Marks the period as custom whenever either chooser's date changes outside a preset update.
     */
    private class CustomDateHandler implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("date".equals(evt.getPropertyName())) {
                // Call it custom
                periodComboBox.removeActionListener(PeriodDialog.this);
                periodComboBox.setSelectedIndex(CUSTOM);
                periodComboBox.addActionListener(PeriodDialog.this);
            }
        }

    }
}
