package com.garrafen.prosper.ui.helper;

import java.awt.Component;
import java.awt.Container;

/**
 * Enables or disables a container together with every component inside it, at any depth.
 */
public final class ContainerUtil {

	private ContainerUtil() {
	}

	public static void enable(Container container) {
		setEnabled(container, true);
	}

	public static void disable(Container container) {
		setEnabled(container, false);
	}

	private static void setEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}
}
