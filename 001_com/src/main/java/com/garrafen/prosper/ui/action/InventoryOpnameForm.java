/*
 * Builds a Swing panel with a period selector above one row that holds a checkbox and two buttons,
 * laid out with a JGoodies FormLayout. The constructor creates all the components at once. The
 * getters return those same instances so the owning code can read the period and the checkbox and
 * attach listeners to the buttons. No listeners are registered here.
 */
package com.garrafen.prosper.ui.action;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.garrafen.panels.SimplePeriodSelectorComponent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

class InventoryOpnameForm {
	private SimplePeriodSelectorComponent periodSelector;
	private JPanel mainPanel;
	private JCheckBox excludeZeroCheckBox;
	private JButton viewButton;
	private JButton cancelButton;

	InventoryOpnameForm() {
		$$$setupUI$$$();
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JCheckBox getExcludeZeroCheckBox() {
		return excludeZeroCheckBox;
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public SimplePeriodSelectorComponent getPeriodSelector() {
		return periodSelector;
	}

	public JButton getViewButton() {
		return viewButton;
	}

	// DEFINED USING IDEA'S UI BUILDER
	private void $$$setupUI$$$() {
		mainPanel = new JPanel();
		// There are five columns, and only column 1 grows, so extra width goes to the checkbox
		// cell while the buttons in columns 3 and 5 keep their natural size on the right; columns
		// 2 and 4 and row 2 are 4dlu gaps.
		mainPanel.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
		// A titled border with a null title wraps a 7-pixel empty border, which gives padding
		// without any visible title.
		mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7), null));
		periodSelector = new SimplePeriodSelectorComponent();
		CellConstraints cc = new CellConstraints();
		// Spans all five columns, so the selector fills the whole top row.
		mainPanel.add(periodSelector, cc.xyw(1, 1, 5));
		excludeZeroCheckBox = new JCheckBox();
		excludeZeroCheckBox.setText("Jangan tampilkan sediaan yang saldonya 0");
		excludeZeroCheckBox.setMnemonic('J');
		excludeZeroCheckBox.setDisplayedMnemonicIndex(0);
		mainPanel.add(excludeZeroCheckBox, cc.xy(1, 3));
		viewButton = new JButton();
		viewButton.setText("Lihat");
		viewButton.setMnemonic('L');
		viewButton.setDisplayedMnemonicIndex(0);
		mainPanel.add(viewButton, cc.xy(3, 3));
		cancelButton = new JButton();
		cancelButton.setText("Batal");
		cancelButton.setMnemonic('B');
		cancelButton.setDisplayedMnemonicIndex(0);
		mainPanel.add(cancelButton, cc.xy(5, 3));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// Returns the same panel as getMainPanel.
		return mainPanel;
	}

}
