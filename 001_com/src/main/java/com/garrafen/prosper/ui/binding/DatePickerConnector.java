/*
 * Keeps a JXDatePicker and a ValueModel holding a Date in step. A picker action copies the
 * picker's date into the model, and a model value change copies the model's value into the picker.
 * Each direction detaches the handler for the opposite direction while it writes, so the write is
 * not echoed back into a loop. The model's value must be a Date or null, or the casts fail.
 */
package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import org.jdesktop.swing.JXDatePicker;

/**
 * Keeps a date picker and a value model in sync in both directions.
 */
public class DatePickerConnector {

	private DPActionHandler actionHandler;
	private ValueChangeHandler valueChangeHandler;
	private JXDatePicker datePicker;
	private ValueModel model;

	public DatePickerConnector(JXDatePicker datePicker, ValueModel valueModel) {
		this.datePicker = datePicker;
		this.model = valueModel;
		
		this.actionHandler = new DPActionHandler();
		this.valueChangeHandler = new ValueChangeHandler();

		// Copied before either listener is attached, so this first sync fires nothing back.
		datePicker.setDate((Date) valueModel.getValue());
		datePicker.addActionListener(actionHandler);
		valueModel.addValueChangeListener(valueChangeHandler);
		
	}
	
	private void setDateSilently(Date date) {
		datePicker.removeActionListener(actionHandler);
		datePicker.setDate(date);
		datePicker.addActionListener(actionHandler);
	}
	
	private void setValueSilently(Object value) {
		model.removeValueChangeListener(valueChangeHandler);
		model.setValue(value);
		model.addValueChangeListener(valueChangeHandler);
	}

	private class DPActionHandler implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			setValueSilently(datePicker.getDate());
		}

	}

	private class ValueChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			setDateSilently((Date) model.getValue());
		}

	}

}
