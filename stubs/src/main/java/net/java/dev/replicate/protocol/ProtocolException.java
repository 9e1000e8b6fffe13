// Working replacement of the replication library's net.java.dev.replicate.protocol.ProtocolException,
// which no package registry serves; written from the program's calls.
package net.java.dev.replicate.protocol;

/**
 * A failure to send or receive carriers. Unchecked, as it passes through Replicate.send/receive.
 */
public class ProtocolException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
