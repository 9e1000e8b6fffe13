/*
 * Orders inventory items by name and, when names tie, by the first number found in their type
 * text, so types such as "2 kg" and "10 kg" sort by value rather than by characters. compare falls
 * through to compareType, which calls extract on each type to pull out a decimal or a fraction.
 * extract relies on the separators and grouping size that the constructor reads from the
 * default-locale DecimalFormat, and every call shares the two patterns and the format held in
 * fields.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Inventory;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.Fraction;

/**
 * Inventory comparator. Compare name & type. Type comparator. Compare
 * numerals in type (in textual)
 */
public class InventoryComparator implements Comparator<Inventory>, Serializable {
	private static final Logger log = Logger.getLogger(InventoryComparator.class.getPackage().getName());
	
	/**
	 * Matches an optional minus sign, then digits, then optionally one dot or comma followed by
	 * more digits, such as "-12.25" or "1,5".
	 */
	private final Pattern decimalPattern = Pattern.compile("(-)?[\\d]+([.,]?[\\d]+)?");
	/**
	 * Matches an optional minus sign, an optional whole part followed by whitespace, then
	 * numerator/denominator, such as "3/4" or "1 1/2".
	 */
	private final Pattern fractionPattern = Pattern.compile("(-)?([\\d]+\\s)?[\\d]+/[\\d]+");
	private final DecimalFormat decimalFormat = new DecimalFormat();
	private final char groupingSeparator;
	private final char decimalSeparator;
	private final int groupingSize;

	/**
	 * Copies the format's own separators so that groupingAbused and the later parse read the text
	 * the same way.
	 */
	public InventoryComparator() {
		final DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
		groupingSeparator = decimalFormatSymbols.getGroupingSeparator();
		decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
		groupingSize = decimalFormat.getGroupingSize();
	}

	public int compare(Inventory o1, Inventory o2) {
		String name1 = o1.getName();
		String name2 = o2.getName();

		int result;
		if (name1 != null && name2 != null) {
			result = name1.compareTo(name2);
		} else {
			// A null name sorts before any non-null name, and two null names tie and fall through
			// to the type comparison.
			result = name1 == null ? (name2 != null ? -1 : 0) : 1;
		}

		if (result == 0) {
			String type1 = o1.getType();
			String type2 = o2.getType();
			result = compareType(type1, type2);
		}
		return result;
	}

	/**
	 * Types that both hold a number compare by value; a type with a number sorts before one
	 * without; two types without numbers compare as text; a null type sorts first.
	 */
	private int compareType(String type1, String type2) {
		int result;
		Number num1 = type1 != null ? extract(type1) : null;
		Number num2 = type2 != null ? extract(type2) : null;

		if (num1 != null && num2 != null) {
			double d1 = num1.doubleValue();
			double d2 = num2.doubleValue();
			result = d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
		} else if (type1 != null && type2 != null) {

			if (num1 != null || num2 != null) {
				// A null num1 means type1 has no number, so it sorts after type2.
				result = num1 == null ? 1 : -1;
			} else {
				result = type1.compareTo(type2);
			}
		} else {
			result = type1 == null ? (type2 != null ? -1 : 0) : 1;
		}
		return result;
	}

	private Number extract(String value) {
		Number num = null;
		final Matcher mFrac = fractionPattern.matcher(value);
		final Matcher m = decimalPattern.matcher(value);
		int fracIndex = mFrac.find() ? mFrac.start() : -1;
		int decIndex = m.find() ? m.start() : -1;

		// In "1 1/2 inch" both matches start at index 0, so the fraction wins and
		// Fraction.getFraction("1 1/2") gives 3/2, which is 1.5; the decimal match alone would
		// read only "1".
		if (fracIndex != -1 && fracIndex <= decIndex) {
			String numStr = mFrac.group();
			num = Fraction.getFraction(numStr);
		} else if (decIndex != -1) {
			String numStr = m.group();
			// With ',' as grouping separator and a grouping size of 3, "1,5" has the comma at
			// index 1, and 1 > 3 - 3, so it becomes "1.5"; "1,500" has 1 > 5 - 3 false, so it
			// stays and parses as 1500.
			if (groupingAbused(numStr))
				numStr = numStr.replace(groupingSeparator, decimalSeparator);
			try {
				num = decimalFormat.parse(numStr);
			} catch (final ParseException e) {
				log.log(Level.WARNING, "Cannot parse " + numStr, e);
			}
		}
		return num;
	}

	private boolean groupingAbused(String numStr) {
		return numStr.indexOf(groupingSeparator) > numStr.length() - groupingSize;
	}

	private static final long serialVersionUID = -2299838977824724649L;
}
