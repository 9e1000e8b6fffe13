/*
 * Turns an object into text by reading its bean properties with Commons BeanUtils and writing one
 * "label: value" line for each property the PropertyNameConverter gives a label, in sorted
 * property-name order. It then recurses into the child properties the object names, if it is
 * ChildrenPropertyNameable. The digest is the result of DigestSupport's sha on that text, so
 * objects with equal labelled values and children give equal digests. A converter must be set
 * before either public method is called.
 */
package com.garrafen.prosper.exposition;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.ChildrenPropertyNameable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class PropertyExpositor implements Expositor {
	private PropertyNameConverter propertyNameConverter;
	private final DigestSupport digestSupport = new DigestSupport();
	public void setPropertyNameConverter(
			PropertyNameConverter propertyNameConverter) {
		this.propertyNameConverter = propertyNameConverter;
	}
	public String expounds(Object persistent) {
		StringBuilder sb = new StringBuilder(100);
		expounds(persistent, sb);
		return sb.toString();
	}
	public String digest(Object persistent) {
		return digestSupport.sha(expounds(persistent));
	}
	
	private void expounds(Object persistent, StringBuilder sb) {
		if (persistent == null)
			return;
		String entity = persistent.getClass().getName();
		Map map;
		try {
			map = PropertyUtils.describe(persistent);
		} catch (IllegalAccessException e) {
			throw new ProsperInternalException(e);
		} catch (InvocationTargetException e) {
			throw new ProsperInternalException(e);
		} catch (NoSuchMethodException e) {
			throw new ProsperInternalException(e);
		}
		
		List<String> propertyNames = new ArrayList<String>(map.keySet());
		// Sorting makes the output independent of the map's iteration order, so the same values
		// always yield the same text and digest.
		Collections.sort(propertyNames);
		for (String name : propertyNames) {
			String descriptiveName = propertyNameConverter.convert(entity,
					name);
			// A null label means the converter has no label for this property, so the property is
			// left out of the text.
			if (descriptiveName == null)
				continue;
			sb.append(descriptiveName);
			sb.append(": ");
			sb.append(map.get(name));
			sb.append('\n');
		}

		if (persistent instanceof ChildrenPropertyNameable) {
			ChildrenPropertyNameable nameable = (ChildrenPropertyNameable) persistent;
			String[] childrenPropertyNames = nameable.getChildrenPropertyNames();
			// Children are read from the same described map, so each name must be a readable
			// property; a name absent from the map gives null and is skipped. Children come after
			// all labelled lines, each preceded by blank lines; a collection is expanded element
			// by element, and a null element writes nothing.
			for (String childrenPropertyName : childrenPropertyNames) {
				Object children = map.get(childrenPropertyName);
				if (children == null)
					continue;
				sb.append('\n');
				if (children instanceof Collection) {
					Collection collection = (Collection) children;
					for (Object element : collection) {
						sb.append('\n');
						expounds(element, sb);
					}
				} else {
					sb.append('\n');
					expounds(children, sb);
				}
			}
		}
	}
}
