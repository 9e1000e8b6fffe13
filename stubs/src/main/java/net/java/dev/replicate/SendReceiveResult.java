// Working replacement of the replication library's net.java.dev.replicate.SendReceiveResult, which no
// package registry serves; written from the program's calls.
package net.java.dev.replicate;

/**
 * Counts of one send and receive run.
 */
public interface SendReceiveResult {
    /** Carriers waiting to be sent when the run began. */
    int getTotalWaiting();

    int getTotalSent();

    int getTotalReceived();
}
