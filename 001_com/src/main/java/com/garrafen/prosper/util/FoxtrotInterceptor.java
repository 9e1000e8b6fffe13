/*
 * Method interceptor that, when called on the event dispatch thread, runs the invocation on a
 * Foxtrot worker thread with Worker.post, which keeps pumping events while the caller waits, and
 * returns its result. Calls from any other thread proceed directly.
 */
package com.garrafen.prosper.util;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.EventQueue;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class FoxtrotInterceptor implements MethodInterceptor {

    static {
        // foxtrot's default pump reaches into java.awt by reflection, which Java 9+ refuses
        Worker.setEventPump(new foxtrot.pumps.QueueEventPump());
    }

    public Object invoke(final MethodInvocation methodInvocation)
            throws Throwable {
        if (EventQueue.isDispatchThread()) {
            // the caller's paused property change events stay paused on the worker thread
            final boolean paused = PausablePropertyChangeSupport.isPaused();
            try {
                return Worker.post(new Task() {
                    public Object run() throws Exception {
                        PausablePropertyChangeSupport.setPause(paused);
                        try {
                            return methodInvocation.proceed();
                        }
                        catch (Throwable t) {
                            // Task.run may only throw Exception, so any Throwable, including an
                            // Error, is wrapped here and unwrapped below, letting the caller see
                            // the method's own throwable.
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
