// Working replacement of SwingFX's PerformanceInfiniteProgressPanel, which no package registry
// serves, written from the program's calls: a glass pane that, while started, veils the window,
// swallows its mouse and key input and turns a ring of bars.
package net.java.swingfx.waitwithstyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.Timer;

public class PerformanceInfiniteProgressPanel {
    private static final int BARS = 12;
    private int step;

    private final JComponent component = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(new Color(255, 255, 255, 150));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(getWidth() / 2, getHeight() / 2);
            for (int i = 0; i < BARS; i++) {
                int age = (step - i + BARS) % BARS;
                g2.setColor(new Color(0, 0, 0, 255 - age * 200 / BARS));
                g2.fillRoundRect(10, -3, 20, 6, 6, 6);
                g2.rotate(2 * Math.PI / BARS);
            }
            g2.dispose();
        }
    };

    private final Timer timer = new Timer(80, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            step = (step + 1) % BARS;
            component.repaint();
        }
    });

    public PerformanceInfiniteProgressPanel() {
        component.setOpaque(false);
        component.setVisible(false);
        component.addMouseListener(new MouseAdapter() {
        });
        component.addMouseMotionListener(new MouseAdapter() {
        });
        component.addKeyListener(new KeyAdapter() {
        });
        component.setFocusable(true);
    }

    public JComponent getComponent() {
        return component;
    }

    public void start() {
        component.setVisible(true);
        component.requestFocusInWindow();
        timer.start();
    }

    public void stop() {
        timer.stop();
        component.setVisible(false);
    }
}
