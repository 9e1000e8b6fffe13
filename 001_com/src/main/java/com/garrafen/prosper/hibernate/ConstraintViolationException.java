package com.garrafen.prosper.hibernate;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Hibernate's constraint violation with the columns and value the database reports, read from a
 * PostgreSQL detail such as "Key (code)=(A1) already exists."
 */
public class ConstraintViolationException extends org.hibernate.exception.ConstraintViolationException {

    private static final long serialVersionUID = 1L;

    private static final Pattern KEY_PATTERN = Pattern.compile("Key \\((.*)\\)=\\((.*)\\)");

    private String[] columns;
    private String value;

    public ConstraintViolationException(String message, SQLException sqlException, String sql,
                                        @Nullable String constraintName) {
        super(message, sqlException, sql, constraintName);
        // A batch reports the statement's own error as the next exception.
        SQLException detailed = sqlException.getNextException() != null ? sqlException.getNextException() : sqlException;
        Matcher matcher = KEY_PATTERN.matcher(String.valueOf(detailed.getMessage()));
        if (matcher.find()) {
            columns = matcher.group(1).split(",\\s*");
            value = matcher.group(2);
        }
    }

    /**
     * Null when the database message names no key.
     */
    @Nullable
    public String[] getColumns() {
        return columns;
    }

    @Nullable
    public String getValue() {
        return value;
    }
}
