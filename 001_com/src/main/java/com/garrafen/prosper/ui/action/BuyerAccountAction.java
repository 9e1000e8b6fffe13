/*
 * Opens the buyer account editor. Each invocation builds a new BuyerAccountEditorUi from the
 * allowUpdate flag and the session facade and displays its frame.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.Action;

public final class BuyerAccountAction extends AbstractFacadeAction {
	
	private static final long serialVersionUID = -790539392970506475L;
	private Executor executor = Executors.newSingleThreadExecutor();
	private boolean allowUpdate;
	
	public BuyerAccountAction(boolean allowUpdate) {
		super();
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
		putValue(Action.NAME, "Rekening");
        putValue(Action.SHORT_DESCRIPTION, "Menampilkan daftar rekening"); 
        putValue(ACTION_COMMAND_KEY, getClass().getName());
        // Fixed at construction and passed to every editor this action opens, where it controls
        // whether existing rows may be edited.
        this.allowUpdate = allowUpdate;
	}
	
	public void setExecutor(Executor executor) {
		this.executor = executor;
	}
	
	public Executor getExecutor() {
		return executor;
	}				
	
	public void actionPerformed(ActionEvent e) {
		// A fresh editor is built on every invocation, so repeated clicks open separate windows.
		new BuyerAccountEditorUi(allowUpdate, getFacade()).displayFrame();
	}

    /**
     * A public clone that wraps CloneNotSupportedException, with a message, in an unchecked
     * ProsperInternalException.
     */
    public Object clone() {
    	try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}		
    }	
}
