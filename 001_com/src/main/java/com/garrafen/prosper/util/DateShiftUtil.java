/*
 * Moves a date into January of a given year, keeping its day of month and time of day. When no day
 * is given, it lands on a day that is neither the 1st nor a Sunday.
 */
package com.garrafen.prosper.util;

import java.util.Calendar;
import java.util.Date;

public class DateShiftUtil {
    private DateShiftUtil() {
        super();
    }

    public static Date shiftToWorkingJanuary(Date date, int targetYear) {
        return shiftToWorkingJanuary(date, targetYear, null);
    }

    public static Date shiftToWorkingJanuary(Date date, int targetYear, Integer dayOfMonth) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.set(java.util.Calendar.YEAR, targetYear);
        cal.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY);
        if (dayOfMonth == null) {
            // skip the 1st of January and Sundays
            while (cal.get(java.util.Calendar.DAY_OF_MONTH) == 1 || cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
                // Stepping past the 31st wraps to the 2nd, so the search stays inside January; a
                // Sunday 31st moves to the 2nd, then further on if that day is a Sunday.
                if (cal.get(java.util.Calendar.DAY_OF_MONTH) >= 31) cal.set(java.util.Calendar.DAY_OF_MONTH, 2);
                else cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } else cal.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
        return cal.getTime();
    }
}
