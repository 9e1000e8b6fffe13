/*
 * Swing DateFormatter that turns typed text into a java.sql.Date, for fields bound to SQL date
 * values.
 */
package com.garrafen.prosper.text;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.text.DateFormatter;

public class SqlDateFormatter extends DateFormatter {

    public SqlDateFormatter() {
    }

    public SqlDateFormatter(DateFormat format) {
        super(format);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        Object o = super.stringToValue(text);
        // Converts via epoch millis; a non-Date result from the superclass passes through
        // unchanged.
        if (o instanceof Date) return new java.sql.Date(((Date) o).getTime());
        return o;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
