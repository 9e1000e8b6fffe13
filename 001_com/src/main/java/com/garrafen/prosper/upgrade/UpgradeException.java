package com.garrafen.prosper.upgrade;

/**
 * Checked failure of a database upgrade; the message is meant for the user.
 */
public class UpgradeException extends Exception {

    private static final long serialVersionUID = 1L;

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
