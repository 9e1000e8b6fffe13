package com.garrafen.prosper.ui.helper;

import com.garrafen.prosper.model.Party;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for Party
 */
public class PartyTableCellRenderer extends DefaultTableCellRenderer {

        @Override
	protected void setValue(Object value) {

		// tell the DefaultTableCellRenderer to use this String Object as a Value
		if (value instanceof Party) {
			Party party = (Party) value;
			// Always builds "Name, City", with no check on the city, unlike the list renderer.
			StringBuffer buffer = new StringBuffer(10);
			buffer.append(party.getName());
			buffer.append(", ");
			buffer.append(party.getCity());
			super.setValue(buffer.toString());
		} else {
			// A value that is not a Party is shown with the default rendering. Only null is
			// expected here.
			super.setValue(value);
			assert value == null : "This renderer is intended for use with Party.";
		}
	}
}
