/*
 * Converter that passes subject values through unchanged and stores any date written to it as a
 * Timestamp with the same millisecond time.
 */
package com.garrafen.prosper.presentation;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampDateConverter extends AbstractConverter {

	public TimestampDateConverter(ValueModel subject) {
		super(subject);
	}

	public Object convertFromSubject(Object subjectValue) {
		return subjectValue;
	}

	@Override
	public void setValue(Object newValue) {
		// Anything other than a Date, including null, sets the subject to null.
		subject.setValue(newValue instanceof Date? new Timestamp(((Date) newValue).getTime()) : null);
	}
}
