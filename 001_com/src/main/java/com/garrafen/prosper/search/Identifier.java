/*
 * Maps an element to the key that an index looks it up by.
 */
package com.garrafen.prosper.search;

public interface Identifier<K, E> {
    K identify(E element);
}
