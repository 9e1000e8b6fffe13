/*
 * Keeps an EventList of types in step with the inventory name in the first column of the table's
 * selected row. install() attaches listeners to the table's current selection model and table
 * model, plus property listeners that move those hooks when either model is replaced; uninstall()
 * detaches all four. Each selection or model event rereads the selected row, passes it through
 * convertRowIndex, reads the name from flowTableModel, and replaces the types with the finder's
 * types for that name. Only a single selected row is considered.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.EventList;

import com.garrafen.prosper.util.InventoryFinder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * TODO buat support untuk multi selection;
 *
 * @param <T> the table model
 */
public class InventoryTypeSelector<T extends AbstractTableModel & InventoryFinderAware> {

  private T flowTableModel;
  private JTable table;
  private InventoryFinder finder;
  private ListSelectionListener selectionListener;
  private TableModelListener tableModelListener;
  private EventList<String> types;
  private PropertyChangeListener selectionModelPcl;
  private PropertyChangeListener tableModelPcl;

  public InventoryTypeSelector(final T flowTableModel,
      final EventList<String> types, final JTable table) {
    super();

    // The finder starts as the model's own and can be replaced through setFinder; while it is
    // null, the types are only cleared.
    finder = flowTableModel.getInventoryFinder();
    this.flowTableModel = flowTableModel;
    this.types = types;
    this.table = table;
  }

  public InventoryTypeSelector<T> install() {
    selectionListener = createSelectionListener();
    tableModelListener = createTableModelListener();
    // Moves the selection listener from the old selection model to the new one when the table's
    // selection model is replaced.
    selectionModelPcl = new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        final ListSelectionModel oldModel =
            (ListSelectionModel) evt.getOldValue();
        final ListSelectionModel newModel =
            (ListSelectionModel) evt.getNewValue();

        if (oldModel != null) {
          oldModel.removeListSelectionListener(selectionListener);
        }

        if (newModel != null) {
          newModel.addListSelectionListener(selectionListener);
        }
      }
    };
    tableModelPcl = new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        final TableModel oldModel = (TableModel) evt.getOldValue();
        final TableModel newModel = (TableModel) evt.getNewValue();

        if (oldModel != null) {
          oldModel.removeTableModelListener(tableModelListener);
        }

        if (newModel != null) {
          newModel.addTableModelListener(tableModelListener);
        }
      }
    };
    table.addPropertyChangeListener("selectionModel", selectionModelPcl);
    table.addPropertyChangeListener("model", tableModelPcl);

    // The property listeners only react to later replacements, so the models present now are
    // hooked directly.
    table.getSelectionModel().addListSelectionListener(selectionListener);
    table.getModel().addTableModelListener(tableModelListener);
    return this;
  }

  /**
   * Removes the same listener instances install() created, so it must follow install().
   */
  public void uninstall() {
    table.removePropertyChangeListener("selectionModel", selectionModelPcl);
    table.removePropertyChangeListener("model", tableModelPcl);
    table.getSelectionModel().removeListSelectionListener(selectionListener);
    table.getModel().removeTableModelListener(tableModelListener);
  }

  public void setFinder(InventoryFinder finder) {
    // The assertion only runs when assertions are enabled; otherwise a null finder is stored and
    // lookups are skipped.
    assert finder != null : "finder != null";
    this.finder = finder;
  }

  protected ListSelectionListener createSelectionListener() {
    return new SelectionListener();
  }

  /**
   * The same class serves both roles, but this creates a second instance separate from the
   * selection listener.
   */
  protected TableModelListener createTableModelListener() {
    return new SelectionListener();
  }

  protected void selectedInventoryChanged(int rowIndex) {
    // getSelectedRow gives -1 when nothing is selected, so no selection or an out-of-range row
    // clears the types.
    if (rowIndex >= 0 && rowIndex < flowTableModel.getRowCount()) {
      // Column 0 is read as the inventory name and cast to String.
      final String inventoryName = (String) flowTableModel.getValueAt(rowIndex, 0);
      selectedInventoryChanged(inventoryName);
    } else {
      selectedInventoryChanged((String) null);
    }
  }

  protected void selectedInventoryChanged(String inventoryName) {
    // The list is cleared first, so it ends up empty when the name or finder is null or findTypes
    // returns null.
    types.clear();
    if (inventoryName != null && finder != null) {
      final String[] strings = finder.findTypes(inventoryName);
      if (strings != null) {
        types.addAll(Arrays.asList(strings));
      }
    }
  }

  /**
   * Returns the row unchanged; being protected, a subclass can override it to map a table row to a
   * row of flowTableModel.
   */
  protected int convertRowIndex(int row) {
    return row;
  }

  private class SelectionListener implements ListSelectionListener,
      TableModelListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
      // Intermediate events during a drag are skipped; the final event does the lookup.
      if (e.getValueIsAdjusting()) {
        return;
      }
      // the event's first index is the start of the changed range, not the selected row
      final int row = convertRowIndex(table.getSelectedRow());
      selectedInventoryChanged(row);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
      // Any model change, such as an edit to the selected row's name or a deleted row, rereads the
      // selection so the types follow it.
      final int row = convertRowIndex(table.getSelectedRow());
      selectedInventoryChanged(row);
    }
  }
}
