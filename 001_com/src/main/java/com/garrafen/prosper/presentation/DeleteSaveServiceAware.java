/*
 * Lets an implementer expose the service that can delete and save its Persistent type.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.facade.DeleteSaveCapableService;
import com.garrafen.prosper.model.Persistent;

public interface DeleteSaveServiceAware<T extends Persistent> {
    DeleteSaveCapableService<T> getDeleteSaveCapableService();
}
