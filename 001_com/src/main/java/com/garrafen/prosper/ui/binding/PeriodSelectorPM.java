package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.list.SelectionInList;
import com.garrafen.prosper.ui.helper.PeriodSelector;

/**
 * Presentation model of a {@link PeriodSelector}: the choice of period and its two dates.
 */
public class PeriodSelectorPM extends PresentationModel<PeriodSelector> {

	private static final long serialVersionUID = 1L;

	/**
	 * The period constants in PeriodSelectorRenderer's order; the selection is the bean's period,
	 * so choosing one resets both dates and editing a date turns it to CUSTOM.
	 */
	private final SelectionInList<Integer> periodSelection = new SelectionInList<Integer>(
			new Integer[] {PeriodSelector.TODAY, PeriodSelector.MONTH, PeriodSelector.YEAR, PeriodSelector.CUSTOM},
			getModel(PeriodSelector.PROPERTYNAME_PERIOD));

	public PeriodSelectorPM(PeriodSelector periodSelector) {
		super(periodSelector);
	}

	public SelectionInList<Integer> getPeriodSelection() {
		return periodSelection;
	}
}
