package com.garrafen.prosper.spring;

import com.garrafen.prosper.dao.hibernate.ConstraintViolationConverter;
import com.garrafen.prosper.hibernate.ConstraintViolationException;
import com.garrafen.prosper.util.ValidationException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Turns the Hibernate-layer ConstraintViolationException into ValidationException for callers,
 * with the program's message for the violated key or reference. All other exceptions pass through
 * unchanged.
 */
public class ValidationInterceptor implements MethodInterceptor {

    private ConstraintViolationConverter constraintViolationConverter;

    public void setConstraintViolationConverter(ConstraintViolationConverter constraintViolationConverter) {
        this.constraintViolationConverter = constraintViolationConverter;
    }

    public Object invoke(MethodInvocation invocation) throws Throwable {
        try {
            return invocation.proceed();
        } catch (ConstraintViolationException e) {
            // Carries over the original cause, the columns and the value, not the caught exception
            // itself. The refused value, such as a used code, stands in the message.
            String message = constraintViolationConverter.convert(e, e.getValue()).getMessage();
            throw new ValidationException(message, e.getCause(), e.getColumns(), e.getValue());
        }
    }
}
