/*
 * Holds the widgets of the price alteration screen and lays them out, with no behaviour of its
 * own; PriceAlterationUiBuilder reaches the widgets through the package-level getters to attach
 * the table model and listeners. Every field is created by $$$setupUI$$$ from the constructor, so
 * the getters return non-null components once construction finishes.
 */
package com.garrafen.prosper.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.SortableTable;
import com.garrafen.panels.SimplePeriodSelectorComponent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing <b>dumb</b> form class.<br>
 * This component is used only as a container/placeholder for the GUI
 * components.<br>
 * Instances of this class are created by {@link PriceAlterationUiBuilder};
 * the getters are only accessible from package level.
 */
class PriceAlterationForm{

    private SimplePeriodSelectorComponent periodSelector;
    private JPanel mainPanel;
    private JButton countButton;
    private JButton printButton;
    private JButton saveButton;
    private SortableTable table;

    PriceAlterationForm(){
        $$$setupUI$$$();
    }

    SimplePeriodSelectorComponent getPeriodSelector(){
        return periodSelector;
    }

    JPanel getMainPanel(){
        return mainPanel;
    }

    JButton getCountButton(){
        return countButton;
    }

    JButton getPrintButton(){
        return printButton;
    }

    JButton getSaveButton(){
        return saveButton;
    }

    SortableTable getTable(){
        return table;
    }

    /**
     * Builds the components and layout for this form.
     */
    private void $$$setupUI$$$(){
        mainPanel = new JPanel();
        // Seven columns: column 1 grows and holds the period selector, columns 3, 5 and 7 hold the
        // count, print and save buttons at their preferred widths, and the even columns are fixed
        // 4dlu gaps. Three rows: controls, a 4dlu gap, then a row that grows to take the remaining
        // height.
        mainPanel.setLayout(new FormLayout(
                "fill:d:grow,left:4dlu:noGrow,"
                        + "fill:max(d;4px):noGrow,left:4dlu:noGrow,"
                        + "fill:max(d;4px):noGrow,left:4dlu:noGrow,"
                        + "fill:max(d;4px):noGrow",
                "center:d:noGrow,top:4dlu:noGrow,center:d:grow"));
        // An empty 7-pixel border wrapped as a titled border with no title, giving padding around
        // the whole panel.
        mainPanel.setBorder(BorderFactory
                .createTitledBorder(BorderFactory.createEmptyBorder(7,
                        7,
                        7,
                        7), null));
        periodSelector = new SimplePeriodSelectorComponent();
        CellConstraints cc = new CellConstraints();
        mainPanel.add(periodSelector, cc.xy(1, 1));
        final JScrollPane scrollPane1 = new JScrollPane();
        // The scroll pane spans all seven columns of row 3 and fills both directions, so the table
        // absorbs any resizing of the window.
        mainPanel.add(scrollPane1,
                cc.xyw(1, 3, 7, CellConstraints.FILL, CellConstraints.FILL));
        table = new SortableTable();
        scrollPane1.setViewportView(table);
        countButton = new JButton();
        countButton.setText("Hitung");
        // Each mnemonic is the first letter of its button text, and index 0 underlines that
        // letter.
        countButton.setMnemonic('H');
        countButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(countButton, cc.xy(3, 1));
        printButton = new JButton();
        printButton.setText("Cetak");
        printButton.setMnemonic('C');
        printButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(printButton, cc.xy(5, 1));
        saveButton = new JButton();
        saveButton.setText("Simpan");
        saveButton.setMnemonic('S');
        saveButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(saveButton, cc.xy(7, 1));
    }

    /**
     * Returns the main component of this form, a JPanel which contains all
     * other components.
     */
    public JComponent $$$getRootComponent$$$(){
        return mainPanel;
    }
}
