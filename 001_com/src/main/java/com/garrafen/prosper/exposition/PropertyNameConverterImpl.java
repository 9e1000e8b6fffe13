/*
 * Looks up labels in a properties resource loaded once at construction, with keys of the form
 * "entity_property". If the class itself has no key, the lookup moves on to its interfaces and
 * superclasses until a key matches.
 */
package com.garrafen.prosper.exposition;

import com.garrafen.prosper.ProsperInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Queue;

import org.apache.commons.io.IOUtils;

public class PropertyNameConverterImpl implements PropertyNameConverter {
	private Properties properties = new Properties();

	public PropertyNameConverterImpl() {
		InputStream stream = null;
		try {
			stream = PropertyNameConverterImpl.class.getResourceAsStream("PropertyNameConverterImpl.properties");
			properties.load(stream);
		} catch (IOException e) {
			throw new ProsperInternalException(e);
		} finally {
			IOUtils.closeQuietly(stream);
		}
	}
	
	public String convert(String entityName, String propertyName) {
		Queue<String> queue = new LinkedList<String>();
		queue.add(entityName);
		String value;
		while (true) {
			String currentEntityName = queue.remove();
			String key = currentEntityName + '_' + propertyName;
			value = properties.getProperty(key);
			if (value != null)
				return value;
				
			Class<?> entityClass;
			try {
				// Queued names come from Class.getName, so they load with forName; the entity name
				// passed in must itself be a loadable class name, or ProsperInternalException is
				// thrown.
				entityClass = Class.forName(currentEntityName);
			} catch (ClassNotFoundException e) {
				throw new ProsperInternalException(e);
			}
			for (Class<?> interfaceClass : entityClass.getInterfaces()) {
				queue.add(interfaceClass.getName());
			}
			Class<?> superClass = entityClass.getSuperclass();
			if (!Object.class.equals(superClass) && superClass != null)
				queue.add(superClass.getName());
			
			if (queue.isEmpty())
				break;
		}
		return value;
	}

}
