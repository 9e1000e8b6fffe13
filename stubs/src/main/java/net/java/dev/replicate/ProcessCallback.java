// Working replacement of the replication library's net.java.dev.replicate.ProcessCallback, which no
// package registry serves; written from the program's calls.
package net.java.dev.replicate;

/**
 * Told how far a send and receive run has come.
 */
public interface ProcessCallback {
    void sendProgress(int current, int max);

    void receiveProgress(int current, int max);
}
