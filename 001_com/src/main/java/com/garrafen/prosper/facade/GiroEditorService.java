/*
 * Binds DeleteSaveCapableService to Giro for editing giros.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Giro;

public interface GiroEditorService
        extends DeleteSaveCapableService<Giro> {
}
