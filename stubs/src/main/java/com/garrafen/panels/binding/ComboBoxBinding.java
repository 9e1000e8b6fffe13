// Working replacement of the panels library's ComboBoxBinding, which no package registry serves;
// written from the program's calls. JGoodies binding's ValueModel carries the value.
package com.garrafen.panels.binding;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Keeps a combo box's selected item and a value model in step, both ways. The combo box keeps its
 * own model (often one installed by glazedlists' AutoCompleteSupport); the choices given here are
 * only used to check values. A selection that is not of the given class, or (when strict) not
 * among the choices, sets the value model to null.
 */
public class ComboBoxBinding {
	private final JComboBox comboBox;
	private final ValueModel model;
	private final Class<?> valueClass;
	private List choices;
	private boolean strict;
	private boolean comboBoxListening = true;
	private boolean updating;

	public ComboBoxBinding(JComboBox comboBox, ValueModel model, Class<?> valueClass) {
		this.comboBox = comboBox;
		this.model = model;
		this.valueClass = valueClass;
		model.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				modelChanged();
			}
		});
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboBoxChanged();
			}
		});
		modelChanged();
	}

	public static ComboBoxBinding bind(JComboBox comboBox, ValueModel model) {
		return new ComboBoxBinding(comboBox, model, null);
	}

	public static ComboBoxBinding bind(JComboBox comboBox, ValueModel model, Class<?> valueClass) {
		return new ComboBoxBinding(comboBox, model, valueClass);
	}

	/**
	 * Sets the list the values are checked against, and checks the current value.
	 */
	public ComboBoxBinding setChoices(List choices) {
		this.choices = choices;
		modelChanged();
		return this;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/**
	 * Until resumed, changes of the combo box are not written to the value model.
	 */
	public void pauseComboBoxListening() {
		comboBoxListening = false;
	}

	public void resumeComboBoxListening() {
		comboBoxListening = true;
	}

	/**
	 * Called with the value model's new value before the combo box shows it. By default a value
	 * missing from the choices is added to them, so the combo box can show it.
	 */
	@SuppressWarnings("unchecked")
	protected void checkChoices(Object value) {
		if (value != null && choices != null && !choices.contains(value)) {
			choices.add(value);
		}
	}

	private void modelChanged() {
		if (updating) {
			return;
		}
		final Object value = model.getValue();
		checkChoices(value);
		updating = true;
		try {
			comboBox.setSelectedItem(value);
		} finally {
			updating = false;
		}
	}

	private void comboBoxChanged() {
		if (updating || !comboBoxListening) {
			return;
		}
		Object value = comboBox.getSelectedItem();
		if (value != null && valueClass != null && !valueClass.isInstance(value)) {
			value = null;
		}
		if (value != null && strict && choices != null && !choices.contains(value)) {
			value = null;
		}
		final Object old = model.getValue();
		if (value == old || value != null && value.equals(old)) {
			return;
		}
		updating = true;
		try {
			model.setValue(value);
		} finally {
			updating = false;
		}
	}
}
