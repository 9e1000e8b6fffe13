// Working replacement of the outside library class com.katalis.commons.util.YearIterator, which no
// package registry serves; written from its callers.
package com.katalis.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Iterates over the whole calendar years from the one holding beginning through the one holding
 * ending, in the default time zone and locale.
 */
public class YearIterator extends PeriodIterator {
    public YearIterator(Date beginning, Date ending) {
        super(beginning, ending, Calendar.YEAR);
    }
}
