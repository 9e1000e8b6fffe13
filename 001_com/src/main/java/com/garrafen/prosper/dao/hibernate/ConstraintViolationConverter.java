/*
 * Defines the contract for turning a database constraint violation into a ValidationException.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.util.ValidationException;

import org.hibernate.exception.ConstraintViolationException;

public interface ConstraintViolationConverter {
    ValidationException convert(ConstraintViolationException e, Object sourceObject);
}
