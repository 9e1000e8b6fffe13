/*
 * Shows the stock movement history of one inventory item over a chosen date period, in a sortable
 * table, and lets the user open, delete or print its rows. The caller must supply the session
 * facade, the editor manager and the list of inventories through the setters before the buttons
 * are used. The view button asks the facade for history rows between the start of the first day
 * and the end of the last day, then hands the array to the table model. Selection, double click,
 * edit and delete all read that same array by model row. Deleting reruns the view so the table
 * reloads.
 */
package com.garrafen.prosper.ui.report;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.katalis.commons.util.DateUtil;
import com.garrafen.prosper.editor.EditEvent;
import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Party;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.binding.PeriodSelectorPM;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;
import com.garrafen.prosper.ui.helper.PartyTableCellRenderer;
import com.garrafen.prosper.ui.helper.PeriodSelector;
import com.garrafen.prosper.ui.helper.PeriodSelectorRenderer;
import com.garrafen.prosper.visitor.InventoryHistory;
import com.garrafen.swingpack.DateCellRenderer;
import com.toedter.calendar.JDateChooser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swing.JXTable;
import org.jetbrains.annotations.Nullable;

/**
 * GUI class: sejarah pergudangan sediaan.
 */
public class InventoryHistoryFrame extends JFrame {
	@SuppressWarnings("UnaccessibleStaticFieldViaInheritance")
    private static final Logger log = Logger.getLogger(InventoryHistoryFrame.class.getName());

	private static final long serialVersionUID = -85843665765876L;

	/**
	 * Source of history rows and of opname deletion; used unchecked by the view and delete
	 * handlers, so setFacade must come first.
	 */
	private SessionFacade facade;

	/**
	 * Holds the array from the last view; the selection, edit and delete handlers index into it by
	 * model row.
	 */
	private InventoryHistoryTM inventoryHistoryTM;

	/**
	 * Receives edit requests from the edit button and double clicks; must be set through
	 * setEditorManager before either is used.
	 */
	private EditorManager editorManager;

	/**
	 * Period state shared by the period combo and both date pickers; the view handler reads its
	 * beginning and ending directly.
	 */
	private PeriodSelector periodSelector;

	/**
	 * When false, the cost column shows empty cells instead of the cost.
	 */
	private boolean showCost;

	/*
		GUI objects
	 */
	private JPanel mainPanel;
	private JXTable table;
	private JComboBox periodComboBox;
	private JComboBox inventoryComboBox;
	private JButton viewButton;
	private JDateChooser beginningPicker;
	private JDateChooser endingPicker;
	private JButton deleteButton;
	private JButton printButton;
	private JButton editButton;

	/**
	 * Backs the inventory combo's autocomplete; replaced as a whole by setInventories under the
	 * list's write lock.
	 */
	private EventList<ToStringSupport> inventories = new BasicEventList<>();

	public InventoryHistoryFrame(boolean showCost) {
		super("Sejarah Sediaan");
		
		// Must run first, because it creates every widget the later init steps configure and wire.
		initComponents();

		this.showCost = showCost;

		// Created before initBinding, which wraps it in the presentation model the combo and
		// pickers bind to.
		periodSelector = new PeriodSelector();

		initComponents2();
		initBinding();
		initEventHandling();
	}

	private void initBinding() {
		PeriodSelectorPM pm = new PeriodSelectorPM(periodSelector);

		// The period combo's choices and selection come from the presentation model, so picking a
		// period there moves the beginning and ending values too.
		periodComboBox.setModel(new ComboBoxAdapter(pm.getPeriodSelection()));

		// JGoodies PropertyConnector keeps the model value and the picker date in sync both ways;
		// updateProperty2 copies the model's current value into the picker now, so the picker
		// starts out matching the selector.
		PropertyConnector.connect(pm.getModel("beginning"), "value", beginningPicker, "date").updateProperty2();
		PropertyConnector.connect(pm.getModel("ending"), "value", endingPicker, "date").updateProperty2();
	}

	private void initComponents2() {
		periodComboBox.setRenderer(new PeriodSelectorRenderer());
		
		inventoryHistoryTM = new InventoryHistoryTM();
		table.setModel(inventoryHistoryTM);
        // Renderers are chosen by the class getColumnClass reports, so a column is formatted here
        // only if its declared class matches one of these.
        table.setDefaultRenderer(Date.class, new DateCellRenderer(DateFormat.getDateInstance(DateFormat.SHORT)));
		table.setDefaultRenderer(Party.class, new PartyTableCellRenderer());
		table.setDefaultRenderer(Float.class, new FormattedTableCellRenderer(NumberFormat.getNumberInstance()));
		table.setDefaultRenderer(BigDecimal.class, new FormattedTableCellRenderer(NumberFormat.getNumberInstance()));
		
		// One selected row at a time, so selectedModelRow names a single history for selection,
		// edit and delete.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Typed text filters the combo by matching anywhere in each entry's ToStringSupport text,
        // not only at its start.
        AutoCompleteSupport.install(inventoryComboBox, inventories).setFilterMode(TextMatcherEditor.CONTAINS);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        // Sizes the frame from the content pane, so it has to follow setContentPane.
        pack();
	}

	private void initEventHandling() {
		viewButton.addActionListener(new ViewButtonHandler());
		table.getSelectionModel().addListSelectionListener(new SelectionHandler());
		deleteButton.addActionListener(new DeleteHandler());
		printButton.addActionListener(new PrintHandler());
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireEditSelected();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a plain left double click opens the editor; a double click held with Shift,
				// Ctrl or any other modifier is ignored.
				if(e.getClickCount() == 2 && e.getModifiersEx() == 0 && e.getButton() == MouseEvent.BUTTON1)
					fireEditSelected();
			}
		});
	}

	/**
	 * Builds an edit request from the selected history's momentum and flow class and id, and
	 * passes it to the editor manager. With no selection the row is -1 and nothing happens.
	 */
	private void fireEditSelected() {
		int row = selectedModelRow();

		InventoryHistory [] histories = inventoryHistoryTM.getHistories();

		// The range check also covers a selection that outlived a reload with fewer rows.
		if(row>=0 && row<histories.length) {
			InventoryHistory history = histories[row];

			EditEvent<? extends Momentum, ? extends Flow> event =
					new EditEvent<>(
							history.getMomentumClass(), history.getMomentumId(),
							history.getFlowClass(), history.getFlowId());

			editorManager.fireRequestEdit(event);
		}
	}

	/** The selected row in the model's order, which the table's sorting may differ from; -1 if none. */
	private int selectedModelRow() {
		int row = table.getSelectedRow();
		return row < 0 ? -1 : table.convertRowIndexToModel(row);
	}

	public SessionFacade getFacade() {
		return facade;
	}

	public void setFacade(SessionFacade facade) {
		this.facade = facade;
	}

	public void setEditorManager(EditorManager editorManager) {
		this.editorManager = editorManager;
	}

	/**
	 * Wraps each inventory so the combo and its autocomplete show name plus type. The wrappers are
	 * built before the lock is taken, and the clear and add run under the Glazed Lists write lock,
	 * so listeners see the swap as one locked update. An empty list leaves the combo empty.
	 */
	public void setInventories(List<Inventory> inventories) {
		List<ToStringSupport> supports = new ArrayList<ToStringSupport>(inventories.size());
		for (Inventory inventory : inventories) {
			supports.add(new ToStringSupport(inventory));
		}

		this.inventories.getReadWriteLock().writeLock().lock();
		try {
			this.inventories.clear();
			this.inventories.addAll(supports);
		} finally {
			this.inventories.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Table model over the InventoryHistory array from the last view. The twelve column constants
	 * are the indices used by getColumnClass, getColumnName and getValueAt, and getColumnCount
	 * returns AMOUNT + 1; adding a column means changing all four together.
	 */
	class InventoryHistoryTM extends AbstractTableModel {

		private static final long serialVersionUID = -53754366576748L;
		
		public static final int DATE = 0;
		public static final int INVOICE_DATE = 1;
		public static final int DESCRIPTION = 2;
		public static final int PARTY = 3;
		public static final int LOCATION = 4;
		public static final int QUANTITY = 5;
        public static final int CURRENT_QTY_BALANCE = 6;
		public static final int PRICE = 7;
		public static final int UNIT_DISCOUNT = 8;
		public static final int NET_PRICE = 9;
		public static final int COST = 10;
		public static final int AMOUNT = 11;
		
		private InventoryHistory [] histories;
		
		/**
		 * The array is kept as given, not copied; firing the change makes the table reload every
		 * row.
		 */
		void setHistories(InventoryHistory[] histories) {
			this.histories = histories;
			fireTableDataChanged();
		}

		InventoryHistory[] getHistories() {
			return histories;
		}

		/**
		 * The class returned here picks the renderer: PRICE reports Float and gets the number
		 * format renderer, while QUANTITY and the balance are returned as already formatted text.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex) {
				case DATE:
				case INVOICE_DATE:
					return Date.class;
				case DESCRIPTION:
					return String.class;
				case PARTY:
					return Party.class;
				case LOCATION:
				case CURRENT_QTY_BALANCE:
					return String.class;
				case QUANTITY:
					return String.class;
				case PRICE:
					return Float.class;
				case UNIT_DISCOUNT:
				case NET_PRICE:
					return BigDecimal.class;
				case COST:
					return Double.class;
				case AMOUNT:
					return Float.class;
				default:
					throw new IllegalArgumentException("Invalid argument:" + columnIndex);
			}
		}

		public String getColumnName(int column) {
			switch(column) {
				case DATE:
					return "Tanggal";
				case INVOICE_DATE:
					return "Tanggal Faktur";
				case DESCRIPTION:
					return "Keterangan";
				case PARTY:
					return "Pembeli/Penjual";
				case LOCATION:
					return "Lokasi";
				case QUANTITY:
					return "Kuantum";
				case CURRENT_QTY_BALANCE:
					return "Saldo Kuantitas";
				case PRICE:
					return "Harga";
				case UNIT_DISCOUNT:
					return "Diskon";
				case NET_PRICE:
					return "Harga Net";
				case COST:
					return "Harga Pokok";
				case AMOUNT:
					return "Jumlah";
				default:
					throw new IllegalArgumentException("Invalid argument:" + column);
			}
		}

		public int getRowCount() {
			// No view yet means no rows rather than an error.
			return histories!=null? histories.length : 0;
		}

		public int getColumnCount() {
			return 12;
		}

		@Nullable
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Any row outside the current array gives an empty cell instead of an exception.
			if(histories==null || rowIndex >= histories.length || rowIndex < 0)
				return null;

			InventoryHistory history = histories[rowIndex];
			switch(columnIndex) {
				case DATE:
					return history.getDate();
				case INVOICE_DATE:
					return history.getInvoiceDate();
				case DESCRIPTION:
					return history.getDescription();
				case PARTY:
					return history.getParty();
				case LOCATION:
					return history.getLocationName();
				case QUANTITY:
					// Quantities come back as text from toProperString, so the table shows them as
					// strings.
					return history.getQuantity().toProperString();
				case CURRENT_QTY_BALANCE:
					return history.getQuantityBalance().toProperString();
				case PRICE:
					return history.getPrice();
				case UNIT_DISCOUNT:
					return history.getUnitDiscount();
				case NET_PRICE:
					return history.getNetPrice();
				case COST:
					// A null here leaves the cost cell blank for frames built with showCost false.
					return showCost? Double.valueOf(history.getCost()) : null;
				case AMOUNT:
					return history.getAmount();
				default:
					throw new IllegalArgumentException("Invalid argument:" + columnIndex);
			}
		}
	}

	/**
	 * Loads the history for the chosen inventory and period. When the combo holds typed text that
	 * matched no entry, the selection is not a ToStringSupport and the inventory passed on is
	 * null.
	 */
	private class ViewButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
            Object selected = inventoryComboBox.getSelectedItem();
			Inventory inventory = selected instanceof ToStringSupport
                    ? ((ToStringSupport) selected).getInventory() : null;
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// The ending is pushed to the end of its day and the beginning to the start of its
				// day, so a period whose beginning and ending fall on the same date covers that
				// whole day.
				Date ending = DateUtil
						.getEndOfDay(periodSelector.getEnding());
				Date beginning = DateUtil
						.getStartOfDay(periodSelector.getBeginning());

				InventoryHistory[] histories = facade.getInventoryHistories(inventory, beginning, ending);
				inventoryHistoryTM.setHistories(histories);
			} finally {
				// Runs even when the facade call throws, so the wait cursor never stays on.
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Support class for inventory in combo box
     */
    private static class ToStringSupport {
		private Inventory inventory;

		ToStringSupport(Inventory inventory) {
			this.inventory = inventory;
		}

		public Inventory getInventory() {
			return inventory;
		}

        /**
         * Gives the name, then a space and the type when the type is not null: a name "Gula" with
         * type "Pasir" shows as "Gula Pasir", and with no type just "Gula".
         */
        public String toString() {
	        StringBuilder buffer = new StringBuilder(20);
	        buffer.append(inventory.getName());
	        if(inventory.getType()!=null) {
		        buffer.append(' ');
		        buffer.append(inventory.getType());
	        }
            return buffer.toString();
        }
    }

	/**
	 * Keeps other views in step with the selected row and enables delete only for opname rows.
	 */
	private class SelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Waits until the selection settles, so a drag does not trigger a walk for every row
			// it passes.
			if(!e.getValueIsAdjusting()) {
				int row = selectedModelRow();
				InventoryHistory [] histories = inventoryHistoryTM.getHistories();
				
				if(row>=0 && row<histories.length) {
					InventoryHistory history = histories[row];
	
					// Walks to the momentum first and then to its flow, for the same row.
					WalkerManager instance = WalkerManager.getInstance();
					instance.walkTo(history.getMomentumClass(), history.getMomentumId());
					Class flowClass = history.getFlowClass();
					instance.walkTo(flowClass, history.getFlowId());
					// Only opname flows can be deleted from here; a selection outside the array
					// leaves the button state as it was.
					if(OpnameFlow.class.equals(flowClass))
						deleteButton.setEnabled(true);
					else
						deleteButton.setEnabled(false);
				}
			}
		}

	}

	/**
	 * Deletes the selected row's opname flow through the facade, then reloads the table.
	 */
	private class DeleteHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int row = selectedModelRow();
			InventoryHistory [] histories = inventoryHistoryTM.getHistories();
			
			if(row>=0 && row<histories.length) {
				InventoryHistory history = histories[row];

				Class flowClass = history.getFlowClass();
				// The flow class is checked again here rather than relying on the button state
				// alone.
				if(!OpnameFlow.class.equals(flowClass))
					return;

				getFacade().deleteOpnameFlow(history.getFlowId());
				// Reruns the view with the same inventory and period, so the deleted row
				// disappears; a press time of 0 fires it at once.
				viewButton.doClick(0);
			}
		}
	}

	/**
	 * Prints the table scaled to page width, with the selected inventory's name and type as header
	 * and a page number footer.
	 */
	private class PrintHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
            Object selected = inventoryComboBox.getSelectedItem();
			Inventory inventory = selected instanceof ToStringSupport
                    ? ((ToStringSupport) selected).getInventory()
                    : null;

			// Printing needs a real inventory for the header; typed text that matched no entry
			// also counts as none.
			if(inventory==null) {
				JOptionPane.showMessageDialog(InventoryHistoryFrame.this,
						"Silakan memilih salah satu sediaan terlebih dahulu");
				return;
			}

			try {
				// MessageFormat treats quotes and braces as syntax, so quotes are doubled first
				// and braces quoted after. Reversing the order would double the quotes just added.
				// For example A{1} becomes A'{'1'}' and prints as A{1}.
				table.print(JTable.PrintMode.FIT_WIDTH,
						new MessageFormat(inventory.getNameAndType().replace("'", "''").replace("{", "'{'").replace("}", "'}'")),
						new MessageFormat("Halaman {0}"));
			} catch (PrinterException e1) {
				// A printer failure is logged and reported in a dialog; the frame stays usable.
				log.log(Level.SEVERE, "Tidak dapat mencetak", e1);
				JOptionPane.showMessageDialog(InventoryHistoryFrame.this,
						"Pencetakan gagal.");
			}
		}
	}

	/**
	 * Builds the widgets on a 4 by 7 grid. Row 0 holds the period label, period combo, Awal label,
	 * beginning picker, Akhir label and ending picker. Row 1 holds the inventory label, the
	 * inventory combo across columns 1 to 5 and the view button. Row 2 is the table across all
	 * seven columns. Row 3 holds delete at column 0, edit at 5 and print at 6.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		JLabel label1 = new JLabel();
		inventoryComboBox = new JComboBox();
		JScrollPane scrollPane1 = new JScrollPane();
		table = new JXTable();
		JLabel label2 = new JLabel();
		periodComboBox = new JComboBox();
		JLabel label3 = new JLabel();
		JLabel label4 = new JLabel();
		viewButton = new JButton();
		beginningPicker = new JDateChooser();
		endingPicker = new JDateChooser();
		deleteButton = new JButton();
		printButton = new JButton();
		editButton = new JButton();
		mainPanel.setName("mainPanel");
		mainPanel.setLayout(new GridLayoutManager(4, 7, new Insets(5, 5, 5, 5), -1, -1));
		// Linking the label to the combo lets its mnemonic S move focus into the combo.
		label1.setLabelFor(inventoryComboBox);
		label1.setText("Sediaan");
		label1.setDisplayedMnemonic('S');
		label1.setName("label1");
		mainPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		inventoryComboBox.setName("inventoryComboBox");
		mainPanel.add(inventoryComboBox, new GridConstraints(1, 1, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		scrollPane1.setName("scrollPane1");
		table.setPreferredScrollableViewportSize(new Dimension(750, 450));
		table.setName("table");
		scrollPane1.setViewportView(table);
		mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
		label2.setLabelFor(periodComboBox);
		label2.setText("Periode");
		label2.setDisplayedMnemonic('P');
		label2.setName("label2");
		mainPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		periodComboBox.setName("periodComboBox");
		mainPanel.add(periodComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		label3.setText("Awal");
		label3.setName("label3");
		mainPanel.add(label3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		label4.setText("Akhir");
		label4.setName("label4");
		mainPanel.add(label4, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		viewButton.setText("Lihat");
		viewButton.setMnemonic('L');
		viewButton.setName("viewButton");
		mainPanel.add(viewButton, new GridConstraints(1, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		beginningPicker.setName("beginningPicker");
		mainPanel.add(beginningPicker, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		endingPicker.setName("endingPicker");
		mainPanel.add(endingPicker, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		// Delete starts disabled and is enabled only when the selection handler sees an opname
		// row.
		deleteButton.setEnabled(false);
		deleteButton.setText("Hapus");
		deleteButton.setMnemonic('H');
		deleteButton.setToolTipText("Hapus opname yang terpilih");
		deleteButton.setName("deleteButton");
		mainPanel.add(deleteButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		printButton.setText("Cetak");
		printButton.setMnemonic('C');
		printButton.setName("printButton");
		mainPanel.add(printButton, new GridConstraints(3, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		editButton.setText("Ubah");
		editButton.setMnemonic('U');
		editButton.setName("editButton");
		mainPanel.add(editButton, new GridConstraints(3, 5, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
	}
}
