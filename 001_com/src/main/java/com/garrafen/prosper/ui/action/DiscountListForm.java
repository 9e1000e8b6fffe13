/*
 * Builds a Swing options panel with checkboxes for showing depleted items, filtering by cost,
 * filtering by date and showing cost, plus a spinner for the cost threshold, a supplier combo box
 * with add and delete buttons above a supplier table, and a date chooser. initComponents creates
 * and places every component once, from the constructor. The form registers no listeners, so
 * callers in this package use the getters to read values and wire behaviour.
 */
package com.garrafen.prosper.ui.action;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

class DiscountListForm {
	/**
	 * Root container that holds every other component; getMainPanel returns it.
	 */
	private JPanel mainPanel;
	/**
	 * Kept as a field, unlike the other labels, which are locals of initComponents; no getter
	 * returns it.
	 */
	private JLabel label7;
	private JSpinner gtAmountSpinner;
	private JComboBox supplierComboBox;
	private JDateChooser dateChooser;
	private JCheckBox showCostCheckBox;
	private JCheckBox filterCostCheckBox;
	private JCheckBox filterDateCheckBox;
	private JTable supplierTable;
	private JButton addSupplierButton;
	private JButton delSupplierButton;
	private JCheckBox showDepletedCheckBox;
	
	DiscountListForm() {
		initComponents();
	}

	JTable getSupplierTable() {
		return supplierTable;
	}

	JButton getAddSupplierButton() {
		return addSupplierButton;
	}

	JButton getDelSupplierButton() {
		return delSupplierButton;
	}

	JCheckBox getFilterCostCheckBox() {
		return filterCostCheckBox;
	}

	JCheckBox getFilterDateCheckBox() {
		return filterDateCheckBox;
	}

	JSpinner getGtAmountSpinner() {
		return gtAmountSpinner;
	}

	JComboBox getSupplierComboBox() {
		return supplierComboBox;
	}

	JCheckBox getShowCostCheckBox() {
		return showCostCheckBox;
	}
	
	JDateChooser getDateChooser() {
		return dateChooser;
	}
	
	JPanel getMainPanel() {
		return mainPanel;
	}

	JCheckBox getShowDepletedCheckBox() {
		return showDepletedCheckBox;
	}

	private void initComponents() {
		mainPanel = new JPanel();
		label7 = new JLabel();
		gtAmountSpinner = new JSpinner();
		JLabel label1 = new JLabel();
		supplierComboBox = new JComboBox();
		JLabel label2 = new JLabel();
		dateChooser = new JDateChooser();
		JLabel label3 = new JLabel();
		showCostCheckBox = new JCheckBox();
		JLabel label4 = new JLabel();
		filterCostCheckBox = new JCheckBox();
		JLabel label5 = new JLabel();
		filterDateCheckBox = new JCheckBox();
		JLabel label6 = new JLabel();
		JScrollPane scrollPane1 = new JScrollPane();
		supplierTable = new JTable();
		addSupplierButton = new JButton();
		delSupplierButton = new JButton();
		showDepletedCheckBox = new JCheckBox();

		// This single instance is reset by each xy or xywh call just before the matching add.
		CellConstraints cc = new CellConstraints();

		//======== mainPanel ========
		{
			mainPanel.setBorder(new TitledBorder(new EmptyBorder(7, 7, 7, 7), ""));
			mainPanel.setName("mainPanel");
			// Columns expand to five: column 1 grows with the panel, 3 and 5 hold the supplier
			// buttons, and 2 and 4 are 4dlu gaps, so a five-column span covers the full width.
			// Rows expand to 28: components sit in row 1 and every even row, and the odd rows from
			// 3 to 27 are gaps, with 10dlu gaps after rows 10, 18 and 26. Those three label rows
			// have fixed heights of 20, 17 and 14 pixels.
			mainPanel.setLayout(new FormLayout(
				"default:grow, 2*(left:4dlu, [4px,default])",
				"default, 2*([4px,default], top:4dlu), default, top:4dlu, [4px,default], top:4dlu, 20px, top:10dlu, 2*([4px,default], top:4dlu), default:grow, top:4dlu, 17px, top:10dlu, 3*([4px,default], top:4dlu), 14px, top:10dlu, [4px,default]"));

			//---- label7 ----
			label7.setText("<html>Laporan harga diskon akan menampilkan barang yang tercawang Barang Diskon di daftar sediaan, ditambah dengan kriteria berikut:</html>");
			label7.setName("label7");
			mainPanel.add(label7, cc.xywh(1, 1, 5, 1));

			//---- gtAmountSpinner ----
			gtAmountSpinner.setName("gtAmountSpinner");
			// FILL stretches the spinner across its five-column span.
			mainPanel.add(gtAmountSpinner, cc.xywh(1, 8, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

			//---- label1 ----
			label1.setText("<html>Sediaan yang nilai harga pokok dikali kuantitasnya kurang atau sama dengan angka diatas tidak akan dimunculkan.</html>");
			label1.setName("label1");
			mainPanel.add(label1, cc.xywh(1, 10, 5, 1));

			//---- supplierComboBox ----
			supplierComboBox.setName("supplierComboBox");
			// Only column 1 of row 14 holds the combo box; the add and delete buttons share that
			// row in columns 3 and 5.
			mainPanel.add(supplierComboBox, cc.xy(1, 14));

			//---- label2 ----
			label2.setText("<html>Sediaan yang tidak dipasok oleh pemasok tersebut tidak akan dimunculkan</html>");
			label2.setName("label2");
			mainPanel.add(label2, cc.xywh(1, 18, 5, 1));

			//---- dateChooser ----
			dateChooser.setName("dateChooser");
			mainPanel.add(dateChooser, cc.xywh(1, 24, 5, 1));

			//---- label3 ----
			label3.setText("<html>Sediaan yang dibeli pada atau setelah tanggal tersebut tidak akan dimunculkan</html> ");
			label3.setName("label3");
			mainPanel.add(label3, cc.xywh(1, 26, 5, 1));

			//---- showCostCheckBox ----
			showCostCheckBox.setText("Tampilkan harga pokok");
			// Mnemonics in the panel (T, S, B, M, A, H, U and Y) are all distinct.
			showCostCheckBox.setMnemonic('T');
			showCostCheckBox.setName("showCostCheckBox");
			mainPanel.add(showCostCheckBox, cc.xywh(1, 28, 5, 1));

			//---- label4 ----
			label4.setLabelFor(gtAmountSpinner);
			label4.setText("Silakan masukkan nilai minimum jumlah harga pokok (Rp)");
			label4.setDisplayedMnemonic('S');
			label4.setName("label4");
			// Added after the checkboxes, but its constraints place it at row 6, just above the
			// spinner in row 8, whose focus its 'S' mnemonic targets.
			mainPanel.add(label4, cc.xywh(1, 6, 5, 1));

			//---- filterCostCheckBox ----
			filterCostCheckBox.setText("Saring berdasarkan harga pokok");
			filterCostCheckBox.setMnemonic('B');
			filterCostCheckBox.setName("filterCostCheckBox");
			mainPanel.add(filterCostCheckBox, cc.xywh(1, 4, 5, 1));

			//---- label5 ----
			label5.setLabelFor(supplierComboBox);
			label5.setText("Silakan masukkan pemasok");
			label5.setDisplayedMnemonic('M');
			label5.setName("label5");
			// Linked to the combo box, so its 'M' mnemonic moves focus there.
			mainPanel.add(label5, cc.xy(1, 12));

			//---- filterDateCheckBox ----
			filterDateCheckBox.setText("Saring berdasarkan tanggal pembelian terakhir");
			filterDateCheckBox.setMnemonic('A');
			filterDateCheckBox.setName("filterDateCheckBox");
			mainPanel.add(filterDateCheckBox, cc.xywh(1, 20, 5, 1));

			//---- label6 ----
			label6.setText("Silakan masukkan tanggal pembelian terakhir");
			label6.setName("label6");
			mainPanel.add(label6, cc.xywh(1, 22, 5, 1));

			//======== scrollPane1 ========
			{
				scrollPane1.setName("scrollPane1");

				//---- supplierTable ----
				supplierTable.setPreferredScrollableViewportSize(new Dimension(450, 100));
				supplierTable.setName("supplierTable");
				scrollPane1.setViewportView(supplierTable);
			}
			// The scroll pane fills both directions of row 16, the only growing row, so extra
			// height goes to the supplier table, which starts from a preferred viewport of 450 by
			// 100 pixels.
			mainPanel.add(scrollPane1, cc.xywh(1, 16, 5, 1, CellConstraints.FILL, CellConstraints.FILL));

			//---- addSupplierButton ----
			addSupplierButton.setText("Tambah");
			addSupplierButton.setMnemonic('H');
			addSupplierButton.setName("addSupplierButton");
			mainPanel.add(addSupplierButton, cc.xy(3, 14));

			//---- delSupplierButton ----
			delSupplierButton.setText("Hapus");
			delSupplierButton.setMnemonic('U');
			delSupplierButton.setName("delSupplierButton");
			mainPanel.add(delSupplierButton, cc.xy(5, 14));

			//---- showDepletedCheckBox ----
			showDepletedCheckBox.setText("Tampilkan barang yang sudah habis");
			showDepletedCheckBox.setMnemonic('Y');
			showDepletedCheckBox.setName("showDepletedCheckBox");
			// Added last, but its constraints place it at row 2, just under the intro text.
			mainPanel.add(showDepletedCheckBox, cc.xy(1, 2));
		}
	}
}
