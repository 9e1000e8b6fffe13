/*
 * Compares strings holding fractions by value, so "1/2" comes before "2/3". If either is null or
 * empty, NullComparator(false) puts nulls last and compares the rest as plain strings.
 */
package com.garrafen.prosper.util;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.Fraction;

public class FractionStringComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = -2164203356605500467L;

    public int compare(String o1, String o2) {
        NullComparator comparator = new NullComparator(false);
        if (StringUtils.isEmpty(o1) || StringUtils.isEmpty(o2)) {
            return comparator.compare(o1, o2);
        } else {
            Fraction fraction1 = Fraction.getFraction(o1);
            Fraction fraction2 = Fraction.getFraction(o2);
            return fraction1.compareTo(fraction2);
        }
    }

}
