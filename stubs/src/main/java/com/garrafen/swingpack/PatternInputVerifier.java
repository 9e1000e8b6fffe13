// Working replacement of the swingpack library's PatternInputVerifier, which no package registry
// serves; written from the program's calls (no-arg constructor, then setPattern).
package com.garrafen.swingpack;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Lets focus leave a text field only when its whole text matches the pattern. An empty field
 * passes, since whether a value is required is left to the program's validators; so does any
 * text while no pattern is set.
 */
public class PatternInputVerifier extends InputVerifier {
	private Pattern pattern;

	public void setPattern(String regex) {
		pattern = regex != null ? Pattern.compile(regex) : null;
	}

	@Override
	public boolean verify(JComponent input) {
		if (!(input instanceof JTextComponent)) {
			return false;
		}
		final String text = ((JTextComponent) input).getText();
		return pattern == null || text == null || text.isEmpty() || pattern.matcher(text).matches();
	}
}
