/*
 * Builds the cost-variance window's content: a main panel with a period-selector slot and a
 * "Hitung" button on the top row, and a sortable table filling the row below. Package-level
 * getters expose these parts so a builder can fill the slot, set the table model and hook up the
 * button.
 */
package com.garrafen.prosper.ui.pivot.inventory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.SortableTable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class CostVarianceForm {
    private JPanel mainPanel;
    private JPanel periodSelectorPanel;
    private JButton calcButton;
    private SortableTable table;

    /**
     * The components exist only after $$$setupUI$$$ runs here, so each getter returns a built
     * component once construction ends.
     */
    CostVarianceForm() {
        $$$setupUI$$$();
    }

    JPanel getMainPanel() {
        return mainPanel;
    }

    SortableTable getTable() {
        return table;
    }

    JPanel getPeriodSelectorPanel() {
        return periodSelectorPanel;
    }

    JButton getCalcButton() {
        return calcButton;
    }

    /**
     * Builds the form's components and layout.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // There are three columns (a stretching selector column, a 4dlu gap and a button column)
        // and three rows (controls, a 4dlu gap and a growing table row); the scroll pane's cell
        // spans all three columns.
        mainPanel.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:noGrow,top:4dlu:noGrow,center:d:grow"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7), null));
        periodSelectorPanel = new JPanel();
        periodSelectorPanel.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
        CellConstraints cc = new CellConstraints();
        mainPanel.add(periodSelectorPanel, cc.xy(1, 1, CellConstraints.DEFAULT, CellConstraints.FILL));
        calcButton = new JButton();
        calcButton.setText("Hitung");
        calcButton.setMnemonic('H');
        calcButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(calcButton, cc.xy(3, 1));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, cc.xyw(1, 3, 3, CellConstraints.FILL, CellConstraints.FILL));
        table = new SortableTable();
        scrollPane1.setViewportView(table);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
