/*
 * Checks that findAffectedRows maps a ValidationException that names the CODE field and the value
 * B2 to the index of the row holding B2.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Inventory;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ValidationUtilTest {

	@Test
	public void findsTheRowsHoldingTheRefusedValue() {
		Inventory a = new Inventory();
		a.setCode("A1");
		Inventory b = new Inventory();
		b.setCode("B2");
		ValidationException e = new ValidationException("duplikat", null, new String[] { "CODE" }, "B2");

		// b sits at index 1 of the list, so the expected result is [1].
		assertEquals(Collections.singletonList(1), ValidationUtil.findAffectedRows(Arrays.asList(a, b), e));
	}
}
