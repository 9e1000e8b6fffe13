package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Giro;

/**
 * All behaviour comes from DelegateEditorServiceImpl; a SessionFacade must be set.
 */
public class GiroEditorServiceImpl
        extends DelegateEditorServiceImpl<Giro>
        implements GiroEditorService {
}
