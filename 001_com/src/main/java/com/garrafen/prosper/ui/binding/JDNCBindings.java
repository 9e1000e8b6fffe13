/*
 * Static helper that connects a date picker to a value model in both directions.
 */
package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.value.ValueModel;

import org.jdesktop.swing.JXDatePicker;

public class JDNCBindings {

	private JDNCBindings() {
	}
	
	public static void bind(JXDatePicker picker, ValueModel valueModel) {
		new DatePickerConnector(picker, valueModel);
	}

}
