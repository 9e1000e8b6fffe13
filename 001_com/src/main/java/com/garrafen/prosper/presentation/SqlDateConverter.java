/*
 * Converter that passes subject values through unchanged and stores any date written to it as a
 * java.sql.Date with the same time.
 */
package com.garrafen.prosper.presentation;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.util.Date;

public class SqlDateConverter extends AbstractConverter {

	public SqlDateConverter(ValueModel subject) {
		super(subject);
	}

	public Object convertFromSubject(Object subjectValue) {
		return subjectValue;
	}

	@Override
	public void setValue(Object newValue) {
		// Values that are not dates, including null, set the subject to null.
		subject.setValue(newValue instanceof Date? new java.sql.Date(((java.util.Date) newValue).getTime()) : null);
	}
}
