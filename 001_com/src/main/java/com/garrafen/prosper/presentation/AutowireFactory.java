/*
 * Builds objects in two steps: a subclass's newInstance creates the bare object, then create hands
 * it to SpringSingleton to autowire its bean properties before returning it.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.util.SpringSingleton;

import java.io.Serializable;

public abstract class AutowireFactory<T> implements Factory<T>, Serializable {
	private static final long serialVersionUID = 1388369589979771163L;

	@Override
	public T create() {
		final T t=newInstance();
		SpringSingleton.autowireBeanProperties(t);
		return t;
	}

	protected abstract T newInstance();
}
