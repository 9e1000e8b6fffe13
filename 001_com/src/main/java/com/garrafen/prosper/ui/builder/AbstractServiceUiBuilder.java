/*
 * Base class for UI builders. It supplies a ServiceLocator, which is created as a
 * SpringServiceLocator on first use unless one was injected. It also forwards bean autowiring to
 * SpringSingleton.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.facade.ServiceLocator;
import com.garrafen.prosper.facade.SpringServiceLocator;
import com.garrafen.prosper.util.SpringSingleton;

public abstract class AbstractServiceUiBuilder implements UiBuilder
{
    private ServiceLocator serviceLocator;
    
    protected ServiceLocator getServiceLocator()
    {
        // Calling setServiceLocator before the first call here means the Spring-backed default is
        // never created.
        if (serviceLocator == null)
        {
            serviceLocator = new SpringServiceLocator();
        }
        
        return serviceLocator;
    }

    /**
     * @param serviceLocator the serviceLocator to set
     */
    public void setServiceLocator(ServiceLocator serviceLocator)
    {
        this.serviceLocator = serviceLocator;
    }
    
    protected void autowireBeanProperties(Object bean)
    {
        SpringSingleton.autowireBeanProperties(bean);
    }
}
