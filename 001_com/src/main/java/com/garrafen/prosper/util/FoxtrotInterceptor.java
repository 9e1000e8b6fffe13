package com.garrafen.prosper.util;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.EventQueue;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class FoxtrotInterceptor implements MethodInterceptor {

    public Object invoke(final MethodInvocation methodInvocation)
            throws Throwable {
        if (EventQueue.isDispatchThread()) {
            try {
                return Worker.post(new Task() {
                    public Object run() throws Exception {
                        try {
                            return methodInvocation.proceed();
                        }
                        catch (Throwable t) {
                            throw new Exception(t);
                        }
                    }
                });
            }
            catch (Exception e) {
                throw e.getCause() != null ? e.getCause() : e; // unwrap
            }
        } else {
            return methodInvocation.proceed();
        }
    }
}
