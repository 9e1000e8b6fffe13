/*
 * Swing action that opens a location editor and passes it the update flag, the session facade and
 * this action's executor. The executor defaults to one single-thread executor per action, so saves
 * from every editor this action opens run one after another. setExecutor changes it only for
 * editors opened afterwards.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;

import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class LocationAction extends AbstractFacadeAction {

	private static final long serialVersionUID = -790539392970506475L;
	private Executor executor = Executors.newSingleThreadExecutor();
	private boolean allowUpdate;

	public LocationAction(boolean allowUpdate) {
		putValue(MNEMONIC_KEY, Integer.valueOf('B'));
		putValue(NAME, "Lokasi");
		putValue(SHORT_DESCRIPTION, "Menampilkan daftar lokasi");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.allowUpdate = allowUpdate;
	}

	/**
	 * Default is single thread
	 * @param executor
	 */
	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public Executor getExecutor() {
		return executor;
	}

	public void actionPerformed(ActionEvent e) {
		new LocationEditorUi(allowUpdate, getFacade(), executor).displayFrame();
	}

	public Object clone() {
		try {
			// A CloneNotSupportedException from the superclass is turned into an unchecked
			// ProsperInternalException.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}
}
