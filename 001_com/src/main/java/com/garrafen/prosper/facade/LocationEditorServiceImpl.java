/*
 * Location editing service whose delete and save behavior all comes from
 * DelegateEditorServiceImpl.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Location;

public class LocationEditorServiceImpl
        extends DelegateEditorServiceImpl<Location>
        implements LocationEditorService {
}
