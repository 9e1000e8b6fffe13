/*
 * Shows giros in a sortable, filterable table where the user ticks giros and then sends them to a
 * GiroService for clearing. The constructor builds the widgets, then wires the table model and
 * renderers, then attaches listeners. After that, setAvailableGiros loads the list and ticks both
 * source check boxes. Toggling a check box filters a copy of the loaded list by each giro's
 * self-issued flag and hands the result to the table format. The clearing button sends the set of
 * chosen giros, which is shared with the table format, to the service, and the frame disposes
 * itself once the call succeeds.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableUtils;
import com.garrafen.prosper.facade.GiroService;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.ui.helper.DisposeActionListener;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;
import com.garrafen.prosper.ui.helper.GiroChoiceTableFormat;
import com.garrafen.prosper.ui.helper.TrueFalseCellRenderer;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.swingpack.HeaderPanel;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * A frame to display available giros and allow user to select which giro (or set
 * of giros) to use for clearing or inkaso.
 */
public class GiroBrowserFrame extends JFrame {
	private static final Logger log = Logger.getLogger(GiroBrowserFrame.class.getName());
	private GiroService service;
	/**
	 * The same instance is handed to GiroChoiceTableFormat in initComponents2, and ClearingHandler
	 * only reads it, so the field never needs replacing.
	 */
	private final Set<Giro> chosenGiros = new HashSet<Giro>();
	private GiroChoiceTableFormat tableFormat;
	/**
	 * Full, unfiltered list from setAvailableGiros; filtering always works on a copy, so this list
	 * keeps every giro across check box changes.
	 */
	private List<Giro> availableGiros;
	/**
	 * Kept in a field so silentlySetSelected can detach and reattach this exact listener instance.
	 */
	private FilterHandler filterHandler;
	private JPanel mainPanel;
	private JCheckBox selfCheckBox;
	private JCheckBox otherCheckBox;
	private QuickTableFilterField filterField;
	private SortableTable giroTable;
	private JButton finishButton;
	private JButton clearingButton;

	/**
	 * Order matters: initComponents2 uses the widgets built by initComponents, and
	 * initEventHandling attaches listeners to them; no giros appear until setAvailableGiros is
	 * called.
	 */
	public GiroBrowserFrame() throws HeadlessException {
		super("Daftar Giro");
		initComponents();
		initComponents2();
		initEventHandling();
	}

	private void initComponents2() {
		tableFormat = new GiroChoiceTableFormat(chosenGiros);
		filterField.setTable(giroTable);
		// The table shows a chain of models: the format's sorted giro list, wrapped in an event
		// table model, wrapped again by the quick filter field, whose display model the table
		// uses, so typed filter text narrows rows on top of the check box filter.
		filterField.setTableModel(new DefaultEventTableModel(tableFormat.getSortedGiros(), tableFormat));
		giroTable.setModel(filterField.getDisplayTableModel());
		AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(giroTable);
		// Header drop-downs let a column be filtered by several values at once.
		tableHeader.setAllowMultipleValues(true);
		tableHeader.setAutoFilterEnabled(true);
		giroTable.setTableHeader(tableHeader);
		giroTable.setCellEditorManagerEnabled(false);
		giroTable.setCellRendererManagerEnabled(false);

		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		TableColumnModel tcm = giroTable.getColumnModel();
		// Index 3 is fixed, so the table format must keep the self-issued boolean in its fourth
		// column for the true/false renderer to apply to it.
		TableColumn selfIssuedCol = tcm.getColumn(3);
		selfIssuedCol.setCellRenderer(new TrueFalseCellRenderer());
		// Every column whose class is java.sql.Date is shown in the locale's short date style.
		giroTable.setDefaultRenderer(Date.class, new FormattedTableCellRenderer(df));

		setContentPane(mainPanel);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Closing disposes the frame, which fires windowClosed and so runs cleanup.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				cleanup();
			}
		});
	}

	private void cleanup() {
		// The field holds the caller's own list object, not a copy, so the list passed to
		// setAvailableGiros is left empty after the frame closes.
		availableGiros.clear();
	}

	private void initEventHandling() {
		clearingButton.addActionListener(new ClearingHandler());
		finishButton.addActionListener(new DisposeActionListener(this));
		// One handler serves both boxes, and its predicate reads the current state of both on
		// every run.
		filterHandler = new FilterHandler();
		selfCheckBox.addActionListener(filterHandler);
		otherCheckBox.addActionListener(filterHandler);
	}

	/**
	 * Sets the service used for clearing the chosen giros.
	 *
	 * @param service a non-null object.
	 */
	public void setService(GiroService service) {
		this.service = service;
	}

	/**
	 * Sets the available giros for the browser.
	 * @param giros a non-null list of giros
	 */
	public void setAvailableGiros(List<Giro> giros) {
		// Must be called before the user toggles a check box or closes the frame, since FilterJob
		// and cleanup both dereference this field.
		availableGiros = giros;
		tableFormat.setGiros(giros);
		// Both boxes are ticked without starting a filter run, so the full list just given to the
		// table format stays as shown.
		silentlySetSelected(selfCheckBox, true);
		silentlySetSelected(otherCheckBox, true);
		TableUtils.autoResizeAllColumns(giroTable);
	}

	/**
	 * Removes the filter listener while the state changes so this programmatic change cannot start
	 * a filter job, then puts it back.
	 */
	private void silentlySetSelected(JCheckBox checkbox, boolean selected) {
		checkbox.removeActionListener(filterHandler);
		checkbox.setSelected(selected);
		checkbox.addActionListener(filterHandler);
	}

	private class ClearingHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Nothing ticked: the user is told to tick giros first and the frame stays open.
			if (chosenGiros.isEmpty()) {
				JOptionPane.showMessageDialog(GiroBrowserFrame.this,
						"Silakan memilih giro yang akan dikliring terlebih dahulu dengan cara mencawangnya..",
						"Informasi",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The wait cursor covers the service call, and the finally block restores the cursor
			// after both success and validation failure.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				service.clear(chosenGiros);
			} catch (ValidationException e1) {
				log.log(Level.INFO, "validation error", e1);
				JOptionPane.showMessageDialog(GiroBrowserFrame.this, "Cannot clear giro.",
						"Validasi Data", JOptionPane.ERROR_MESSAGE);
				return;
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
			// Reached only after the service call returns without a ValidationException.
			dispose();
		}
	}

	private class FilterHandler implements ActionListener {
		private final FilterPredicate filterPredicate = new FilterPredicate();

		public void actionPerformed(ActionEvent e) {
			// Worker.post runs the job away from the event thread while events keep being
			// dispatched, and waits for the job to finish; the filtered copy it returns replaces
			// the table format's rows.
			tableFormat.setGiros((List<Giro>) Worker.post(new FilterJob(filterPredicate)));
		}
	}

	private class FilterPredicate implements Predicate {
		/**
		 * Keeps a giro only when the box for its kind is ticked: a self-issued giro needs
		 * selfCheckBox, any other giro needs otherCheckBox; with both boxes unticked nothing
		 * passes, and null entries never pass.
		 */
		public boolean evaluate(Object input) {
			Giro giro = (Giro) input;
			if (giro == null) {
				return false;
			}
			boolean selfIssued = giro.isSelfIssued();
			if (selfIssued && selfCheckBox.isSelected()) {
				return true;
			} else return !(selfIssued) && otherCheckBox.isSelected();
		}
	}

	private class FilterJob extends Job {
		private Predicate filterPredicate;

		FilterJob(Predicate predicate) {
			this.filterPredicate = predicate;
		}

		public Object run() {
			// Copies first because CollectionUtils.filter removes rejected items in place, so
			// filtering availableGiros directly would lose them for later toggles; for example, 5
			// giros of which 2 are self-issued, with only otherCheckBox ticked, yield a 3-item
			// list.
			List<Giro> giros = new ArrayList<Giro>(availableGiros.size());
			giros.addAll(availableGiros);
			CollectionUtils.filter(giros, filterPredicate);
			return giros;
		}
	}

	/**
	 * Lays out a single column of four rows: the header, the filter panel, the scrolling table,
	 * and a button bar anchored to the right.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		HeaderPanel headerPanel1 = new HeaderPanel();
		JPanel panel1 = new JPanel();
		selfCheckBox = new JCheckBox();
		otherCheckBox = new JCheckBox();
		filterField = new QuickTableFilterField();
		JScrollPane scrollPane1 = new JScrollPane();
		giroTable = new SortableTable();
		JPanel panel2 = new JPanel();
		finishButton = new JButton();
		clearingButton = new JButton();

		// ======== mainPanel ========
		mainPanel.setName("mainPanel");
		mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));

		// ======== headerPanel1 ========
		headerPanel1.setDescription("Giro-giro yang terdapat pada sistem");
		headerPanel1.setName("headerPanel");
		headerPanel1.setTitle("Daftar Giro");
		mainPanel.add(headerPanel1, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				null, null, null));

		// ======== panel1 ========
		panel1.setBorder(new TitledBorder(new EtchedBorder(), "Saringan"));
		panel1.setName("panel1");
		// Two rows by two columns: the check boxes sit side by side, and the quick filter field
		// spans both columns beneath them.
		panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));

		// ---- selfCheckBox ----
		selfCheckBox.setName("selfCheckBox");
		selfCheckBox.setText("Tampilkan buatan sendiri");
		selfCheckBox.setMnemonic('T');
		panel1.add(selfCheckBox, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));

		// ---- otherCheckBox ----
		otherCheckBox.setName("otherCheckBox");
		otherCheckBox.setText("Tampilkan buatan orang lain");
		otherCheckBox.setMnemonic('B');
		panel1.add(otherCheckBox, new GridConstraints(0, 1, 1, 1,
				GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));

		// ---- filterField ----
		filterField.setName("filterField");
		panel1.add(filterField, new GridConstraints(1, 0, 1, 2,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				null, null, null));
		mainPanel.add(panel1, new GridConstraints(1, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				null, null, null));

		// ======== scrollPane1 ========
		scrollPane1.setName("scrollPane1");

		// ---- giroTable ----
		giroTable.setName("giroTable");
		// Sets the initial table area to 750 by 100 pixels; the scroll pane's row may grow beyond
		// that.
		giroTable.setPreferredScrollableViewportSize(new Dimension(750, 100));
		scrollPane1.setViewportView(giroTable);
		mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
				null, null, null));

		// ======== panel2 ========
		panel2.setName("panel2");
		// The clearing button goes in column 0, left of the finish button in column 1, with
		// 10-pixel insets around the bar.
		panel2.setLayout(new GridLayoutManager(1, 2, new Insets(10, 10, 10, 10), -1, -1));

		// ---- finishButton ----
		finishButton.setName("finishButton");
		finishButton.setText("Selesai");
		finishButton.setMnemonic('S');
		panel2.add(finishButton, new GridConstraints(0, 1, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));

		// ---- clearingButton ----
		clearingButton.setName("clearingButton");
		clearingButton.setText("Kliring/Inkaso");
		clearingButton.setMnemonic('K');
		panel2.add(clearingButton, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_FIXED,
				null, null, null));
		mainPanel.add(panel2, new GridConstraints(3, 0, 1, 1,
				GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				null, null, null));
	}
}
