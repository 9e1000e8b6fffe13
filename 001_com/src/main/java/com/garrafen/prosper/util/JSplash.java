package com.garrafen.prosper.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Startup splash: an image with the version written in its lower right corner and, below it, a
 * progress bar. May be called from any thread; the window is changed on the event thread, in call
 * order.
 */
public class JSplash {
    private final JWindow window = new JWindow();
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final boolean messages;
    private final boolean percent;

    /**
     * @param progress whether the progress bar is shown
     * @param messages whether the bar shows the message given with each progress step
     * @param percent whether the bar shows the progress as a percentage
     */
    public JSplash(URL url, boolean progress, boolean messages, boolean percent,
            final String versionString, final Font versionStringFont, final Color versionStringColor) {
        this.messages = messages;
        this.percent = percent;
        JLabel imageLabel = new JLabel(new ImageIcon(url)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (versionString == null) return;
                g.setFont(versionStringFont);
                g.setColor(versionStringColor);
                FontMetrics metrics = g.getFontMetrics();
                g.drawString(versionString, getWidth() - metrics.stringWidth(versionString) - 4,
                        getHeight() - metrics.getDescent() - 4);
            }
        };
        window.getContentPane().add(imageLabel, BorderLayout.CENTER);
        if (progress) {
            progressBar.setStringPainted(messages || percent);
            progressBar.setString("");
            window.getContentPane().add(progressBar, BorderLayout.SOUTH);
        }
    }

    public void splashOn() {
        onEventThread(new Runnable() {
            public void run() {
                window.pack();
                window.setLocationRelativeTo(null);
                window.setVisible(true);
            }
        });
    }

    public void splashOff() {
        onEventThread(new Runnable() {
            public void run() {
                window.dispose();
            }
        });
    }

    /**
     * @param value from 0 to 100
     */
    public void setProgress(final int value, final String message) {
        onEventThread(new Runnable() {
            public void run() {
                progressBar.setValue(value);
                StringBuilder text = new StringBuilder();
                if (messages && message != null) text.append(message);
                if (percent) text.append(text.length() == 0 ? "" : " ").append(value).append('%');
                progressBar.setString(text.toString());
            }
        });
    }

    private static void onEventThread(Runnable runnable) {
        if (EventQueue.isDispatchThread()) runnable.run();
        else EventQueue.invokeLater(runnable);
    }
}
