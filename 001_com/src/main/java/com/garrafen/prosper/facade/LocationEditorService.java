package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Location;

/**
 * Delete-and-save editing for locations, with no further operations.
 */
public interface LocationEditorService
        extends DeleteSaveCapableService<Location> {
}
