package com.garrafen.prosper.util;

/**
 * A spreadsheet cell that cannot be read as the expected value; the message names the row for the
 * user.
 */
public class XlsException extends Exception {

    private static final long serialVersionUID = 1L;

    public XlsException(String message) {
        super(message);
    }

    public XlsException(String message, Throwable cause) {
        super(message, cause);
    }
}
