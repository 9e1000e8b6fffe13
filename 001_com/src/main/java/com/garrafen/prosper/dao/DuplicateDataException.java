package com.garrafen.prosper.dao;

/**
 * Unchecked exception for data that already exists, such as a repeated id migration.
 */
public class DuplicateDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicateDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
