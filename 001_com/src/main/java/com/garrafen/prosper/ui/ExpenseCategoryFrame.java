/*
 * A Swing window for editing a list of expense categories in a filterable, sortable two-column
 * table, then validating and persisting the changes. setCategories copies the caller's list and
 * shares that single copy with the list tracker and the table model. Cell edits go through
 * CategoryTableModel into that copy, and a tracker listener reports them to the tracker. Save, the
 * Enter key, or closing the window runs doSave, which checks duplicates and validation, saves
 * modified entries, deletes removed ones through the session facade, and disposes the window.
 * setSessionFacade and setValidator must be called before a save that finds changes, because they
 * are used without null checks.
 */
package com.garrafen.prosper.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.katalis.commons.util.ListTracker;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.ui.action.DeleteRowAction;
import com.garrafen.prosper.ui.helper.DisposeActionListener;
import com.garrafen.prosper.ui.helper.TableTrackerListener;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.Creative;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.ListTableModel;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

public class ExpenseCategoryFrame extends JFrame {

	private static final Logger log = Logger.getLogger(ExpenseCategoryFrame.class
			.getName());

	private static final long serialVersionUID = 519479718676262779L;

	private SessionFacade sessionFacade;

	/**
	 * Starts as an immutable empty list. setCategories replaces it with a mutable copy that the
	 * tracker, the table model and the row lookups in isValidData all index into.
	 */
	private List<ExpenseCategory> categories = Collections.emptyList();

	/**
	 * Watches the working list so it can report modified, deleted and duplicate entries. Until
	 * setCategories runs, it tracks an empty list.
	 */
	private ListTracker listTracker = new ListTracker(Collections.emptyList());

	private Validator<ExpenseCategory, ExpenseCategory> validator;

	private CategoryTableModel categoryTableModel;

	private ListTableModel listTableModel;

	/**
	 * Set only after a full successful save, so any later doSave call returns true without saving
	 * again.
	 */
	private boolean saved;

	/**
	 * Set only by the cancel button, so callers can tell an explicit cancel from a plain close.
	 */
	private boolean cancel;

	/**
	 * The order of these calls matters: initComponents creates the widgets that initComponents2
	 * wires into models, and initEventHandling attaches listeners to buttons created earlier.
	 */
	public ExpenseCategoryFrame() {
		super("Kategori Biaya");
		initComponents();
		initComponents2();
		initEventHandling();
	}

	private void initComponents2() {
		// The models are chained: the list-backed model wraps categoryTableModel, the filter field
		// wraps that, and the table shows the filter's display model. So a view row can differ
		// from an index into categories once the rows are filtered or sorted.
		categoryTableModel = new CategoryTableModel();
		listTableModel = new ListTableModel(categoryTableModel);

		filterField.setTable(categoryTable);
		filterField.setTableModel(listTableModel);

		categoryTable.setModel(filterField.getDisplayTableModel());
		// Commits a half-finished cell edit when focus moves to Save, so the typed value reaches
		// the model before validation reads it.
		categoryTable.putClientProperty(
				"terminateEditOnFocusLost", Boolean.TRUE
		);

		// The action's Name value is the shared key linking the Ctrl+Delete keystroke in the input
		// map to the same action used by the popup menu.
		DeleteRowAction dra = new DeleteRowAction(listTableModel, categoryTable, false);

		Object actionKey = dra.getValue("Name");

		categoryTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK), actionKey);

		categoryTable.getActionMap().put(actionKey, dra);

		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem deleteItem = new JMenuItem(dra);

		popupMenu.add(deleteItem);

		categoryTable.setComponentPopupMenu(popupMenu);

		// Replaces the default header with per-column auto-filter drop-downs that can select
		// several values at once.
		AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(categoryTable);
		categoryTable.setTableHeader(tableHeader);
		tableHeader.setAutoFilterEnabled(true);
		tableHeader.setAllowMultipleValues(true);


		// Pressing Enter anywhere in the window triggers a save.
		getRootPane().setDefaultButton(saveButton);

		setContentPane(mainPanel);

		// The window close button does not dispose directly. ClosingHandler runs doSave, which
		// disposes only on success, so invalid data keeps the window open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// After dispose, cleanup releases the working list and the tracker's reference to it.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				cleanup();
			}
		});

	}

	private void initEventHandling() {
		saveButton.addActionListener(new SaveHandler());
		cancelButton.addActionListener(new DisposeActionListener(this) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is set before delegating, so it is already true when the inherited
				// handler runs.
				cancel = true;
				super.actionPerformed(e);
			}
		});
		addWindowListener(new ClosingHandler());
	}

	private void cleanup() {
		// This clears only the frame's copy, because setCategories copied the caller's list.
		categories.clear();
		listTracker.setTracked(null);
	}

	/**
	 * Checks duplicates before field validation and reports only the first problem it finds,
	 * highlighting that row's name column.
	 */
	private boolean isValidData() {

		// check for duplicate
		Collection duplicates = listTracker.getDuplicates();
		if (!duplicates.isEmpty()) {
			Object dup = duplicates.iterator().next();
			// Looks up by identity, not equals. Because equal entries are exactly what counts as
			// duplicates here, an equals-based lookup could return the wrong row.
			int row = IdentityCollectionUtils.lastIndexOf(categories, dup);
			// The index into categories is a model row. getRowAt converts it to the row currently
			// shown after filtering and sorting before the row is highlighted.
			JTableUtils.highlight(
					categoryTable, TableModelWrapperUtils.getRowAt(
					categoryTable.getModel(), row
			), 0
			);

			JOptionPane.showMessageDialog(
					null, "Kategori tidak boleh ada yang sama", "Kesalahan",
					JOptionPane.ERROR_MESSAGE
			);
			return false;
		}

		// check for modified objects
		List modified = listTracker.getModified();
		if (!modified.isEmpty()) {
			ValidationResult<ExpenseCategory> vr = validator.validateAll(
					modified
			);
			// A non-null result describes the first failure: the offending object and its message.
			if (vr != null) {
				int row = IdentityCollectionUtils.indexOf(
						categories, vr.getInvalidObject()
				);
				JOptionPane.showMessageDialog(
						null, vr.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE
				);
				JTableUtils.highlight(categoryTable, TableModelWrapperUtils.getRowAt(categoryTable.getModel(), row), 0);
				return false;
			}
		}

		return true;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public void setCategories(List<ExpenseCategory> categories) {
		// The tracker and the table model must receive this same list instance, so that edits made
		// through the table show up as tracked modifications.
		this.categories = new ArrayList<ExpenseCategory>(categories);
		listTracker.setTracked(this.categories);
		listTableModel.setList(this.categories);
		categoryTableModel.addTableModelListener(
				new TableTrackerListener(listTracker)
		);

		TableUtils.autoResizeAllColumns(categoryTable);
	}

	public void setValidator(
			Validator<ExpenseCategory, ExpenseCategory> validator
	) {
		this.validator = validator;
	}

	public boolean isCancel() {
		return cancel;
	}

	public boolean isSaved() {
		return saved;
	}

	/**
	 * Order: validate, save modified entries, then delete removed ones. If the save throws
	 * ValidationException, the method returns false before any deletion and the window stays open.
	 * For example, with two edited rows and one deleted row, saveAllWithReplication gets two
	 * entries, then deleteAllWithReplication gets one.
	 */
	public boolean doSave() {
		if (saved) return true;
		if (isValidData()) {
			// Asked for again here rather than reused from isValidData; both calls read the
			// tracker in the same state.
			List modified = listTracker.getModified();

			if (!modified.isEmpty()) {
				try {
					 sessionFacade.saveAllWithReplication(modified);
				}
				catch (ValidationException e) {
					JOptionPane.showMessageDialog(
							null, e.getMessage(),
							"Kesalahan", JOptionPane.ERROR_MESSAGE
					);
					log.log(
							Level.INFO,
							"Cannot save expense category due to data validation error.",
							e
					);
					return false;
				}
			}

			List deleted = listTracker.getDeleted();

			if (!deleted.isEmpty()) {
				sessionFacade.deleteAllWithReplication(deleted);
			}

			saved = true;
			// dispose triggers windowClosed, which runs cleanup, so this frame's lists are emptied
			// once saving completes.
			dispose();
			return true;
		}

		return false;
	}

	private class SaveHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			doSave();
		}
	}

	/**
	 * Row i is categories.get(i) of the enclosing frame. There is no separate storage, so any
	 * change to categories changes what the table shows. Creative supplies a new blank
	 * ExpenseCategory on request.
	 */
	class CategoryTableModel extends AbstractTableModel implements Creative {

		private static final long serialVersionUID = 1194793567890262779L;

		public static final int COLUMN_NAME = 0;
		public static final int COLUMN_DESCRIPTION = 1;

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			// Out-of-range rows are ignored silently instead of throwing.
			if (rowIndex >= categories.size() || rowIndex < 0)
				return;

			ExpenseCategory expenseCategory = categories.get(rowIndex);

			switch (columnIndex) {
				case COLUMN_NAME:
					// Any non-String value, including null, clears the name to null.
					expenseCategory.setName(
							aValue instanceof String ? (String) aValue : null
					);
					break;
				case COLUMN_DESCRIPTION:
					expenseCategory.setDescription(
							aValue instanceof String ? (String) aValue : null
					);
					break;
				default:
					throw new IllegalArgumentException(
							"Invalid argument:" + columnIndex
					);
			}

			// Notifies listeners, including the tracker listener added in setCategories, so the
			// edited entry is counted as modified.
			fireTableCellUpdated(rowIndex, columnIndex);

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case COLUMN_NAME:
					return "Nama";
				case COLUMN_DESCRIPTION:
					return "Keterangan";
				default:
					throw new IllegalArgumentException(
							"Invalid argument:" + column
					);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		@Override
		public int getRowCount() {
			return categories.size();
		}

		@Override
		public int getColumnCount() {
			// Must match the two column constants used in getValueAt, setValueAt and
			// getColumnName.
			return 2;
		}

		@Override
		@Nullable
		public Object getValueAt(int rowIndex, int columnIndex) {

			// Returns null for rows outside the list, mirroring setValueAt's range check.
			if (rowIndex >= categories.size() || rowIndex < 0)
				return null;

			ExpenseCategory category = categories.get(rowIndex);

			switch (columnIndex) {
				case COLUMN_NAME:
					return category.getName();
				case COLUMN_DESCRIPTION:
					return category.getDescription();
				default:
					throw new IllegalArgumentException(
							"Invalid column: " + columnIndex
					);
			}
		}

		public Object create() {
			return new ExpenseCategory();
		}
	}

	/**
	 * Closing the window counts as a save request, so unsaved edits are validated and kept instead
	 * of discarded.
	 */
	private class ClosingHandler extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			doSave();
		}
	}

	


	/**
	 * The main panel is a four-row grid: row 0 holds the header, row 1 the filter field, row 2 the
	 * scrollable table (the only row that wants to grow), and row 3 the buttons.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		JScrollPane scrollPane1 = new JScrollPane();
		categoryTable = new SortableTable();
		JPanel panel1 = new JPanel();
		saveButton = new JButton();
		cancelButton = new JButton();
		headerPanel = new HeaderPanel();
		filterField = new QuickTableFilterField();

		//======== mainPanel ========
		{
			mainPanel.setName("mainPanel");
			mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));

			//======== scrollPane1 ========
			{
				// The table inside starts cell editing only on a double click, so a single click
				// just selects the row.
				scrollPane1.setName("scrollPane1");

				//---- categoryTable ----
				categoryTable.setClickCountToStart(2);
				categoryTable.setName("categoryTable");
				scrollPane1.setViewportView(categoryTable);
			}
			mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1,
					GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
					null, null, null));

			//======== panel1 ========
			{
				panel1.setName("panel1");
				// Save and cancel sit side by side in one row, with padding above, below and on
				// the right.
				panel1.setLayout(new GridLayoutManager(1, 2, new Insets(10, 0, 10, 10), -1, -1));

				//---- saveButton ----
				saveButton.setName("saveButton");
				saveButton.setText("Simpan");
				saveButton.setMnemonic('S');
				panel1.add(saveButton, new GridConstraints(0, 0, 1, 1,
						GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
						GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
						GridConstraints.SIZEPOLICY_FIXED,
						null, null, null));

				//---- cancelButton ----
				cancelButton.setName("cancelButton");
				cancelButton.setText("Batal");
				cancelButton.setMnemonic('B');
				panel1.add(cancelButton, new GridConstraints(0, 1, 1, 1,
						GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
						GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
						GridConstraints.SIZEPOLICY_FIXED,
						null, null, null));
			}
			mainPanel.add(panel1, new GridConstraints(3, 0, 1, 1,
					GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
					null, null, null));

			//---- headerPanel ----
			headerPanel.setDescription("Menambah, mengubah, dan menghapus kategori biaya");
			headerPanel.setName("headerPanel");
			headerPanel.setTitle("Kategori Biaya");
			mainPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1,
					GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
					null, null, null));

			//---- filterField ----
			filterField.setName("filterField");
			mainPanel.add(filterField, new GridConstraints(1, 0, 1, 1,
					GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
					GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
					null, null, null));
		}
	}

	/**
	 * These are assigned in initComponents and used by initComponents2 and the handlers
	 * afterwards.
	 */
	private JPanel mainPanel;
	private SortableTable categoryTable;
	private JButton saveButton;
	private JButton cancelButton;
	private HeaderPanel headerPanel;
	private QuickTableFilterField filterField;
}
