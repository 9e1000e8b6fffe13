/*
 * Keys a Persistent element by its getId value, for use with Index.
 */
package com.garrafen.prosper.search;

import com.garrafen.prosper.model.Persistent;

public class PersistentIdentifier<E extends Persistent> implements Identifier<String, E> {
    @Override
    public String identify(E o) {
        return o.getId();
    }
}
