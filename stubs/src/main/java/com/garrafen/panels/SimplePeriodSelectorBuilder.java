// Working replacement of the panels library's SimplePeriodSelectorBuilder, which no package
// registry serves; written from the program's calls.
package com.garrafen.panels;

import java.util.Date;

import javax.swing.JPanel;

/**
 * Builds a {@link SimplePeriodSelectorComponent} and reads its period.
 */
public class SimplePeriodSelectorBuilder {
	private final SimplePeriodSelectorComponent component = new SimplePeriodSelectorComponent();

	public JPanel toPanel() {
		return component;
	}

	public Date getBeginning() {
		return component.getBeginning();
	}

	public Date getEnding() {
		return component.getEnding();
	}
}
