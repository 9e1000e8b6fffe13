/*
 * Builds a Swing panel on a JGoodies FormLayout grid. The panel holds a search field with its
 * label, a hint label, a scrolling table and two buttons. The constructor builds every component
 * once, so each getter returns a ready, non-null component. Other code uses those getters to fill
 * the table and attach listeners to the field and buttons.
 */
package com.garrafen.prosper.nbprosper.payment.sale;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class SaleSelectorForm {
  private JPanel mainPanel;
  private JTextField searchField;
  private JButton addButton;
  private JButton cancelButton;
  private JTable saleTable;

  public SaleSelectorForm() {
    setupUI();
  }

  public JPanel getMainPanel() {
    return mainPanel;
  }

  public JTextField getSearchField() {
    return searchField;
  }

  public JButton getAddButton() {
    return addButton;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public JTable getSaleTable() {
    return saleTable;
  }


  private void setupUI() {
        mainPanel = new JPanel();
        // Odd columns and rows hold content and even ones are 4dlu gaps. Column 5 and row 7 are
        // the only ones that grow, so extra width goes to the search field and extra height to the
        // table. Columns 1 and 9 and rows 1 and 11 stay empty as margins.
        mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:noGrow,left:4dlu:noGrow,fill:d:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        final JLabel label1 = new JLabel();
        label1.setText("Cari");
        label1.setDisplayedMnemonic('C');
        label1.setDisplayedMnemonicIndex(0);
        CellConstraints cc = new CellConstraints();
        mainPanel.add(label1, cc.xy(3, 3));
        searchField = new JTextField();
        // Spans columns 5 to 7, counting the gap, so the field's right edge lines up with the
        // table below it.
        mainPanel.add(searchField, cc.xyw(5, 3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JScrollPane scrollPane1 = new JScrollPane();
        // Spans columns 3 to 7, the full content width, and fills the growing row 7.
        mainPanel.add(scrollPane1, cc.xyw(3, 7, 5, CellConstraints.FILL, CellConstraints.FILL));
        saleTable = new JTable();
        scrollPane1.setViewportView(saleTable);
        addButton = new JButton();
        addButton.setText("Tambah");
        addButton.setMnemonic('T');
        addButton.setDisplayedMnemonicIndex(0);
        // Right-aligned in the growing column 5 so that it sits next to the cancel button in
        // column 7.
        mainPanel.add(addButton, cc.xy(5, 9, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        cancelButton = new JButton();
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        cancelButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(cancelButton, cc.xy(7, 9));
        final JLabel label2 = new JLabel();
        // HTML text lets the label wrap onto several lines within its three-column span.
        label2.setText("<html>Untuk memilih beberapa penjualan sekaligus, silakan mengeklik penjualan yang ingin Anda tambah sambil menekan tombol Ctrl</html>");
        mainPanel.add(label2, cc.xyw(3, 5, 5));
        // Ties the label's mnemonic to searchField, so pressing the mnemonic moves focus to the
        // field.
        label1.setLabelFor(searchField);
    }


  /**
   * Returns the same panel as getMainPanel.
   */
  public JComponent $$$getRootComponent$$$() {
    return mainPanel;
  }
}
