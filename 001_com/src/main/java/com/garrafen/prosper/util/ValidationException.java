package com.garrafen.prosper.util;

import org.jetbrains.annotations.Nullable;

/**
 * Unchecked exception whose message is meant for the user. When it comes from a database constraint,
 * it also names the offending columns and their value.
 */
public class ValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String[] columns;
    private final String value;

    public ValidationException(String message) {
        this(message, null);
    }

    public ValidationException(String message, @Nullable Throwable cause) {
        this(message, cause, null, null);
    }

    public ValidationException(String message, @Nullable Throwable cause, @Nullable String[] columns,
                               @Nullable String value) {
        super(message, cause);
        this.columns = columns;
        this.value = value;
    }

    /**
     * Null unless the exception comes from a constraint violation that named its columns.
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
