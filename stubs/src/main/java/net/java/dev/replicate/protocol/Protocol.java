// Working replacement of the replication library's protocol contract, which no package registry
// serves; written from the program's calls (the protocols the program subclasses).
package net.java.dev.replicate.protocol;

import java.util.List;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;

/**
 * Carries packets of carriers to the other computers and back.
 */
public interface Protocol {
    /** Sends the carriers as one packet. */
    void send(List<Carrier> carriers) throws ProtocolException;

    /** Opens a session that takes at most limit packets (no limit when limit <= 0). */
    ReceiveSession beginReceive(ProcessCallback processCallback, int limit) throws ProtocolException;
}
