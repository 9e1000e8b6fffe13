// Working replacement of the outside library class com.katalis.commons.util.Period, which no package
// registry serves; written from its callers.
package com.katalis.commons.util;

import java.util.Date;

/**
 * A span of time from beginning to ending, both inclusive, as yielded by the period iterators.
 */
public class Period {
    private final Date beginning;
    private final Date ending;

    public Period(Date beginning, Date ending) {
        this.beginning = beginning;
        this.ending = ending;
    }

    public Date getBeginning() {
        return beginning;
    }

    public Date getEnding() {
        return ending;
    }
}
