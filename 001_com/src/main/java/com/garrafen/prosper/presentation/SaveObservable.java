/*
 * Contract for objects that let action listeners register and unregister for save events.
 */
package com.garrafen.prosper.presentation;

import java.awt.event.ActionListener;

public interface SaveObservable {
	void addSaveListener(ActionListener listener);

	void removeSaveListener(ActionListener listener);
}
