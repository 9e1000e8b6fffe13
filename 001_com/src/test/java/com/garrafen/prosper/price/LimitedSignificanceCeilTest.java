/*
 * Checks LimitedSignificanceCeil's rounding: 5.2 is ceiled to 6, 1234 rounds up to two significant
 * digits as 1300, and 123456 is only raised to the next hundred, 123500. Values already on those
 * steps, such as 1000 and 120000, stay as they are.
 */
package com.garrafen.prosper.price;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LimitedSignificanceCeilTest {

	private final Rounder rounder = new LimitedSignificanceCeil();

	@Test
	public void smallPricesAreOnlyCeiled() {
		assertEquals(6L, rounder.round(5.2));
		assertEquals(56L, rounder.round(56.0));
	}

	@Test
	public void keepsTwoSignificantDigitsBelowTheLimit() {
		assertEquals(1300L, rounder.round(1234.0));
		assertEquals(1000L, rounder.round(1000.0));
	}

	@Test
	public void leavesDigitsAboveTheLimitAlone() {
		assertEquals(123500L, rounder.round(123456.0));
		assertEquals(120000L, rounder.round(120000.0));
	}
}
