// Working replacement of the replication library's net.java.dev.replicate.id.Identification, which no
// package registry serves; written from the program's calls.
package net.java.dev.replicate.id;

/**
 * Gives the identity under which an object's carriers are recorded and confirmed, the same on
 * every computer.
 */
public interface Identification {
    String identify(Object obj);
}
