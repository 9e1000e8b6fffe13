package com.garrafen.panels;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class PeriodSelectorBuilderTest {

	@Test
	public void monthChoiceSpansTheWholeCurrentMonth() {
		final PeriodSelectorBuilder builder = new PeriodSelectorBuilder();
		builder.setSelectedPeriod(PeriodSelectorBuilder.MONTH);

		final Calendar beginning = Calendar.getInstance();
		beginning.set(beginning.get(Calendar.YEAR), beginning.get(Calendar.MONTH), 1, 0, 0, 0);
		beginning.set(Calendar.MILLISECOND, 0);
		final Calendar ending = (Calendar) beginning.clone();
		ending.add(Calendar.MONTH, 1);
		ending.add(Calendar.MILLISECOND, -1);

		assertEquals(beginning.getTime(), builder.getBeginning());
		assertEquals(ending.getTime(), builder.getEnding());
	}
}
