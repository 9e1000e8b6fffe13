/*
 * Switches a set of components between their own font sizes and one shared large size, driven by a
 * check box. The constructor records each component's current font size. After install, each
 * action on the box resizes every recorded component to the large size when the box is selected,
 * or back to its recorded size when it is not. This continues until uninstall removes the
 * listener.
 */
package com.garrafen.prosper.util;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class BigFontSupport {
    /**
     * Weak keys let a component be garbage collected while still recorded; its entry then drops
     * out of the map.
     */
    private final Map<JComponent, Integer> originalSizeMap = new WeakHashMap<JComponent, Integer>();
    private JCheckBox checkBox;
    private int bigSize;
    private ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            for (Map.Entry<JComponent, Integer> en : originalSizeMap.entrySet()) {
                JComponent component = en.getKey();
                if (component == null) continue;
                if (checkBox.isSelected()) resizeFont(component, bigSize);
                else {
                    Integer originalSize = en.getValue();
                    assert originalSize != null : "originalSize != null";
                    resizeFont(component, originalSize);
                }
            }
        }
    };

    public BigFontSupport(int bigSize, JCheckBox checkBox, JComponent... components) {
        this.bigSize = bigSize;
        this.checkBox = checkBox;
        for (JComponent component : components) {
            originalSizeMap.put(component, component.getFont().getSize());
        }
    }

    public void install() {
        checkBox.addActionListener(listener);
    }

    public void uninstall() {
        checkBox.removeActionListener(listener);
    }

    /** Changes the font size, keeping its name and style. */
    private void resizeFont(JComponent component, int size) {
        component.setFont(new Font(component.getFont().getName(), component.getFont().getStyle(), size));
    }
}
