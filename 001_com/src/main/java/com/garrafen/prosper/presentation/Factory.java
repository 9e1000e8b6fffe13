package com.garrafen.prosper.presentation;

/**
 * Generic creator of P; AutowireFactory adds Spring wiring on top.
 */
public interface Factory<P> {
	/**
	 * Creates the object to be created by this factory
	 * @return An object of the type created by this factory
	 */
	public P create();
}
