/*
 * Turns a date range into a readable label, choosing the broadest form the range fits exactly: a
 * whole year, a whole month, a whole day, or else two short dates joined by a dash. The Date
 * overload converts both ends to calendars in the default time zone and delegates. The three
 * predicates test the exact bounds.
 */
package com.garrafen.prosper.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarPeriod {
    private CalendarPeriod() {
        super();
    }

    public static String period(Date beginning, Date ending) {
        Calendar calBegin = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calBegin.setTime(beginning);
        calEnd.setTime(ending);
        return period(calBegin, calEnd);
    }

    public static String period(Calendar beginning, Calendar ending) {
        // Tried broadest first. January 1 to December 31 of one year gives "Tahun " plus the year.
        // January 1 to January 31 fails isYear, because the end month is not the last one, and
        // gets the month label instead.
        if (isYear(beginning, ending)) return "Tahun " + ending.get(Calendar.YEAR);
        else if (isMonth(beginning, ending)) {
            // The quoted word stays fixed while the month name follows the default locale.
            SimpleDateFormat format = new SimpleDateFormat("'Bulan' MMMM");
            return format.format(ending.getTime());
        } else if (isDay(beginning, ending)) {
            return DateFormat.getDateInstance(DateFormat.FULL).format(ending.getTime());
        } else {
            DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
            return format.format(beginning.getTime()) + " - " + format.format(ending.getTime());
        }
    }

    /**
     * Time of day is not checked here or in isMonth, so a range ending at midnight at the start of
     * December 31 still counts as the whole year.
     */
    public static boolean isYear(Calendar beginning, Calendar ending) {
        if (beginning.get(Calendar.YEAR) != ending.get(Calendar.YEAR)) return false;
        if (beginning.get(Calendar.MONTH) != beginning.getActualMinimum(Calendar.MONTH)) return false;
        if (ending.get(Calendar.MONTH) != ending.getActualMaximum(Calendar.MONTH)) return false;
        if (beginning.get(Calendar.DAY_OF_MONTH) != beginning.getActualMinimum(Calendar.DAY_OF_MONTH)) return false;
        if (ending.get(Calendar.DAY_OF_MONTH) != ending.getActualMaximum(Calendar.DAY_OF_MONTH)) return false;
        return true;
    }

    public static boolean isMonth(Calendar beginning, Calendar ending) {
        if (beginning.get(Calendar.YEAR) != ending.get(Calendar.YEAR)) return false;
        if (beginning.get(Calendar.MONTH) != ending.get(Calendar.MONTH)) return false;
        if (beginning.get(Calendar.DAY_OF_MONTH) != beginning.getActualMinimum(Calendar.DAY_OF_MONTH)) return false;
        if (ending.get(Calendar.DAY_OF_MONTH) != ending.getActualMaximum(Calendar.DAY_OF_MONTH)) return false;
        return true;
    }

    public static boolean isDay(Calendar beginning, Calendar ending) {
        if (beginning.get(Calendar.YEAR) != ending.get(Calendar.YEAR)) return false;
        if (beginning.get(Calendar.MONTH) != ending.get(Calendar.MONTH)) return false;
        if (beginning.get(Calendar.DAY_OF_MONTH) != ending.get(Calendar.DAY_OF_MONTH)) return false;
        // Requires the start at 00:00:00 and the end at 23:59:59; milliseconds are not compared.
        if (beginning.get(Calendar.HOUR_OF_DAY) != beginning.getActualMinimum(Calendar.HOUR_OF_DAY)) return false;
        if (ending.get(Calendar.HOUR_OF_DAY) != ending.getActualMaximum(Calendar.HOUR_OF_DAY)) return false;
        if (beginning.get(Calendar.MINUTE) != beginning.getActualMinimum(Calendar.MINUTE)) return false;
        if (ending.get(Calendar.MINUTE) != ending.getActualMaximum(Calendar.MINUTE)) return false;
        if (beginning.get(Calendar.SECOND) != beginning.getActualMinimum(Calendar.SECOND)) return false;
        if (ending.get(Calendar.SECOND) != ending.getActualMaximum(Calendar.SECOND)) return false;
        return true;
    }
}
