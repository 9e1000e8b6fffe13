// Working replacement of the outside library class com.katalis.commons.util.WeekIterator, which no
// package registry serves; written from its callers.
package com.katalis.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Iterates over the whole calendar weeks from the one holding beginning through the one holding
 * ending, in the default time zone and locale.
 */
public class WeekIterator extends PeriodIterator {
    public WeekIterator(Date beginning, Date ending) {
        super(beginning, ending, Calendar.WEEK_OF_YEAR);
    }
}
