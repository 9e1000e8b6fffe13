/*
 * Attaches autocompleting combo editors to the first four columns of an inventory table and
 * refills their choice lists from an InventoryFinder. The name, code and article-number lists are
 * filled directly by setFinder. The type list is handed to an InventoryTypeSelector installed on
 * the same table and model, and setFinder passes the finder on to that selector as well. Each
 * editor holds its event list, so clearing and refilling a list changes the suggestions without
 * replacing the editor.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.garrafen.prosper.util.InventoryFinder;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Delegate class to combobox inventory table.
 */
public class InventoryComboDelegate<T extends AbstractTableModel & InventoryFinderAware> {
	private BasicEventList<String> inventoryTypes;
	private InventoryTypeSelector<T> inventoryTypeSelector;
	private final EventList<String> inventoryNames;
	private final EventList<String> inventoryCodes;
	private final EventList<String> inventoryArtNos;
	private AutoCompleteSupport.AutoCompleteCellEditor<String> nameCellEditor;
	private AutoCompleteSupport.AutoCompleteCellEditor<String> typeCellEditor;
	private AutoCompleteSupport.AutoCompleteCellEditor<String> codeCellEditor;
	private AutoCompleteSupport.AutoCompleteCellEditor<String> artNoCellEditor;

	/**
	 * Column indices 0 to 3 are fixed, so the table needs at least four columns in the order name,
	 * type, code, article number; the lists start empty, so no suggestions appear until setFinder
	 * runs.
	 */
	public InventoryComboDelegate(JTable flowTable, T flowTableModel) {
		inventoryTypes = new BasicEventList<String>();
		inventoryNames = new BasicEventList<String>();
		inventoryCodes = new BasicEventList<String>();
		inventoryArtNos = new BasicEventList<String>();
		TableColumnModel columnModel = flowTable.getColumnModel();

		// name column
		TableColumn nameColumn = columnModel.getColumn(0);
		nameCellEditor = AutoCompleteSupport.createTableCellEditor(inventoryNames);
		nameColumn.setCellEditor(nameCellEditor);

		// type column
		inventoryTypeSelector = new InventoryTypeSelector<T>(flowTableModel, inventoryTypes, flowTable).install();
		TableColumn typeColumn = columnModel.getColumn(1);
		typeCellEditor = AutoCompleteSupport.createTableCellEditor(inventoryTypes);
		typeColumn.setCellEditor(typeCellEditor);

		// code column
		codeCellEditor = AutoCompleteSupport.createTableCellEditor(inventoryCodes);
		columnModel.getColumn(2).setCellEditor(codeCellEditor);

		// art no column
		artNoCellEditor = AutoCompleteSupport.createTableCellEditor(inventoryArtNos);
		columnModel.getColumn(3).setCellEditor(artNoCellEditor);
	}

	/**
	 * Sets a new data source to be used for autocompletion.
	 *
	 * @param finder a non-null finder from where to get the autocompletion data
	 * @see com.garrafen.prosper.util.InventoryFinder
	 */
	public void setFinder(final InventoryFinder finder) {
		// Clearing before adding makes each call replace the previous suggestions rather than
		// append to them; duplicates within a finder's arrays are kept.
		inventoryNames.clear();
		inventoryCodes.clear();
		inventoryArtNos.clear();

		inventoryNames.addAll(Arrays.asList(finder.getNames()));
		inventoryCodes.addAll(Arrays.asList(finder.getCodes()));
		inventoryArtNos.addAll(Arrays.asList(finder.getArtNos()));

		// The type list is not refilled here; the selector, which received it in the constructor,
		// gets the finder instead.
		inventoryTypeSelector.setFinder(finder);
	}

	/**
	 * Equivalent to calling the constructor; the returned delegate is needed later for setFinder
	 * and for the editor getters.
	 */
	public static <T extends AbstractTableModel & InventoryFinderAware> InventoryComboDelegate<T> install(final JTable flowTable, final T flowTableModel) {
		return new InventoryComboDelegate<T>(flowTable, flowTableModel);
	}

	public AutoCompleteSupport.AutoCompleteCellEditor<String> getNameCellEditor() {
		return nameCellEditor;
	}

	public AutoCompleteSupport.AutoCompleteCellEditor<String> getTypeCellEditor() {
		return typeCellEditor;
	}

	public AutoCompleteSupport.AutoCompleteCellEditor<String> getCodeCellEditor() {
		return codeCellEditor;
	}

	public AutoCompleteSupport.AutoCompleteCellEditor<String> getArtNoCellEditor() {
		return artNoCellEditor;
	}
}
