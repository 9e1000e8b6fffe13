/*
 * Generic editor window that shows a RichEditorBuilder panel and exposes a
 * DeleteSaveCapableService. The builder's save button is wired to RichDeleteSaveAction, which uses
 * that service through this window. Its cancel button is wired to CloseAction. The constructor
 * assigns the builder before initComponents and initEventHandling, because both read it. The
 * no-argument constructor sets no builder and adds no panel; getDefault and findInstance return
 * such an empty window.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.panels.util.AutofitTableColumns;
import com.garrafen.prosper.facade.DeleteSaveCapableService;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.presentation.DeleteSaveServiceAware;

import java.awt.BorderLayout;
import java.util.List;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class EditorTopComponent<T extends Persistent> extends TopComponent
	implements DeleteSaveServiceAware<T>
{
	private static final String PREFERRED_ID = "EditorTopComponent";

	private RichEditorBuilder<T> builder;

  private DeleteSaveCapableService<T> deleteSaveService;

	public EditorTopComponent(String name, 
		RichEditorBuilder<T> builder, DeleteSaveCapableService<T> service) {
		this.builder = builder;
    this.deleteSaveService = service;
    initComponents();
		setName(name);
		// File › Simpan sebagai XLS saves the table of the window that is active
		setActivatedNodes(new Node[] {new SaveXlsNode(builder.getTable())});
		initEventHandling();
	}

	private void initEventHandling() {
		// Save passes both the builder and this window, so the action can read the service and
		// close the window.
		this.builder.addSaveHandler(new RichDeleteSaveAction<T, EditorTopComponent<T>>(
			this.builder, this));
		this.builder.addCancelHandler(new CloseAction(this));
	}


	public EditorTopComponent() {}


  private void initComponents() {
		setLayout(new BorderLayout());
		add(builder.getMainPanel(), BorderLayout.CENTER);
	}

	/**
	 * Replaces the table's rows and resizes its columns to fit.
	 * @param coll the rows
	 */
	public void setList(List<T> coll) {
		this.builder.setList(coll);
		// Runs after the rows are replaced so the column widths fit the new content.
		AutofitTableColumns.autoResizeTable(builder.getTable());
	}

	public static EditorTopComponent getDefault() {
		return new EditorTopComponent();
	}

	/**
	 * Returns the window registered under PREFERRED_ID when it is an EditorTopComponent. When none
	 * is found or it has another type, a warning is logged and a new empty window is returned.
	 */
	public static EditorTopComponent findInstance() {
		TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
		if (win == null) {
			ErrorManager.getDefault().log(ErrorManager.WARNING,
					"Cannot find Editor component. It will not be located properly in the window system.");
			return getDefault();
		}
		if (win instanceof EditorTopComponent) {
			return (EditorTopComponent) win;
		}
		ErrorManager.getDefault().log(
				ErrorManager.WARNING,
				"There seem to be multiple components with the '"
                + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");

		return getDefault();
	}

	public int getPersistenceType() {
		// The window system never stores this window across sessions.
		return TopComponent.PERSISTENCE_NEVER;
	}

	protected String preferredID() {
		return PREFERRED_ID;
	}

  @Override
  public DeleteSaveCapableService<T> getDeleteSaveCapableService() {
    return this.deleteSaveService;
  }
}
