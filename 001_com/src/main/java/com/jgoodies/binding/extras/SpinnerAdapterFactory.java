package com.jgoodies.binding.extras;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A factory and utility class that creates SpinnerModels
 * and connects them to ValueModels.
 * <p>
 * Enterprise applications use Java Beans or more general ValueModels (BeanAdapters) 
 * as beans. Unfortunately Swing's SpinnerModels don't support bound properties,
 * so data changes are not propagated to registered listeners.<p>
 * 
 * To solve this issue the <code>SpinnerAdapterFactory</code> provides factory methods
 * to create SpinnerModels which are connected to ValueModels. 
 * These SpinnerModels can be used as binding 
 * target in the <code>PresentationModel</code>. 
 * This is the key to make a JSpinner subject to buffering 
 * and other enhanced functionality.<p>
 * 
 * <strong>Example:</strong> in order to connect a MonthSpinner 
 * to the <code>Customer</code> property <code>billingMonth</code>
 * you create a factory method in a PresentationModel for it, which
 * returns a SpinnerDateModel, and add the registration to its
 * createComponents() method. Finally you add the MonthSpinner
 * to the view's spinner property.
 * 
 * <pre>
 * public class CustomersPM extends PresentationModel {
 *     ...
 *     private SwingBindings swingBindings;
 *     ...
 *     private void createComponents() {
 *         ...
 *         swingBindings.bind("monthSpinner", mySpinnerModel());
 *     }
 *     
 *     // The SpinnerDateModel is connected to the Customer's
 *     // Date property "billingMonth".
 *     private SpinnerDateModel mySpinnerModel() {
 *         ValueModel monthValueModel = buffering(getModel("billingMonth"));
 *         return SpinnerAdapterFactory.createDateAdapter(monthValueModel);
 *     }
 *     ...
 * }</pre>
 * 
 * <pre>
 * public class EnterpriseForm extends Form {
 *     ...
 *     private void initComponents() {
 *         monthSpinner  = new MonthSpinner();
 *         // 1. Add this line to the GUI initialization
 *         monthSpinner.setModel(new SpinnerDateModel());
 *     }
 *     ...
 * }</pre>
 */
public final class SpinnerAdapterFactory {
	
	private SpinnerAdapterFactory() {
		// Overrides default constructor; prevents instantiation.
	}
	
	
	// Public Factory Methods **************************************************
	
	/**
	 * Creates and returns a <code>SpinnerDateModel</code> that is connected
	 * to the given date <code>ValueModel</code> with calendar field initially set 
	 * to <code>Calendar.DAY_OF_MONTH</code> ("Date"). The initial value is 
	 * set to be the value of the <code>ValueModel</code>. 
	 * 
	 * @param valueModel	the ValueModel to connect to
	 * @return a SpinnerDateModel connected to the given ValueModel
	 * @throws NullPointerException	if the ValueModel is <code>null</code>.
	 * 
	 * @see #createDateAdapter(ValueModel, Comparable, Comparable, int)
	 */
	public static SpinnerDateModel createDateAdapter(ValueModel valueModel) {
		// Null start and end leave the spinner without lower and upper bounds.
		return createDateAdapter(valueModel, null, null, Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Creates and returns a <code>SpinnerDateModel</code> that is connected
	 * to the given date <code>ValueModel</code>. The initial value is 
	 * set to be the value of the <code>ValueModel</code>. 
	 * 
	 * @param valueModel	the ValueModel to connect to
	 * @param calendarField	the initial calendar field for controlling date value 
	 * @return a SpinnerDateModel connected to the given ValueModel
	 * @throws NullPointerException	if the ValueModel is <code>null</code>.
	 */
	public static SpinnerDateModel createDateAdapter(ValueModel valueModel,
			                                         Comparable start,
			                                         Comparable end,
			                                         int calendarField) {
		// The value is cast to Date, so a ValueModel holding any other type fails here with a
		// ClassCastException. A null value is passed on to SpinnerDateModel, which rejects a null
		// date with an IllegalArgumentException.
		Date initialDate = (Date) valueModel.getValue();
		// SpinnerDateModel checks its arguments: the date must lie within start and end, and the
		// calendar field must be one it supports.
		SpinnerDateModel spinnerModel = new SpinnerDateModel(initialDate, start, end, calendarField);
		connect(valueModel, spinnerModel);
		return spinnerModel;
	}
	
	/**
	 * Creates and returns a <code>SpinnerNumberModel</code> that is connected
	 * to the given <code>ValueModel</code>. The spinner model
	 * is set to use Integer values of <code>minValue</code> and <code>maxValue</code>
	 * as its minimum and maximum values, respectively. Also the step size is 
	 * set to the given step. The initial value is the same as min.
	 * 
	 * @param valueModel	the ValueModel used to get/set the integer
	 * @param minValue		the minimum value as an int
	 * @param maxValue		the maximum value as an int
	 * @param step			the step by which the value is to be increased
	 * @return a SpinnerNumberModel connected to the given Value Model
	 * @throws NullPointerException	if the ValueModel is <code>null</code>.
	 */
	public static SpinnerNumberModel createNumberAdapter(ValueModel valueModel,
														 int minValue,
														 int maxValue,
														 int step) {
		// The value, minimum and maximum are boxed as Integers. SpinnerNumberModel throws
		// IllegalArgumentException unless minValue <= maxValue. Starting at minValue lasts only
		// until connect copies the ValueModel's value in. For example, with min 1, max 12 and a
		// model value of 5, the spinner shows 5.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(minValue, minValue, maxValue, step);
		connect(valueModel, spinnerModel);
		return spinnerModel;
	}
	
	/**
	 * Connects the given <code>SpinnerModel</code> to the given 
	 * <code>ValueModel</code>.
	 * 
	 * @param valueModel	the ValueModel to connect to
	 * @param spinnerModel	the spinnerModel to be connected
	 * @throws NullPointerException	if valueModel or spinnerModel is <code>null</code>.
	 */
	public static void connect(ValueModel valueModel, SpinnerModel spinnerModel) {
		// The connector is not kept here. It stays alive because it is registered as a listener on
		// both models, and it is never disconnected.
		new SpinnerToValueModelConnector(valueModel, spinnerModel);
	}
	
	
	// Helper Class ************************************************************
	
	/**
	 * Connects a SpinnerModel to a ValueModel. Listens to value changes in
	 * the ValueModel and updates the SpinnerModel and vice versa.
	 */
	private static class SpinnerToValueModelConnector
		implements PropertyChangeListener,
				   ChangeListener {

		private final ValueModel   valueModel;
		private final SpinnerModel spinnerModel;


    	// Instance Creation ***************************************************

		private SpinnerToValueModelConnector(ValueModel valueModel, SpinnerModel spinnerModel) {
			// Both arguments are checked before any listener is added, so a failed call leaves
			// neither model registered.
			if (valueModel == null)
				throw new NullPointerException("The value model must not be null.");
			if (spinnerModel == null)
				throw new NullPointerException("The spinner model must not be null.");
			this.valueModel = valueModel;
			this.spinnerModel = spinnerModel;

			// Both listeners are registered before the first sync. The sync below removes and
			// re-adds the spinner listener itself.
			valueModel.addValueChangeListener(this);
			spinnerModel.addChangeListener(this);

			// The ValueModel wins at start-up: its value overwrites whatever the spinner held, and
			// nothing is written back to the ValueModel.
			updateSpinnerModel();
		}


		// Updating ************************************************************

		private void updateSpinnerModel() {
			setSpinnerValueSilently(valueModel.getValue());
		}

		private void updateValueModel() {
			setSubjectValueSilently(spinnerModel.getValue());
		}

		/**
		 * The connector unregisters itself while it sets the spinner value, so its own
		 * stateChanged does not copy the same value straight back into the ValueModel. Without
		 * this the two models would feed each other. Other spinner listeners are still notified.
		 */
		private void setSpinnerValueSilently(Object newValue) {
			spinnerModel.removeChangeListener(this);
			try {
				spinnerModel.setValue(newValue);
			} finally {
				spinnerModel.addChangeListener(this);
			}
		}

		/**
		 * This is the mirror of setSpinnerValueSilently: while the ValueModel is written, this
		 * connector's propertyChange is not triggered.
		 */
		private void setSubjectValueSilently(Object newValue) {
			valueModel.removeValueChangeListener(this);
			valueModel.setValue(newValue);
			valueModel.addValueChangeListener(this);
		}


		// PropertyChangeListener **********************************************

		public void propertyChange(PropertyChangeEvent evt) {
			// The event's contents are ignored. The current value is re-read from the ValueModel
			// on every change.
			updateSpinnerModel();
		}


		// ChangeListener ******************************************************

		public void stateChanged(ChangeEvent e) {
			// Every spinner change is pushed to the ValueModel, including steps made through the
			// spinner's arrows.
			updateValueModel();
		}


	}


}
