/*
 * A SimpleDateFormat whose parse returns java.sql.Date instead of java.util.Date.
 */
package com.garrafen.prosper.text;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlDateFormat extends SimpleDateFormat {
    @Override
    public Date parse(String text, ParsePosition pos) {
        Date superDate = super.parse(text, pos);
        // A failed parse stays null, leaving the error reported through pos.
        if (superDate != null) return new java.sql.Date(superDate.getTime());
        return superDate;
    }

    @Override
    public Object clone() {
        return super.clone();
    }
}
