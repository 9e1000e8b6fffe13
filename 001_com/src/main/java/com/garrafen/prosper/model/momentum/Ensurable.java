package com.garrafen.prosper.model.momentum;

/**
 * Validation hook. A valid object returns normally; problems surface only as thrown exceptions.
 */
public interface Ensurable {

    /**
     * Checks whether all properties, are correctly filled.
     *
     * Implementors should throw a {@link PropertyEnsureException} which can then
     * explain as who is being ensured which of their properties are being ensured
     * and why.
     *
     */
    public void ensure();
}
