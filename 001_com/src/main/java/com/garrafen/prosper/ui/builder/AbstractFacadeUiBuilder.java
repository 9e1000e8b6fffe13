/*
 * Gives builders a SessionFacade that is fetched lazily through the inherited service locator,
 * unless setFacade supplied one first.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.facade.SessionFacade;

public abstract class AbstractFacadeUiBuilder extends AbstractServiceUiBuilder
{
    private SessionFacade facade;
    
    protected SessionFacade getFacade()
    {
        // A null field, even one set through setFacade(null), triggers a fresh lookup through the
        // locator.
        if (facade == null)
        {
            facade = this.getServiceLocator().locateSessionFacade();
        }
        
        return facade;
    }

    /**
     * @param facade the facade to set
     */
    public void setFacade(SessionFacade facade)
    {
        this.facade = facade;
    }
}
