/*
 * Creates the tracker issue off the Swing event thread: the message becomes the summary, the
 * throwable's full stack trace becomes the description, and the new issue key is the worker's
 * result.
 */
package com.garrafen.prosper.ui;

import java.io.IOException;

import javax.swing.SwingWorker;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.xmlrpc.XmlRpcException;

public class JiraPosterWorker extends SwingWorker<String, String> {

    private String message;
    private Throwable throwable;

    public JiraPosterWorker(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    protected String doInBackground() throws IOException, XmlRpcException {
        return new JiraPoster().createIssue(message, ExceptionUtils.getStackTrace(throwable));
    }

}
