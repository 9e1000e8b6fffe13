/*
 * Starts the HTTP server like its superclass but, when the port is taken, retries on the next port
 * up until a bind succeeds.
 */
package com.garrafen.prosper.spring;

import java.io.IOException;
import java.net.BindException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.remoting.support.SimpleHttpServerFactoryBean;

public class AutoPortSimpleHttpServerFactoryBean extends SimpleHttpServerFactoryBean {
    private static final Logger log = Logger.getLogger(AutoPortSimpleHttpServerFactoryBean.class.getName());

    /**
     * Last port passed to setPort, so a retry can step it by one.
     */
    private int currentPort;

    @Override
    public void setPort(int port) {
        super.setPort(port);
        currentPort = port;
    }

    @Override
    public void afterPropertiesSet() throws IOException {
        // For example, if 8080 is in use, the BindException is logged and 8081 is tried. Any other
        // IOException leaves the loop and propagates.
        while (true) {
            try {
                super.afterPropertiesSet();
                break;
            } catch (BindException e) {
                log.log(Level.INFO, "Port " + currentPort + " is in use.", e);
                setPort(currentPort + 1);
            }
        }
    }
}
