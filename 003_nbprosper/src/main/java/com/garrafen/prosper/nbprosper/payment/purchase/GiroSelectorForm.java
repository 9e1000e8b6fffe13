/*
 * Holds the Swing widgets of the giro selector and lays them out with a JGoodies FormLayout: a
 * search row, a hint, a scrollable table, and a bottom row with the total and the Tambah and Batal
 * buttons. The constructor builds every component, so the getters return ready widgets that
 * GiroSelectorBuilder wires to models and listeners. The form has no behaviour of its own.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class GiroSelectorForm {
    private JPanel mainPanel;
    private JTextField searchField;
    private JTable table;
    private JButton cancelButton;
    private JButton addButton;
    private JFormattedTextField totalField;

    public GiroSelectorForm() {
        $$$setupUI$$$();
    }

    public JFormattedTextField getTotalField() {
        return totalField;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JTextField getSearchField() {
        return searchField;
    }

    public JTable getTable() {
        return table;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getAddButton() {
        return addButton;
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Odd columns and rows hold content and are separated by 4dlu gaps; only column 5 and row
        // 7 grow, so the search field and the table take up extra space.
        mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:noGrow,left:4dlu:noGrow,fill:d:grow,left:4dlu:noGrow,fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        final JLabel label1 = new JLabel();
        label1.setText("Cari");
        label1.setDisplayedMnemonic('C');
        label1.setDisplayedMnemonicIndex(0);
        CellConstraints cc = new CellConstraints();
        // The search label sits in cell (3,3), and the field beside it spans columns 5 to 7.
        mainPanel.add(label1, cc.xy(3, 3));
        searchField = new JTextField();
        mainPanel.add(searchField, cc.xyw(5, 3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JLabel label2 = new JLabel();
        label2.setText("<html>Untuk memilih beberapa giro sekaligus, silakan klik giro yang Anda inginkan sambil menekan tombol Ctrl.</html>");
        // The hint spans all content columns, 3 to 7, in row 5.
        mainPanel.add(label2, cc.xyw(3, 5, 5));
        final JScrollPane scrollPane1 = new JScrollPane();
        // The scroll pane fills the growing row 7 across columns 3 to 7, so the table gets most of
        // the window.
        mainPanel.add(scrollPane1, cc.xyw(3, 7, 5, CellConstraints.FILL, CellConstraints.FILL));
        table = new JTable();
        scrollPane1.setViewportView(table);
        final JPanel panel1 = new JPanel();
        // A nested two-column panel keeps both buttons together at the right end of the bottom
        // row.
        panel1.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:grow", "center:d:grow"));
        mainPanel.add(panel1, cc.xy(7, 9, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        cancelButton = new JButton();
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        cancelButton.setDisplayedMnemonicIndex(0);
        panel1.add(cancelButton, cc.xy(3, 1));
        addButton = new JButton();
        addButton.setText("Tambah");
        addButton.setMnemonic('T');
        addButton.setDisplayedMnemonicIndex(0);
        // Tambah goes in column 1 and Batal in column 3, so Tambah appears first even though Batal
        // is created first.
        panel1.add(addButton, cc.xy(1, 1));
        final JLabel label3 = new JLabel();
        label3.setText("Jumlah");
        label3.setDisplayedMnemonic('J');
        label3.setDisplayedMnemonicIndex(0);
        mainPanel.add(label3, cc.xy(3, 9));
        totalField = new JFormattedTextField();
        // The total is display-only; its value comes from the builder's selection listener.
        totalField.setEditable(false);
        totalField.setFocusable(false);
        mainPanel.add(totalField, cc.xy(5, 9, CellConstraints.FILL, CellConstraints.DEFAULT));
        // Linking each label to its field gives the label's mnemonic a target and tells assistive
        // tools which field the label names.
        label1.setLabelFor(searchField);
        label3.setLabelFor(totalField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getMainPanel.
        return mainPanel;
    }
}
