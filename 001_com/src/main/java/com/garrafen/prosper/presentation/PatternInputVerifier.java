/*
 * Input verifier that accepts a component only if it is a text component whose text matches the
 * given regular expression.
 */
package com.garrafen.prosper.presentation;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

public class PatternInputVerifier extends InputVerifier {
	private Pattern pattern;

	public PatternInputVerifier(@NotNull Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean verify(JComponent input) {
		// matches() requires the whole text to match, not just a part; any component that is not a
		// text component fails.
		return (input instanceof JTextComponent && pattern.matcher(
				((JTextComponent) input).getText()).matches());
	}
}
