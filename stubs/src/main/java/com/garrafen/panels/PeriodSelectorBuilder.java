// Working replacement of the panels library's PeriodSelectorBuilder, which no package registry
// serves; written from the program's calls (the misspelt add...Hadler names are theirs).
package com.garrafen.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Builds a panel to pick a period ({@link SimplePeriodSelectorComponent}) with OK and cancel
 * buttons.
 */
public class PeriodSelectorBuilder {
	public static final int TODAY = SimplePeriodSelectorComponent.TODAY;
	public static final int MONTH = SimplePeriodSelectorComponent.MONTH;
	public static final int YEAR = SimplePeriodSelectorComponent.YEAR;
	public static final int CUSTOM = SimplePeriodSelectorComponent.CUSTOM;

	private final SimplePeriodSelectorComponent selector = new SimplePeriodSelectorComponent();
	private final JButton okButton = new JButton("Oke");
	private final JButton cancelButton = new JButton("Batal");
	private JPanel panel;

	public JPanel toPanel() {
		if (panel == null) {
			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(okButton);
			buttons.add(cancelButton);
			panel = new JPanel(new BorderLayout());
			panel.add(selector, BorderLayout.CENTER);
			panel.add(buttons, BorderLayout.SOUTH);
		}
		return panel;
	}

	/**
	 * @param period TODAY, MONTH, YEAR or CUSTOM
	 */
	public void setSelectedPeriod(int period) {
		selector.setSelectedPeriod(period);
	}

	public Date getBeginning() {
		return selector.getBeginning();
	}

	public Date getEnding() {
		return selector.getEnding();
	}

	public void addOkHadler(ActionListener l) {
		okButton.addActionListener(l);
	}

	public void removeOkHandler(ActionListener l) {
		okButton.removeActionListener(l);
	}

	public void addCancelHadler(ActionListener l) {
		cancelButton.addActionListener(l);
	}

	public void removeCancelHandler(ActionListener l) {
		cancelButton.removeActionListener(l);
	}
}
