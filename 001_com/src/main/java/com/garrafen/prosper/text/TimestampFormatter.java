/*
 * Swing DateFormatter that turns typed text into a java.sql.Timestamp instead of a plain Date.
 */
package com.garrafen.prosper.text;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.text.DateFormatter;

public class TimestampFormatter extends DateFormatter {

    public TimestampFormatter() {
    }

    public TimestampFormatter(DateFormat format) {
        super(format);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        Object o = super.stringToValue(text);
        // Built from epoch millis, so the Timestamp keeps the parsed millisecond precision; other
        // results pass through unchanged.
        if (o instanceof Date) return new Timestamp(((Date) o).getTime());
        return o;
    }
}
