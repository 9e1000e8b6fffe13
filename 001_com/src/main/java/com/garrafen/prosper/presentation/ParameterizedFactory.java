/*
 * Generic factory that builds a result of type R from a parameter of type P.
 */
package com.garrafen.prosper.presentation;

public interface ParameterizedFactory<R,P> {
	R create(P param);
}
