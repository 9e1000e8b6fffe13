/*
 * Identifies a Persistent object by its simple class name followed by its id.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.model.Persistent;

import net.java.dev.replicate.id.Identification;

public class PersistentIdentification implements Identification {

	public String identify(Object obj) {
		final String className = obj.getClass().getSimpleName();
		final String id = ((Persistent) obj).getId();
		// For example, class Item with id "7" gives "Item7".
		return className + id;
	}
}
