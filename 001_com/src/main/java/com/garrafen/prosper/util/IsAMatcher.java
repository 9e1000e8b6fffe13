/*
 * Glazed Lists matcher that accepts only items that are instances of the given class or of its
 * subclasses; null never matches.
 */
package com.garrafen.prosper.util;

import ca.odell.glazedlists.matchers.Matcher;

public class IsAMatcher<T> implements Matcher<T> {
	private Class<? extends T> aClass;

	public IsAMatcher(Class<? extends T> aClass) {
		this.aClass = aClass;
	}

	public boolean matches(T item) {
		return aClass.isInstance(item);
	}
}
