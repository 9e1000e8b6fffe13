/*
 * Builds and shows an editable table of all giros and saves edits in the background. displayFrame
 * gets the table editor from buildBuilder, wraps it in a frame and attaches save and cancel
 * handlers. SaveListener disables the buttons, collects changed rows and hands them to SaveWorker
 * on the executor. SaveWorker persists them through the facade and, on the event thread, closes
 * the window on success or shows validation errors, restoring buttons and cursor in every case.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * This is the UI for inspecting,updating and creating Giro data. 
 */
@SuppressWarnings("serial")
public class GiroEditorUi {

	private static final Logger log = Logger.getLogger(GiroEditorUi.class.getName());
	private boolean allowUpdate;
	private Executor executor;
	private SessionFacade facade;
	
	public GiroEditorUi(boolean allowUpdate,SessionFacade facade){
		// This executor runs at most one task at a time and queues the rest without bound, so
		// consecutive saves run one after another; with a core size of zero, its single thread
		// ends once the queue is empty.
		this(allowUpdate,facade,new ThreadPoolExecutor(0,1,0L,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>()));		
	}
	
	public GiroEditorUi(boolean allowUpdate,SessionFacade facade,Executor executor){
		this.allowUpdate = allowUpdate;
		this.executor = executor;
		this.facade = facade;
	}
	
	public void displayFrame(){
		final RichEditorBuilder<Giro> builder = buildBuilder();
		final JFrame window = builder.toFrame();
		window.pack();
		window.setVisible(true);
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		                         				
		builder.addSaveHandler(new SaveListener(builder,window));
		builder.addCancelHandler(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {				
				window.dispose();
			}		
		});
	}
	
	public RichEditorBuilder<Giro> buildBuilder(){
		// The three arrays are parallel, nine entries each: property names, their column headers
		// and one flag per column. Changing a column means editing all three at the same position.
		RichEditorBuilder<Giro> builder = new RichEditorBuilder<Giro>(Giro.class,				
				new String[]{"maturity","issueDate","number","bank","issuer","amount","selfIssued","city","accountNo"},
				new String[]{"Jatuh Tempo","Tanggal Terbit","Nomor","Bank","Pembuat","Jumlah","Buatan Sendiri","Kota","No. AC"},
				new boolean[]{true,true,true,true,true,true,true,true,true}
		);
		builder.setAllowDelete(false);
		builder.setAllowCreate(true);
		builder.setAllowEdit(allowUpdate);
		builder.getTable().setCellSelectionEnabled(true);
		builder.setEnterAsTab(true);
		// The rows come from the session facade held by SpringSingleton; the facade passed to the
		// constructor is used only for saving.
		builder.setList(SpringSingleton.getSessionFacade().findAllGiros());
		return builder;
	}
	
	private class SaveListener implements ActionListener{

		private final RichEditorBuilder<Giro> builder;
		private final Window window;
		
		SaveListener(RichEditorBuilder<Giro> builder,Window window){
			this.builder = builder;
			this.window = window;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<Giro> newAccounts = new ArrayList<Giro>();
			List<Giro> updated = new ArrayList<Giro>(builder.getUpdated());
			
			builder.getSaveButton().setEnabled(false);
			builder.getCancelButton().setEnabled(false);
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Rows without an id are the ones being created; they are remembered so their ids can
			// be cleared if the save is rejected.
			for(Giro account: updated){
				if(account.getId()==null)
					newAccounts.add(account);
			}
			// A SwingWorker is a Runnable, so handing it to the executor instead of calling
			// execute() runs doInBackground on the executor's thread; done is still delivered on
			// the event thread.
			executor.execute(new SaveWorker(this,updated,newAccounts,facade));
		}
		
	}

	private static class SaveWorker extends SwingWorker<Object,Object>{

		private final List<Giro> updated;
		private final List<Giro> newAccounts;
		private SaveListener listener;
		private SessionFacade facade;
				
		
		SaveWorker(SaveListener listener,
				List<Giro> updated, 
				List<Giro> newAccounts,
				SessionFacade facade){
			this.listener = listener;
			this.updated = updated;
			this.newAccounts = newAccounts;
			this.facade = facade;
		}
		
		@Override
		public Object doInBackground() throws ValidationException{
			facade.saveAllWithReplication(updated);
			return true;			
		}
		
		@Override
		public void done(){
			try {
				get();
				listener.window.dispose();
			} catch (InterruptedException ex) {
				throw new ProsperInternalException(ex);
			} catch (ExecutionException ex) {
				Throwable cause = ex.getCause();
				// On a validation failure, any ids the save assigned to new rows are reset to null
				// so a retry treats those rows as new again; any other failure is rethrown
				// unchecked.
				if(cause instanceof ValidationException){					
					for(Giro account: newAccounts){
						if(account.getId()!=null){
							account.setId(null);
						}
					}
					log.log(Level.FINE, "user save action is cancelled because the account is not valid.",ex);
					JOptionPane.showMessageDialog(listener.window,cause.getMessage(),"Validasi",JOptionPane.ERROR_MESSAGE);					
				}
				else{
					throw new ProsperInternalException(ex);	
				}
			} finally{
				listener.builder.getSaveButton().setEnabled(true);
				listener.builder.getCancelButton().setEnabled(true);
				listener.window.setCursor(Cursor.getDefaultCursor());
			}
			super.done();
		}
	}
}
