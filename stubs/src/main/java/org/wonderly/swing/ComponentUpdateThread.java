// Working replacement of org.wonderly.swing's ComponentUpdateThread, which no package registry
// serves, written from the program's calls: start() disables the given component, runs construct()
// on a new thread, then on the event thread calls finished(), which enables the component again;
// getValue() gives what construct() returned.
package org.wonderly.swing;

import java.awt.Component;

import javax.swing.SwingUtilities;

public abstract class ComponentUpdateThread {
    private final Component component;
    private volatile Object value;

    public ComponentUpdateThread(Component component) {
        this.component = component;
    }

    public abstract Object construct();

    public void finished() {
        if (component != null) {
            component.setEnabled(true);
        }
    }

    public Object getValue() {
        return value;
    }

    public void start() {
        if (component != null) {
            component.setEnabled(false);
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    value = construct();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        }, getClass().getName()).start();
    }
}
