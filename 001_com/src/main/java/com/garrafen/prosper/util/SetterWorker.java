package com.garrafen.prosper.util;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingWorker;

/**
 * Runs doInBackground off the event thread and hands a successful result to setObjects on the
 * event thread. A failure is logged and shown to the user, naming the job.
 */
public abstract class SetterWorker<T> extends SwingWorker<T, T> {

    private static final Logger log = Logger.getLogger(SetterWorker.class.getName());

    private final String name;

    private JWindow progressWindow;

    protected SetterWorker(String name) {
        this(false, name);
    }

    /**
     * @param showProgress true shows a small window with the name and a busy bar while the job runs
     */
    protected SetterWorker(boolean showProgress, String name) {
        this.name = name;
        if (showProgress) {
            addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // State events reach listeners on the event thread, STARTED before done().
                    if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == StateValue.STARTED) {
                        removePropertyChangeListener(this);
                        showProgressWindow();
                    }
                }
            });
        }
    }

    private void showProgressWindow() {
        if (isDone()) return;
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        panel.add(new JLabel(name), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        progressWindow = new JWindow();
        progressWindow.setContentPane(panel);
        progressWindow.pack();
        progressWindow.setLocationRelativeTo(null);
        progressWindow.setVisible(true);
    }

    @Override
    protected void done() {
        try {
            // done runs on the event thread after the work ends, so get() returns at once;
            // setObjects only sees a successful result.
            setObjects(get());
        } catch (InterruptedException e) {
            log.log(Level.FINE, "interrupted", e);
        } catch (ExecutionException e) {
            log.log(Level.SEVERE, "cannot get objects", e);
            JOptionPane.showMessageDialog(null,
                    MessageFormat.format("Tidak dapat melakukan {0}. Silakan coba beberapa saat lagi.", name),
                    MessageFormat.format("Kesalahan - {0}", name), JOptionPane.ERROR_MESSAGE);
        } finally {
            if (progressWindow != null) {
                progressWindow.dispose();
                progressWindow = null;
            }
        }
        super.done();
    }

    protected abstract void setObjects(T objects);
}
