/*
 * Builds a small Swing form that asks for a minimum cost amount: a prompt label, a spinner for the
 * value, an explanatory label and an OK button, stacked in one column. The constructor lays
 * everything out once. Callers in this package reach the panel, spinner and button through
 * package-private getters and attach their own behaviour, since the form registers no listeners
 * itself.
 */
package com.garrafen.prosper.ui.action;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class CostFilterForm {

    private JPanel mainPanel;
    private JSpinner gtAmountSpinner;
    private JButton okButton;

    /**
     * Creates an instance of this UI builder.
     */
    public CostFilterForm() {
        setupUi();
    }

    JPanel getMainPanel() {
        return mainPanel;
    }

    JSpinner getGtAmountSpinner() {
        return gtAmountSpinner;
    }

    JButton getOkButton() {
        return okButton;
    }

    private void setupUi() {
        // The layout has one fill column and seven rows. Rows 1, 3, 5 and 7 hold the prompt,
        // spinner, explanation and button, and rows 2, 4 and 6 are gaps of 4, 13 and 4 dialog
        // units, so the widest gap sits between the spinner and the explanation.
        mainPanel = new JPanel();

        // ======== this ========
        mainPanel.setLayout(new FormLayout(
                        "fill:d:noGrow",
                        "center:d:noGrow, top:4dlu:noGrow, center:max(d;4px):noGrow, top:13dlu:noGrow, center:max(d;4px):noGrow, top:4dlu:noGrow, center:max(d;4px):noGrow")
        );
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEmptyBorder(7, 7, 7, 7), null));

        // ---- label3 ----
        final JLabel label3 = new JLabel();
        label3.setText("Silakan masukkan nilai minimum jumlah harga pokok (Rp)");
        label3.setDisplayedMnemonic('S');
        label3.setDisplayedMnemonicIndex(0);
        CellConstraints cc = new CellConstraints();
        mainPanel.add(label3, cc.xy(1, 1));

        // ---- label4 ----
        final JLabel label4 = new JLabel();
        label4.setText("Sediaan yang nilai harga pokok dikali kuantitasnya kurang atau sama dengan angka diatas tidak akan dimunculkan.");
        mainPanel.add(label4, cc.xy(1, 5));

        // ---- gtAmountSpinner ----
        gtAmountSpinner = new JSpinner();
        mainPanel.add(gtAmountSpinner, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

        // ---- okButton ----
        okButton = new JButton();
        okButton.setText("Oke");
        okButton.setMnemonic('O');
        okButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(okButton, cc.xy(1, 7, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        // Linking the label to the spinner makes the label's 'S' mnemonic move keyboard focus to
        // the spinner.
        label3.setLabelFor(gtAmountSpinner);
    }


    /**
     * Retrieve the main UI component.
     *
     * @return The main UI
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getMainPanel, but with public access.
        return mainPanel;
    }
}
