// Working replacement of the panels library's EditorBuilder, which no package registry serves;
// written from the program's calls. Glazedlists keeps the list and filters it by a search field.
package com.garrafen.panels;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.garrafen.panels.util.IdentityHashSet;
import com.garrafen.panels.util.TableEnterMovement;
import com.katalis.commons.util.IdentityCollectionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Builds an editor of a list of objects: a table over the list (through a table format), a search
 * field that filters it, and save and cancel buttons whose handlers the caller adds. The builder
 * keeps track of what the user changed: edited and new objects in {@link #getUpdated()}, removed
 * ones in {@link #getDeleted()}.
 * <p>
 * When creating is allowed the table ends with a blank row; editing it asks a writable format for
 * a new object (setColumnValue with a null object), which joins the list. Objects already in the
 * list are editable only while editing is allowed, except the ones made here. Removing (Ctrl+Delete
 * or the table's popup menu) works while deleting is allowed.
 */
public class EditorBuilder<T> {
	private final TableFormat<T> format;
	private final EventList<T> eventList = new BasicEventList<T>();
	private final FilterList<T> filterList;
	private final EventList<T> displayList;
	private final EditorTableModel tableModel = new EditorTableModel();
	protected final JTable table;
	/** Shown above the table; the search field, or what a subclass filters with. */
	protected Component filterComponent;
	private final Set<T> updated = new IdentityHashSet<T>();
	private final Set<T> deleted = new IdentityHashSet<T>();
	private final Set<T> created = new IdentityHashSet<T>();
	private final JButton saveButton = new JButton("Simpan");
	private final JButton cancelButton = new JButton("Batal");
	private final Action deleteAction = new AbstractAction("Hapus") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			deleteSelected();
		}
	};
	private boolean allowCreate;
	private boolean allowEdit;
	private boolean allowDelete;
	private boolean listening = true;
	/** Set while setList replaces the objects, which it then announces as one change. */
	private boolean replacing;
	private JPanel mainPanel;

	public EditorBuilder(Class<T> beanClass, String[] propertyNames, String[] columnLabels, boolean[] editable) {
		this(new SecureBeanTableFormat<T>(beanClass, propertyNames, columnLabels, editable));
	}

	public EditorBuilder(TableFormat<T> format) {
		this(format, new JTable(), new JTextField());
	}

	/**
	 * @param searchField may be null for no search field
	 */
	public EditorBuilder(TableFormat<T> format, JTable table, JTextField searchField) {
		this.format = format;
		this.table = table;
		this.filterComponent = searchField;
		filterList = new FilterList<T>(eventList);
		if (searchField != null) {
			filterList.setMatcherEditor(new TextComponentMatcherEditor<T>(searchField, new FormatFilterator()));
		}
		displayList = createDisplayList(filterList);
		displayList.addListEventListener(tableModel);
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				recordUpdates(e);
			}
		});
		table.setModel(tableModel);

		deleteAction.setEnabled(false);
		final KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK);
		deleteAction.putValue(Action.ACCELERATOR_KEY, deleteKey);
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(deleteKey, "editorDelete");
		table.getActionMap().put("editorDelete", deleteAction);
		if (table.getComponentPopupMenu() == null) {
			table.setComponentPopupMenu(new JPopupMenu());
		}
		table.getComponentPopupMenu().add(deleteAction);
	}

	/**
	 * The list the table shows, made from the filtered list. Subclasses may filter further.
	 */
	protected EventList<T> createDisplayList(EventList<T> source) {
		return source;
	}

	/**
	 * All objects of the editor, unfiltered.
	 */
	protected EventList<T> getEventList() {
		return eventList;
	}

	protected FilterList<T> getFilterList() {
		return filterList;
	}

	/**
	 * Replaces the objects and forgets all recorded changes.
	 */
	public void setList(List<T> list) {
		// the table hears of the new list once, not once per element
		replacing = true;
		eventList.getReadWriteLock().writeLock().lock();
		try {
			eventList.clear();
			if (list != null) {
				eventList.addAll(list);
			}
		} finally {
			eventList.getReadWriteLock().writeLock().unlock();
			replacing = false;
		}
		fireDataChanged();
		updated.clear();
		deleted.clear();
		created.clear();
	}

	public Set<T> getUpdated() {
		return updated;
	}

	public Set<T> getDeleted() {
		return deleted;
	}

	public void addUpdate(T t) {
		updated.add(t);
	}

	/**
	 * Records the object as updated and repaints its row.
	 */
	public void fireUpdate(T t) {
		updated.add(t);
		final int row = IdentityCollectionUtils.indexOf(displayList, t);
		if (row >= 0) {
			tableModel.fireTableRowsUpdated(row, row);
		}
	}

	/**
	 * Puts a removed object back at the end of the list.
	 */
	public void undoDelete(T t) {
		if (deleted.remove(t)) {
			eventList.getReadWriteLock().writeLock().lock();
			try {
				eventList.add(t);
			} finally {
				eventList.getReadWriteLock().writeLock().unlock();
			}
		}
	}

	/**
	 * While paused, row updates of the table model (e.g. a repaint by fireTableDataChanged) are
	 * not recorded as changes.
	 */
	public void pauseChangeListening() {
		listening = false;
	}

	public void resumeChangeListening() {
		listening = true;
	}

	public Set<T> getSelectedObjects() {
		final Set<T> selected = new IdentityHashSet<T>();
		for (int viewRow : table.getSelectedRows()) {
			final int row = toModelRow(viewRow);
			if (row >= 0 && row < displayList.size()) {
				selected.add(displayList.get(row));
			}
		}
		return selected;
	}

	/**
	 * Selects the rows of the given objects and scrolls to the first.
	 */
	public void selectRows(Collection<?> objects) {
		table.clearSelection();
		int first = -1;
		for (Object o : objects) {
			final int row = IdentityCollectionUtils.indexOf(displayList, o);
			final int viewRow = row >= 0 ? toViewRow(row) : -1;
			if (viewRow >= 0) {
				table.addRowSelectionInterval(viewRow, viewRow);
				first = first < 0 ? viewRow : first;
			}
		}
		if (first >= 0) {
			table.scrollRectToVisible(table.getCellRect(first, 0, true));
		}
	}

	/**
	 * Table row of the model for a row of the view.
	 */
	protected int toModelRow(int viewRow) {
		return table.convertRowIndexToModel(viewRow);
	}

	protected int toViewRow(int modelRow) {
		return table.convertRowIndexToView(modelRow);
	}

	/** Listens to the shown list, so a listener that reads the selected objects sees it changed. */
	public void addListEventListener(ListEventListener<T> listener) {
		displayList.addListEventListener(listener);
	}

	public AbstractTableModel getTableModel() {
		return tableModel;
	}

	public JTable getTable() {
		return table;
	}

	public JButton getSaveButton() {
		return saveButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public void addSaveHandler(ActionListener l) {
		saveButton.addActionListener(l);
	}

	public void addCancelHandler(ActionListener l) {
		cancelButton.addActionListener(l);
	}

	public void setAllowCreate(boolean allowCreate) {
		this.allowCreate = allowCreate;
		if (format instanceof CreateSecurable) {
			((CreateSecurable) format).setAllowCreate(allowCreate);
		}
		fireDataChanged();
	}

	/** Tells the table that all rows changed; not a user change. */
	private void fireDataChanged() {
		final boolean was = listening;
		listening = false;
		try {
			tableModel.fireTableDataChanged();
		} finally {
			listening = was;
		}
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
		if (format instanceof EditSecurable) {
			((EditSecurable) format).setAllowEdit(allowEdit);
		}
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
		deleteAction.setEnabled(allowDelete);
	}

	/**
	 * Whether Enter moves to the next cell of the row, as Tab does, rather than down.
	 */
	public void setEnterAsTab(boolean enterAsTab) {
		if (enterAsTab) {
			new TableEnterMovement(table).install();
		} else {
			table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.put(KeyStroke.getKeyStroke("ENTER"), "selectNextRowCell");
		}
	}

	/**
	 * The filter above the table, the table and the buttons.
	 */
	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			if (filterComponent != null) {
				mainPanel.add(filterComponent, BorderLayout.NORTH);
			}
			mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);
			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(saveButton);
			buttons.add(cancelButton);
			mainPanel.add(buttons, BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	public JPanel toPanel() {
		return getMainPanel();
	}

	public JFrame toFrame() {
		final JFrame frame = new JFrame();
		frame.setContentPane(getMainPanel());
		return frame;
	}

	private void deleteSelected() {
		if (!allowDelete) {
			return;
		}
		if (table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
		final Set<T> selected = getSelectedObjects();
		eventList.getReadWriteLock().writeLock().lock();
		try {
			for (T t : selected) {
				final int i = IdentityCollectionUtils.indexOf(eventList, t);
				if (i >= 0) {
					eventList.remove(i);
				}
				updated.remove(t);
				deleted.add(t);
			}
		} finally {
			eventList.getReadWriteLock().writeLock().unlock();
		}
	}

	private void recordUpdates(TableModelEvent e) {
		if (!listening || e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0) {
			return;
		}
		final int last = Math.min(e.getLastRow(), displayList.size() - 1);
		for (int row = e.getFirstRow(); row <= last; row++) {
			updated.add(displayList.get(row));
		}
	}

	/** Searches the text of every column. */
	private class FormatFilterator implements TextFilterator<T> {
		public void getFilterStrings(List<String> baseList, T element) {
			for (int c = 0; c < format.getColumnCount(); c++) {
				final Object value = format.getColumnValue(element, c);
				if (value != null) {
					baseList.add(value.toString());
				}
			}
		}
	}

	/** The shown list, with a blank last row while creating is allowed. */
	private class EditorTableModel extends AbstractTableModel implements ListEventListener<T> {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return displayList.size() + (allowCreate ? 1 : 0);
		}

		public int getColumnCount() {
			return format.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return format.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return format instanceof AdvancedTableFormat ? ((AdvancedTableFormat<T>) format).getColumnClass(column) : Object.class;
		}

		public Object getValueAt(int row, int column) {
			final T t = rowObject(row);
			return t != null ? format.getColumnValue(t, column) : null;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			if (!(format instanceof WritableTableFormat)) {
				return false;
			}
			final T t = rowObject(row);
			return (t == null || allowEdit || created.contains(t))
					&& ((WritableTableFormat<T>) format).isEditable(t, column);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (!isCellEditable(row, column)) {
				return;
			}
			final T t = rowObject(row);
			final T result = ((WritableTableFormat<T>) format).setColumnValue(t, value, column);
			if (result == null) {
				return;
			}
			eventList.getReadWriteLock().writeLock().lock();
			try {
				if (t == null) {
					created.add(result);
					updated.add(result);
					eventList.add(result);
				} else if (result != t) {
					final int i = IdentityCollectionUtils.indexOf(eventList, t);
					if (i >= 0) {
						eventList.set(i, result);
					}
				}
			} finally {
				eventList.getReadWriteLock().writeLock().unlock();
			}
			if (t != null) {
				fireTableRowsUpdated(row, row);
			}
		}

		private T rowObject(int row) {
			return row >= 0 && row < displayList.size() ? displayList.get(row) : null;
		}

		/** Turns list changes into table events; they are not user changes. */
		public void listChanged(ListEvent<T> changes) {
			if (replacing) {
				return;
			}
			final boolean was = listening;
			listening = false;
			try {
				if (changes.isReordering()) {
					fireTableDataChanged();
					return;
				}
				while (changes.next()) {
					final int i = changes.getIndex();
					if (changes.getType() == ListEvent.INSERT) {
						fireTableRowsInserted(i, i);
					} else if (changes.getType() == ListEvent.DELETE) {
						fireTableRowsDeleted(i, i);
					} else {
						fireTableRowsUpdated(i, i);
					}
				}
			} finally {
				listening = was;
			}
		}
	}
}
