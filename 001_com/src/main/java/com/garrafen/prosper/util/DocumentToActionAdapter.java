package com.garrafen.prosper.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;

/**
 * Turns edits of a document into action events from a chosen source. A burst of edits gives one
 * action, fired on the event thread once the document has been quiet for the delay. Edits made
 * while disabled give none.
 */
public class DocumentToActionAdapter {
    private final EventListenerList listeners = new EventListenerList();
    private final Timer timer;
    private final DocumentListener documentListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
            changed();
        }
    };
    private Document document;
    private Object source = this;
    private boolean enabled = true;

    public DocumentToActionAdapter() {
        timer = new Timer(0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireActionPerformed();
            }
        });
        timer.setRepeats(false);
    }

    private void changed() {
        if (enabled) timer.restart();
    }

    private void fireActionPerformed() {
        ActionEvent event = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener listener : listeners.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    /**
     * Quiet time in milliseconds before the action fires.
     */
    public void setDelay(int delay) {
        timer.setInitialDelay(delay);
    }

    public void setDocument(Document document) {
        if (this.document != null) this.document.removeDocumentListener(documentListener);
        this.document = document;
        if (document != null) document.addDocumentListener(documentListener);
    }

    /**
     * The source of the fired events.
     */
    public void setSource(Object source) {
        this.source = source;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(ActionListener.class, listener);
    }
}
