// Part of the working replacement of the outside library com.katalis.commons.util, which no
// package registry serves: the common part of WeekIterator, MonthIterator and YearIterator.
package com.katalis.commons.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields consecutive whole calendar units (weeks, months or years) from the one holding beginning
 * through the one holding ending. Each Period runs from the unit's first to its last millisecond.
 */
abstract class PeriodIterator implements Iterator<Period> {
    private final int unit;
    private final Calendar current;
    private final Date ending;

    PeriodIterator(Date beginning, Date ending, int unit) {
        this.unit = unit;
        this.current = DateUtil.start(beginning, unit);
        this.ending = ending;
    }

    @Override
    public boolean hasNext() {
        return !current.getTime().after(ending);
    }

    @Override
    public Period next() {
        if (!hasNext()) throw new NoSuchElementException();
        Date beginning = current.getTime();
        Date end = DateUtil.end(current, unit);
        current.add(unit, 1);
        return new Period(beginning, end);
    }
}
