package com.garrafen.prosper.presentation;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Encapsulates enter-as-tab support within given component.
 * <br>This works by modifying component's focus traversal keys
 * <br>This class cannot be instantiated
 */
public class EnterAsTabSupport {

	private EnterAsTabSupport() {
	}

	/**
	 * Installs enter-as-tab support for given component
	 *
	 * @param component
	 *          JComponent for which to install enter as tab support
	 */
	public static void install(final JComponent component) {
		// Copied because getFocusTraversalKeys returns an unmodifiable set; the existing keys,
		// such as Tab, stay in place.
		final Set<AWTKeyStroke> keys=new HashSet<>(
				component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		keys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		// Applies to this component only; Enter then moves focus forward.
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
	}
}
