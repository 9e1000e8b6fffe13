/*
 * Maps an entity class name and property name to a label.
 */
package com.garrafen.prosper.exposition;

public interface PropertyNameConverter {
	String convert(String entityName, String propertyName);
}
