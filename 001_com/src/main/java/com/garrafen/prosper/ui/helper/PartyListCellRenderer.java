package com.garrafen.prosper.ui.helper;

import com.garrafen.prosper.model.Party;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang.StringUtils;

/**
 * Renderer for Party
 */
public class PartyListCellRenderer extends DefaultListCellRenderer {

	/**
	 * we return a String Object for Rendering and tell the
	 * DefaultListCellRenderer to use this String Object as a Value
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Every list value must be a non-null Party.
		Party party = (Party) value;
		StringBuilder builder = new StringBuilder();
		builder.append(party.getName());
		// The city is appended only when it is not empty, giving "Name - City" or just "Name".
		if (!StringUtils.isEmpty(party.getCity())) {
			builder.append(" - ");
			builder.append(party.getCity());
		}
		return super.getListCellRendererComponent(list, builder.toString(), index, isSelected, cellHasFocus);
	}
}
