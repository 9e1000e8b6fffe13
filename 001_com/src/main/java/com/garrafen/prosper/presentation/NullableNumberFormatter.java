/*
 * Number formatter that turns null or empty text into a null value and otherwise parses as the
 * base formatter does.
 */
package com.garrafen.prosper.presentation;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class NullableNumberFormatter extends NumberFormatter {

	private static final long serialVersionUID = 1L;

	public NullableNumberFormatter() {
		super();
	}

	public NullableNumberFormatter(NumberFormat format) {
		super(format);
	}

	@Override
	@Nullable
	public Object stringToValue(String text) throws ParseException {
		// Whitespace-only text is not empty here, so it still goes to the parser.
		return StringUtils.isEmpty(text) ? null : super.stringToValue(text);
	}
}
