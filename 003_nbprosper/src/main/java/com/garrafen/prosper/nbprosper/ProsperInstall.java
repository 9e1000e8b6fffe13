/*
 * Runs the application's startup when the NetBeans module is restored, then installs the look and
 * registers sale, sale-return, purchase and purchase-return edit listeners with the EditorManager
 * bean. The Swing part always runs on the event dispatch thread, and restored returns only after
 * it has finished.
 */
package com.garrafen.prosper.nbprosper;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.editor.PurchaseEditListener;
import com.garrafen.prosper.editor.PurchaseReturnEditListener;
import com.garrafen.prosper.editor.SaleEditListener;
import com.garrafen.prosper.editor.SaleReturnEditListener;
import com.garrafen.prosper.util.Appearance;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.Startup;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.openide.modules.ModuleInstall;

public class ProsperInstall extends ModuleInstall {

	/**
	 * ModuleInstall instances are serializable, so a fixed version id is declared.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void restored() {
		// Runs first, on the calling thread, before any Swing work is queued.
		new Startup().run();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Appearance.install();
				EditorManager editorManager =
						(EditorManager) SpringSingleton.getBean(EditorManager.class);
				editorManager.addEditListener(new SaleEditListener(true, false, true, true));
				editorManager.addEditListener(new SaleReturnEditListener(true, false, true, true));
				editorManager.addEditListener(new PurchaseEditListener(true, false, true, true));
				editorManager.addEditListener(new PurchaseReturnEditListener(true, false, true, true));
			}

		};
		// invokeAndWait throws an Error when called from the dispatch thread itself, so the
		// runnable is run inline there. From any other thread the call blocks until the listeners
		// are registered.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			try {
				EventQueue.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				throw new ProsperInternalException(e);
			} catch (InvocationTargetException e) {
				throw new ProsperInternalException(e);
			}
		}
	}

}
