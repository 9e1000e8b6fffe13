package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.ServiceLocator;
import com.garrafen.prosper.facade.SpringServiceLocator;

import javax.swing.AbstractAction;

/**
 * Root of the facade actions. Holds the ServiceLocator that subclasses resolve services through.
 */
public abstract class AbstractServiceAction extends AbstractAction {

	private ServiceLocator serviceLocator;
	
	private static final long serialVersionUID = -5147070178578373217L;
	
    /**
     * Attempts to gets ServiceLocator. When this is not explicitly set by
     * setServiceLocator method, a SpringServiceLocator is created and kept.
     * 
     * @return an instance of ServiceLocator.
     */
    protected ServiceLocator getServiceLocator() {
        if (serviceLocator == null) {
            // Set the locator before subclasses cache anything from it. Values already cached keep
            // the old locator's result.
            serviceLocator = new SpringServiceLocator();
        }
        return serviceLocator;
    }
	
    /**
     * Explicitly set service locator.
     */
    public void setServiceLocator(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }	

    @Override
    protected Object clone() throws CloneNotSupportedException {
    	// A shallow copy: the clone shares this locator instance.
    	return super.clone();
    }
}
