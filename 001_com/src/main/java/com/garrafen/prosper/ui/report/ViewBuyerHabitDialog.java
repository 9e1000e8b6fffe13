/*
 * Collects three settings for a report: a count of past years from a spinner, and a set of
 * salesmen and a set of area numbers from two multi-select lists. A caller fills the lists with
 * setSalesmen and setAreas, shows the dialog, and after it closes checks isOk before it reads
 * getYear, getIncludedSalesmen and getIncludedAreas. Both lists start fully selected. The OK and
 * Cancel buttons both dispose the window, and only OK also raises the flag that isOk returns.
 */
package com.garrafen.prosper.ui.report;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.prosper.model.Salesman;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks the number of past years, the salesmen and the buyer areas of the buyer habit report. After
 * it closes, isOk tells OK apart from cancel.
 */
public class ViewBuyerHabitDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel mainPanel;
    private JSpinner yearSpinner;
    private JList<Salesman> salesmanList;
    private JList<Integer> areaList;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Starts false, and only the OK listener sets it. Nothing in this class clears it again.
     */
    private boolean ok;

    public ViewBuyerHabitDialog(Frame parent, boolean modal) {
        super(parent, "Pengaturan Laporan Kebiasaan Pembeli", modal);

        // Builds every component first, because the spinner model, the listeners and the content
        // pane below all use fields that stay null until this runs.
        $$$setupUI$$$();
        // Starts at 1 year, with a minimum of 1, no upper bound and a step of 1.
        yearSpinner.setModel(new SpinnerNumberModel(1, 1, null, 1));
        initEventHandling();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The panel must be the content pane before pack, since pack sizes the window from it.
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
        // Pressing Enter in the dialog fires OK, so it sets the flag just as a click does.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * All salesmen start selected, as the areas do, so OK without a change reports on all of them.
     */
    public void setSalesmen(List<Salesman> salesmen) {
        // Copies the caller's list into a Vector for this setListData overload, so later changes
        // to that list do not reach the dialog.
        salesmanList.setListData(new Vector<Salesman>(salesmen));
        // Selects from the first to the last index. For example, 4 salesmen select indices 0
        // through 3.
        salesmanList.setSelectionInterval(0, salesmen.size() - 1);
    }

    public Set<Salesman> getIncludedSalesmen() {
        // Builds a fresh set on each call from the selected values, so list order is lost and
        // equal selections fold into one element.
        return new HashSet<Salesman>(salesmanList.getSelectedValuesList());
    }

    public void setAreas(Integer[] areas) {
        // The array is passed to the list as it is, and its order is the display order.
        areaList.setListData(areas);
        // Uses the same full selection as the salesmen list. For example, 3 areas select indices 0
        // to 2.
        areaList.setSelectionInterval(0, areas.length - 1);
    }

    public Set<Integer> getIncludedAreas() {
        return new HashSet<Integer>(areaList.getSelectedValuesList());
    }

    /**
     * The number of years, counted back from today, whose sales the report reads.
     */
    public int getYear() {
        // The spinner model holds Integer values with a floor of 1, so the cast holds and the
        // result is 1 or more.
        return (Integer) yearSpinner.getValue();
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
        // Three rows by two columns. The year row spans both columns, the two lists share the
        // middle row side by side, and the buttons span the bottom row. The -1 gaps use the
        // layout's defaults.
        mainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(5, 5, 5, 5), -1, -1));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        mainPanel.add(panel2, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Penjualan selama");
        label1.setDisplayedMnemonic('P');
        label1.setDisplayedMnemonicIndex(0);
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        yearSpinner = new JSpinner();
        panel2.add(yearSpinner, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("tahun terakhir");
        panel2.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // Ties the label to the spinner, so its mnemonic P moves focus to the spinner.
        label1.setLabelFor(yearSpinner);
        final JScrollPane scrollPane2 = new JScrollPane();
        scrollPane2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Salesman yang hendak ditampilkan"));
        // Both list panes prefer 150 by 150 and want to grow both ways, so extra window space goes
        // to the lists rather than to the year row or the buttons.
        mainPanel.add(scrollPane2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 150), null, 0, false));
        salesmanList = new JList<Salesman>();
        scrollPane2.setViewportView(salesmanList);
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Area yang hendak ditampilkan"));
        mainPanel.add(scrollPane1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 150), null, 0, false));
        areaList = new JList<Integer>();
        scrollPane1.setViewportView(areaList);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        // The button panel is anchored east on the bottom row, with OK to the left of Cancel.
        mainPanel.add(panel1, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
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
