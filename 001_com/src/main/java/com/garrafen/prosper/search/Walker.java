/*
 * Moves some view to the element identified by a key.
 */
package com.garrafen.prosper.search;

public interface Walker<K> {
    boolean walkTo(K key);
}
