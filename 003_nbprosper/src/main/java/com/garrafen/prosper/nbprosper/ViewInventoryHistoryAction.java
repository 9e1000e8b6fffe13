/*
 * Menu entry that creates a ui.action.ViewInventoryHistoryAction and runs it with a null event.
 * Unlike the sibling view entries, it passes the EditorManager bean from SpringSingleton instead
 * of null.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ViewInventoryHistoryAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.ViewInventoryHistoryAction((EditorManager) 
			SpringSingleton.getBean(EditorManager.class)).actionPerformed(null);
	}
}
