package com.garrafen.swingpack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Test;

public class PatternInputVerifierTest {

	/** The event number pattern the program sets by default (Environment). */
	@Test
	public void acceptsWholeMatchOrEmptyAndRefusesOtherText() {
		final PatternInputVerifier verifier = new PatternInputVerifier();
		verifier.setPattern("[A-Z][a-z][0-9]{9}");

		assertTrue(verifier.verify(new JTextField("Pb123456789")));
		assertTrue(verifier.verify(new JTextField("")));
		assertFalse(verifier.verify(new JTextField("PB123456789")));
		assertFalse(verifier.verify(new JTextField("Pb1234567890")));
	}
}
