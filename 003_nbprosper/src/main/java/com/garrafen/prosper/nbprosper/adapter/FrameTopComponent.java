package com.garrafen.prosper.nbprosper.adapter;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

/**
 * Wraps a {@link javax.swing.JFrame} as a {@link TopComponent}: the frame's
 * content pane becomes the content of this top component and the top
 * component's life cycle is passed on to the frame's window listeners.
 *
 * <p>The frame must not be displayable yet, so do not call pack() or
 * setVisible(true) on it.
 */
public class FrameTopComponent<T extends JFrame> extends TopComponent {

    /**
     * Stays null after the no-arg constructor, which never calls initFrame.
     */
    private T frame;

    protected FrameTopComponent(T frame) {
        this(null, frame);
    }

    protected FrameTopComponent(Lookup lookup, T frame) {
        super(lookup);
        this.frame = frame;
        // This check runs only when assertions are enabled.
        assert !frame.isDisplayable() : "!frame.isDisplayable(). Please remove pack() and setVisible(true)";
        initFrame();
    }

    public FrameTopComponent() {
    }

    private void initFrame() {
        setLayout(new BorderLayout());
        // Adding the content pane here removes it from the frame's own root pane, so the frame no
        // longer holds it.
        add(frame.getContentPane(), BorderLayout.CENTER);
        // Closing the frame itself also closes this top component.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                FrameTopComponent.this.close();
            }
        });
        // dispose() reports windowClosed only for a displayable frame: a peer (never shown) lets
        // the frame's own save and cancel buttons close this component.
        frame.addNotify();
    }

    protected void fireWindowsEvent(WindowEvent event) {
        WindowListener[] listeners = frame.getWindowListeners();
        for (WindowListener listener : listeners) {
            switch (event.getID()) {
                case WindowEvent.WINDOW_ACTIVATED:
                    listener.windowActivated(event);
                    break;
                case WindowEvent.WINDOW_DEACTIVATED:
                    listener.windowDeactivated(event);
                    break;
                case WindowEvent.WINDOW_ICONIFIED:
                    listener.windowIconified(event);
                    break;
                case WindowEvent.WINDOW_OPENED:
                    listener.windowOpened(event);
                    break;
                default:
                    // WINDOW_CLOSED reaches the listeners through frame.dispose() in componentClosed.
                    break;
            }
        }
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        fireWindowsEvent(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED));
    }

    @Override
    protected void componentClosed() {
        super.componentClosed();
        fireWindowsEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSED));
        // frees the peer, and runs the frame's windowClosed clean-ups
        frame.dispose();
    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
        fireWindowsEvent(new WindowEvent(frame, WindowEvent.WINDOW_DEACTIVATED));
    }

    @Override
    protected void componentHidden() {
        super.componentHidden();
        fireWindowsEvent(new WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED));
    }

    @Override
    protected void componentOpened() {
        super.componentOpened();
        fireWindowsEvent(new WindowEvent(frame, WindowEvent.WINDOW_OPENED));
    }

    @Override
    protected void componentShowing() {
        super.componentShowing();
        fireWindowsEvent(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
    }

    @Override
    public boolean canClose() {
        // The window can close unless the frame uses DO_NOTHING_ON_CLOSE; any other close
        // operation allows it.
        return frame.getDefaultCloseOperation() != JFrame.DO_NOTHING_ON_CLOSE;
    }

    public T getFrame() {
        return frame;
    }

    @Override
    public int getPersistenceType() {
        // Opened only by its action, which injects the facade and loads the data first.
        return TopComponent.PERSISTENCE_NEVER;
    }
}
