/*
 * Declares one operation that deletes one collection of entities and saves another.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;

public interface DeleteSaveCapableService<T> {
    void deleteAndSave(Collection<T> toDelete, Collection<T> toSave)
            throws InUseException, ValidationException;
}
