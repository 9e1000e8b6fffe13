// Working replacement of the replication library's net.java.dev.replicate.carrier.DAOException, which
// no package registry serves; written from the program's calls.
package net.java.dev.replicate.carrier;

/**
 * A failure of the carrier store.
 */
public class DAOException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DAOException(Throwable cause) {
        super(cause);
    }
}
