// Working replacement of the outside library class com.katalis.commons.util.DateUtil, which no
// package registry serves; written from its callers.
package com.katalis.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, month and year boundaries in the default time zone and locale. A start is the first
 * millisecond of its unit and an end the last one, so both can bound an inclusive range.
 */
public class DateUtil {
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final int WEEKS_IN_MONTH = 4;

    private DateUtil() {
    }

    public static Date getStartOfDay(Date date) {
        return start(date, Calendar.DATE).getTime();
    }

    public static Date getEndOfDay(Date date) {
        return end(start(date, Calendar.DATE), Calendar.DATE);
    }

    public static Date getStartOfMonth(Date date) {
        return start(date, Calendar.MONTH).getTime();
    }

    public static Date getEndOfMonth(Date date) {
        return end(start(date, Calendar.MONTH), Calendar.MONTH);
    }

    public static Date getStartOfYear(Date date) {
        return start(date, Calendar.YEAR).getTime();
    }

    public static Date getEndOfYear(Date date) {
        return end(start(date, Calendar.YEAR), Calendar.YEAR);
    }

    /**
     * Months from beginning to ending: whole months, then the rest rounded up to quarter months
     * (weeks), never past the next whole month. Zero or less when ending is not after beginning.
     * For example 1 March to 10 April gives 1.5 (1 month, then 9 days rounded up to 2 weeks).
     */
    public static float getMonthDuration(Date beginning, Date ending) {
        Calendar cal = Calendar.getInstance();
        int months = 0;
        while (true) {
            cal.setTime(beginning);
            cal.add(Calendar.MONTH, months + 1);
            if (cal.getTime().after(ending)) break;
            months++;
        }
        cal.setTime(beginning);
        cal.add(Calendar.MONTH, months);
        int weeks = (int) Math.ceil((ending.getTime() - cal.getTimeInMillis()) / (double) WEEK_MILLIS);
        return Math.min(months + weeks / (float) WEEKS_IN_MONTH, months + 1);
    }

    /**
     * The first millisecond of the unit (Calendar.DATE, WEEK_OF_YEAR, MONTH or YEAR) holding the
     * date; a week begins on the locale's first day of week.
     */
    static Calendar start(Date date, int unit) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (unit == Calendar.WEEK_OF_YEAR) {
            cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        } else if (unit == Calendar.MONTH) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else if (unit == Calendar.YEAR) {
            cal.set(Calendar.DAY_OF_YEAR, 1);
        }
        return cal;
    }

    /**
     * The last millisecond of the unit that begins at start.
     */
    static Date end(Calendar start, int unit) {
        Calendar next = (Calendar) start.clone();
        next.add(unit, 1);
        return new Date(next.getTimeInMillis() - 1);
    }
}
