// Working replacement of the panels library's SecureBeanTableFormat, which no package registry
// serves; written from the program's calls. Glazedlists' BeanTableFormat reads and writes the
// bean properties.
package com.garrafen.panels;

import ca.odell.glazedlists.impl.beans.BeanTableFormat;

import com.garrafen.panels.util.IdentityHashSet;
import com.garrafen.swingpack.Creative;

import java.util.Set;

/**
 * A bean table format whose editing can be switched off. Editing a null row (the blank new row
 * of an editor) creates a bean with the class's no-arg constructor, if creating is allowed; a bean
 * created so stays editable while editing is off. Nothing is editable until allowed.
 */
public class SecureBeanTableFormat<T> extends BeanTableFormat<T> implements Creative, CreateSecurable, EditSecurable {
	private final Class<T> beanClass;
	private final Set<T> created = new IdentityHashSet<T>();
	private boolean allowCreate;
	private boolean allowEdit;

	public SecureBeanTableFormat(Class<T> beanClass, String[] propertyNames, String[] columnLabels, boolean[] editable) {
		super(beanClass, propertyNames, columnLabels, editable);
		this.beanClass = beanClass;
	}

	public SecureBeanTableFormat(Class<T> beanClass, String[] propertyNames, String[] columnLabels) {
		super(beanClass, propertyNames, columnLabels);
		this.beanClass = beanClass;
	}

	public void setAllowCreate(boolean allowCreate) {
		this.allowCreate = allowCreate;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public Object create() {
		try {
			return beanClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException("Cannot create " + beanClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot create " + beanClass.getName(), e);
		}
	}

	@Override
	public boolean isEditable(T baseObject, int column) {
		final boolean allowed = baseObject == null ? allowCreate : allowEdit || created.contains(baseObject);
		return allowed && super.isEditable(baseObject, column);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T setColumnValue(T baseObject, Object editedValue, int column) {
		T bean = baseObject;
		if (bean == null) {
			if (!allowCreate) {
				return null;
			}
			bean = (T) create();
			created.add(bean);
		}
		return super.setColumnValue(bean, editedValue, column);
	}
}
