/*
 * Swing action that resends the records selected in an editor. Each firing passes the builder's
 * current selection to replicateSaveOrUpdateAll on the session facade.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.facade.SessionFacadeAware;
import com.garrafen.prosper.model.Persistent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RereplicateAction<T extends Persistent> extends AbstractAction {
	
	private RichEditorBuilder<T> editorBuilder;
	private SessionFacadeAware sessionFacadeAware;

	public RereplicateAction(RichEditorBuilder<T> builder, SessionFacadeAware sessionFacadeAware) {
		editorBuilder = builder;
		this.sessionFacadeAware = sessionFacadeAware;
		putValue(NAME, "Kirim Ulang");
		putValue(ACTION_COMMAND_KEY, RereplicateAction.class.getName());
	}

	/**
	 * The selection and the facade are both read when the action fires, not when it is built, so
	 * they follow the editor's and the session's current state.
	 */
	public void actionPerformed(ActionEvent e) {
		sessionFacadeAware.getSessionFacade().replicateSaveOrUpdateAll(editorBuilder.getSelectedObjects());
	}

}
