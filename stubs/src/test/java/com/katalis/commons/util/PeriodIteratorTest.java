package com.katalis.commons.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The periods the iterators yield over a date range, read with hasNext/next as the report facade
 * reads them: whole calendar units from the one holding the beginning through the one holding the
 * ending, each from its first to its last millisecond.
 */
public class PeriodIteratorTest {
    private Locale locale;
    private TimeZone zone;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        Locale.setDefault(Locale.UK); // weeks begin on Monday
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void weeksRunMondayToSundayCoveringTheRange() {
        assertEquals("[2021-01-04 00:00:00.000 - 2021-01-10 23:59:59.999, "
                + "2021-01-11 00:00:00.000 - 2021-01-17 23:59:59.999, "
                + "2021-01-18 00:00:00.000 - 2021-01-24 23:59:59.999]",
                periods(new WeekIterator(date(2021, 1, 6, 15), date(2021, 1, 19, 8))));
    }

    @Test
    public void monthsAreWholeCalendarMonths() {
        assertEquals("[2021-01-01 00:00:00.000 - 2021-01-31 23:59:59.999, "
                + "2021-02-01 00:00:00.000 - 2021-02-28 23:59:59.999, "
                + "2021-03-01 00:00:00.000 - 2021-03-31 23:59:59.999]",
                periods(new MonthIterator(date(2021, 1, 15, 0), date(2021, 3, 3, 0))));
    }

    @Test
    public void yearsAreWholeCalendarYears() {
        assertEquals("[2020-01-01 00:00:00.000 - 2020-12-31 23:59:59.999, "
                + "2021-01-01 00:00:00.000 - 2021-12-31 23:59:59.999]",
                periods(new YearIterator(date(2020, 6, 10, 0), date(2021, 2, 2, 0))));
    }

    private static String periods(Iterator<Period> iterator) {
        List<String> results = new ArrayList<String>();
        while (iterator.hasNext()) {
            Period period = iterator.next();
            results.add(String.format("%tF %<tT.%<tL - %tF %<tT.%<tL", period.getBeginning(), period.getEnding()));
        }
        return results.toString();
    }

    private static Date date(int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, 0);
        return cal.getTime();
    }
}
