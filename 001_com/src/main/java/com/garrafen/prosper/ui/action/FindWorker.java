/*
 * Base SwingWorker for background lookups that return a collection. Subclasses supply
 * doInBackground and findDone. The final done method fetches the result with get() on the event
 * thread and routes it either to findDone or to one of two overridable error handlers, which log
 * and show a message naming the title.
 */
package com.garrafen.prosper.ui.action;

import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public abstract class FindWorker<T> extends SwingWorker<Collection<T>,Collection<T>> {

	private static final Logger log = Logger.getLogger(FindWorker.class.getName());
	private String title;
	
	protected FindWorker(String title){
		this.title = title;
	}
		
	@Override
	protected final void done() {
		try {
			@SuppressWarnings("unchecked")
			Collection<T> coll = get();
			findDone(coll);
		} catch (InterruptedException e) {
			handleInterruptedException(e);
		} catch (ExecutionException e) {
			handleExecutionException(e);
		}		
	}
	
	protected void handleExecutionException(ExecutionException e){
		log.log(Level.SEVERE,"cannot find "+title,e);							
		JOptionPane.showMessageDialog(null,"Tidak dapat mengambil data "+title);			
	}
	
	protected void handleInterruptedException(InterruptedException e){
		log.log(Level.FINE,"interrupted",e);							
		JOptionPane.showMessageDialog(null,"Pekerjaan diinterupsi");				
	}
	
	protected abstract void findDone(Collection<T> items);
}
