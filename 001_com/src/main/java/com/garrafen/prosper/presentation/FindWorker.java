package com.garrafen.prosper.presentation;

import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

/**
 * @param <T> the type for all items inside list setterObject
 */
public abstract class FindWorker<T> extends SetterWorker<List<T>> {
	/**
	 * Only passes the name on; the result type is fixed to a List of T.
	 */
	protected FindWorker(final String name) {
		super(name);
	}
}
