/*
 * Marks a type that can supply a SessionFacade to its callers.
 */
package com.garrafen.prosper.facade;

public interface SessionFacadeAware {

    SessionFacade getSessionFacade();
}
