/*
 * Number format that writes numbers as proper fractions through commons-lang Fraction, for example
 * 1.5 as "1 1/2". It reads text containing a slash as a Fraction and leaves all other text to
 * DecimalFormat.
 */
package com.garrafen.prosper.util;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;

import org.apache.commons.lang.math.Fraction;

/**
 * An implementation of {@link java.text.NumberFormat NumberFormat} class that can format
 * and parse a Fraction into a String and vice versa.
 */
public final class FractionFormat extends DecimalFormat {

    public Object clone() {
        return super.clone();
    }

    public StringBuffer format(double number, StringBuffer result,
                               FieldPosition fieldPosition) {
        return result.append(Fraction.getFraction(number).toProperString());
    }

    public StringBuffer format(long number, StringBuffer result,
                               FieldPosition fieldPosition) {
        return result.append(Fraction.getFraction(number).toProperString());
    }

    public Number parse(String text, ParsePosition pos) {
        if (text.indexOf('/') >= 0) {
            Number result = Fraction.getFraction(text);
            // Marks all of the text as consumed; without this, NumberFormat.parse(String) would
            // see index 0 and throw ParseException.
            pos.setIndex(text.length());
            return result;
        }
        return super.parse(text, pos);
    }
}
