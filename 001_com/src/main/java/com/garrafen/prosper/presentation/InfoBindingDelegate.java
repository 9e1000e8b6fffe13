/*
 * Binds a combo box that shows rendered values of type R to a value model holding a Momentum
 * entity of type T, using an event list of info objects as the bridge. The constructor derives a
 * map keyed by the function's result and a function list of rendered values from that list. The
 * converter turns the model's entity into an info and then into its rendered value, and turns a
 * chosen rendered value back into an entity by looking up its info and fetching by id. Call
 * install before installAutoComplete, since the latter uses the combo box stored by install.
 */
package com.garrafen.prosper.presentation;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FunctionList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.prosper.facade.InfoFactory;
import com.garrafen.prosper.facade.MomentumInfo;
import com.garrafen.prosper.model.momentum.Momentum;

import java.util.Map;

import javax.swing.JComboBox;

public class InfoBindingDelegate<T extends Momentum, I extends MomentumInfo, R> {
	private BasicMomentumInquiryServiceAware<T, I> servicesAware;
	private InfoFactory<T, I> infoFactory;
	private Map<R, I> map;
	private FunctionList.Function<I, R> function;
	private FunctionList<I, R> functionList;
	private JComboBox comboBox;
	private Converter converterModel;
	private EventList<I> list;
	private ValueModel model;

	public InfoBindingDelegate(FunctionList.Function<I, R> function, InfoFactory<T, I> infoFactory, BasicMomentumInquiryServiceAware<T, I> servicesAware, ValueModel model, EventList<I> list) {
		this.function = function;
		this.infoFactory = infoFactory;
		this.servicesAware = servicesAware;
		this.list = list;
		// The map is built from the list and keyed by each info's function result, so setValue can
		// find the info behind a chosen rendered value.
		this.map = GlazedLists.syncEventListToMap(this.list, function);
		this.functionList = new FunctionList<I, R>(list, function);
		this.model = model;
		this.converterModel = new Converter(this.model);
	}

	public ComboBoxBinding install(JComboBox jComboBox, Class<R> aClass) {
		this.comboBox = jComboBox;
		return new ComboBoxBinding(this.comboBox, this.converterModel, aClass) {
			// When the shown value is not among the rendered choices, the model's current entity
			// is wrapped as an info and added to the list, so the combo box can offer it.
			protected void checkChoices(Object value) {
				if (!functionList.contains(value)) {
					final Object o = model.getValue();
					if (o != null)
						list.add(infoFactory.createInfo((T) o));
				}
			}
		};
	}

	public AutoCompleteSupport installAutoComplete() {
		return AutoCompleteSupport.install(this.comboBox, functionList);
	}

	private class Converter extends AbstractConverter {
		public Converter(ValueModel subject) {
			super(subject);
		}

		public Object convertFromSubject(Object subjectValue) {
			if (subjectValue == null)
				return null;
			// A fresh info is built from the entity each time and rendered through the same
			// function used for the choices.
			final I info = infoFactory.createInfo((T) subjectValue);
			return function.evaluate(info);
		}

		@Override
		public void setValue(Object newValue) {
			final R rendered = (R) newValue;
			// A rendered value with no matching info sets the subject to null.
			final I info = map.get(rendered);
			if (info != null) {
				// The entity is fetched again by id from the inquiry service rather than rebuilt
				// from the info.
				final T t =
						servicesAware.getBasicMomentumInquiryService().getWithId(info.getId());
				subject.setValue(t);
			} else {
				subject.setValue(null);
			}
		}
	}

}
