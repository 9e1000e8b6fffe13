/*
 * Builds a browsing panel: a sortable table with a quick filter field and a toolbar row holding
 * print and resend buttons. All components are created and laid out in the constructor on a 3 by 3
 * grid. Row 0 holds the toolbar, the print button and the resend button, row 1 the filter field
 * across all columns, and row 2 the scrolling table across all columns. The getters hand the
 * components to whichever class wires data and actions to them.
 */
package com.garrafen.prosper.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

class MomentumBrowserForm {
    private JPanel mainPanel;
    private SortableTable table;
    private JToolBar toolBar;
    private QuickTableFilterField filterField;
    private JButton printTableButton;
    private JButton resendButton;

    /**
     * Everything is built here, so no getter returns null once the form exists.
     */
    MomentumBrowserForm() {
        initComponents();
    }

    SortableTable getTable() {
        return table;
    }

    JToolBar getToolBar() {
        return toolBar;
    }

    JPanel getMainPanel() {
        return mainPanel;
    }

    QuickTableFilterField getFilterField() {
        return filterField;
    }

    JButton getPrintTableButton() {
        return printTableButton;
    }

    public JButton getResendButton() {
        return resendButton;
    }

    /**
     * All components are created first, then configured and placed; each one gets a name through
     * setName.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        JScrollPane scrollPane1 = new JScrollPane();
        table = new SortableTable();
        toolBar = new JToolBar();
        filterField = new QuickTableFilterField();
        printTableButton = new JButton();
        resendButton = new JButton();

        //======== mainPanel ========
        {
            mainPanel.setName("mainPanel");
            mainPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));

            //======== scrollPane1 ========
            {
                scrollPane1.setName("scrollPane1");

                //---- table ----
                table.setPreferredScrollableViewportSize(new Dimension(700, 400));
                table.setName("table");
                // The table's preferred viewport of 700 by 400 sets the scroll pane's preferred
                // size, because the pane shows the table as its view.
                scrollPane1.setViewportView(table);
            }
            // Row 2, column 0, one row high and three columns wide; it wants to grow both ways, so
            // it takes the extra space when the window is enlarged.
            mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));

            //======== toolBar ========
            {
                toolBar.setName("toolBar");
                // BorderLayout replaces the toolbar's default layout, so anything added to it
                // later is placed by border region.
                toolBar.setLayout(new BorderLayout());
            }
            // Row 0, column 0, with a preferred size of 150 by 21 and a fixed height; only this
            // cell in row 0 wants to grow, so it takes the extra width.
            mainPanel.add(toolBar, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(150, 21), null));

            //---- filterField ----
            filterField.setName("filterField");
            // Row 1 across all three columns, with a fixed height and a width that follows the
            // window.
            mainPanel.add(filterField, new GridConstraints(1, 0, 1, 3,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

            //---- printTableButton ----
            printTableButton.setText("Cetak Tabel");
            // The mnemonic is the first letter of the label, so that letter is underlined and
            // works as the button's keyboard shortcut.
            printTableButton.setMnemonic('C');
            printTableButton.setName("printTableButton");
            // Row 0, column 1; it may shrink or grow but does not want to grow, so it stays near
            // its preferred width next to the toolbar.
            mainPanel.add(printTableButton, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));

            //---- resendButton ----
            resendButton.setText("Kirim Ulang");
            resendButton.setMnemonic('K');
            resendButton.setName("resendButton");
            // Row 0, column 2, with the same sizing as the print button.
            mainPanel.add(resendButton, new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        }
    }
}
