/*
 * Exposes a single object of type T through getObject.
 */
package com.garrafen.prosper.presentation;

public interface Aware<T> {
    T getObject();
}
