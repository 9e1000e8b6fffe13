package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.SessionFacade;

/**
 * Adds a SessionFacade to the service action. The facade is taken from the service locator.
 */
public abstract class AbstractFacadeAction extends AbstractServiceAction {

	private static final long serialVersionUID = 170186048615570860L;

	private SessionFacade facade;

	/**
	 * Default constructor
	 */
	protected AbstractFacadeAction() {
		super();
	}
	/**
	 * Gets the SessionFacade instance to be used.
	 */
	protected SessionFacade getFacade() {
		// The facade is cached after the first call. A locator set later does not change it.
		if (this.facade == null) {
			this.facade = this.getServiceLocator().locateSessionFacade();
		}
		return this.facade;
	}
	/**
	 * Explicitly set the facade instance.
	 */
	public void setFacade(SessionFacade facade) {
		this.facade = facade;
	}
}
