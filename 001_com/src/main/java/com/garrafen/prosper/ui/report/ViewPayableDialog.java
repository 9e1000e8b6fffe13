/*
 * Collects the period and the set of supplier area numbers for a payable report. A caller fills
 * the areas with setAreas, shows the dialog, and after it closes checks isOk before it reads
 * getBeginning, getEnding and getIncludedAreas. The two dates are read from the embedded period
 * selector at the moment they are asked for. The area list starts fully selected.
 */
package com.garrafen.prosper.ui.report;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.panels.SimplePeriodSelectorComponent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks the period and the supplier areas of the payable reports. After it closes, isOk tells OK
 * apart from cancel.
 */
public class ViewPayableDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel mainPanel;
    private SimplePeriodSelectorComponent periodSelector;
    private JList<Integer> areaList;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Starts false, and only the OK listener sets it. Nothing here clears it again.
     */
    private boolean ok;

    public ViewPayableDialog(Frame parent, boolean modal) {
        super(parent, "Pengaturan Laporan Hutang", modal);

        // Components must exist before the listeners and the content pane below use them.
        $$$setupUI$$$();
        initEventHandling();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The panel is set before pack, so the window is sized from it.
        setContentPane(mainPanel);
        pack();
    }

    private void initEventHandling() {
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only OK sets the flag. Cancel or closing the window leaves it false.
                ok = true;
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Enter fires OK, which sets the flag just as a click does.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * All areas start selected, so OK without a change reports on every area.
     */
    public void setAreas(Integer[] areas) {
        areaList.setListData(areas);
        // Selects from the first to the last index. For example, 5 areas select indices 0 to 4.
        areaList.setSelectionInterval(0, areas.length - 1);
    }

    public Set<Integer> getIncludedAreas() {
        // Builds a new set on each call, so list order is lost and the caller gets its own copy.
        return new HashSet<Integer>(areaList.getSelectedValuesList());
    }

    public Date getBeginning() {
        // Taken from the selector when called, not stored when OK is pressed, so it reflects
        // whatever the selector shows at that moment.
        return periodSelector.getBeginning();
    }

    public Date getEnding() {
        return periodSelector.getEnding();
    }

    /**
     * @return {@code true} if user click OKE
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Three rows in one column: the period selector on top, the area list in the middle, and
        // the buttons at the bottom right. The -1 gaps use the layout's defaults.
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(5, 5, 5, 5), -1, -1));
        periodSelector = new SimplePeriodSelectorComponent();
        mainPanel.add(periodSelector, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Area yang hendak ditampilkan"));
        // The area pane prefers 150 by 150 and wants to grow both ways, so it takes the spare
        // space.
        mainPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 150), null, 0, false));
        areaList = new JList<Integer>();
        scrollPane1.setViewportView(areaList);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        okButton = new JButton();
        okButton.setText("Oke");
        panel1.add(okButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Batal");
        panel1.add(cancelButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that the constructor sets as the content pane.
        return mainPanel;
    }
}
