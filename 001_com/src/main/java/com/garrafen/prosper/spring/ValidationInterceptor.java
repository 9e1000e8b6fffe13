package com.garrafen.prosper.spring;

import com.garrafen.prosper.hibernate.ConstraintViolationException;
import com.garrafen.prosper.util.ValidationException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Turns the Hibernate-layer ConstraintViolationException into ValidationException for callers. All
 * other exceptions pass through unchanged.
 */
public class ValidationInterceptor implements MethodInterceptor {

    public Object invoke(MethodInvocation invocation) throws Throwable {
        try {
            return invocation.proceed();
        } catch (ConstraintViolationException e) {
            // Carries over the original cause, the columns and the value, not the caught exception
            // itself.
            throw new ValidationException(e.getMessage(), e.getCause(), e.getColumns(), e.getValue());
        }
    }
}
