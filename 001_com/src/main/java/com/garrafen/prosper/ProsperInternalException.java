/*
 * Unchecked exception for internal failures in this code, such as a configuration file that cannot
 * be read while the application starts.
 */
package com.garrafen.prosper;

public class ProsperInternalException extends RuntimeException {

    private static final long serialVersionUID = -1725779039480227209L;

    public ProsperInternalException(Throwable cause) {
        super(cause);
    }

    public ProsperInternalException(String message) {
        super(message);
    }

    public ProsperInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
