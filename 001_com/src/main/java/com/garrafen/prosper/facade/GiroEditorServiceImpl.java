/*
 * Runs the giro validator from SpringServiceLocator over the giros to be saved, and hands the
 * delete and save to the inherited session-facade calls only if validation passes.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;

import java.util.Collection;

/**
 * DelegateEditorServiceImpl's behaviour, after the giro validator passes what is to be saved; a
 * SessionFacade must be set.
 */
public class GiroEditorServiceImpl
        extends DelegateEditorServiceImpl<Giro>
        implements GiroEditorService {

    @Override
    public void deleteAndSave(Collection<Giro> toDelete, Collection<Giro> toSave)
            throws InUseException, ValidationException {
        ValidationResult<Giro> result = new SpringServiceLocator().locateGiroValidator().validateAll(toSave);
        // A non-null result means validation failed; the exception is thrown before anything is
        // deleted or saved. Only toSave is validated, not toDelete.
        if (result != null) {
            throw new ValidationException(result.getErrorMessage());
        }
        super.deleteAndSave(toDelete, toSave);
    }
}
