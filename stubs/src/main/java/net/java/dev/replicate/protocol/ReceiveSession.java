// Working replacement of the replication library's net.java.dev.replicate.protocol.ReceiveSession,
// which no package registry serves; written from the program's calls.
package net.java.dev.replicate.protocol;

import java.util.List;

import net.java.dev.replicate.carrier.Carrier;

/**
 * One receipt of packets: the packets taken by receive() are removed at the source by commit() and
 * left there by rollback().
 */
public interface ReceiveSession {
    List<Carrier> receive() throws ProtocolException;

    void commit() throws ProtocolException;

    /** May be called at any time, also after commit. */
    void rollback();
}
