/*
 * Shows a model's momentums in a sortable, filterable table and keeps the table selection and the
 * model's selected momentum in step. setModel registers a Listener on the model and calls
 * applyModel. applyModel wraps the momentum list in a glazed-lists table model, passes it through
 * the quick filter field, and gives the filter's display model to the table. Sorting and filtering
 * sit between the two, so rows are converted with TableModelWrapperUtils in both directions.
 * MomentumSelectionListener pushes table selection into the model, Listener.propertyChange pulls
 * it back, and each mutes the other while it writes.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.prosper.presentation.ToStringComparator;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Numerable;
import com.garrafen.prosper.ui.action.DeleteMomentumAction;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.swingpack.DateCellRenderer;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.ArrayUtils;

/**
 * Frame for browsing {@linkplain Momentum}s.
 * 
 * @param <T>
 *            The Momentum type
 */
public class MomentumBrowserFrame<T extends Momentum> extends JFrame implements MomentumModelAware<T> {

    /**
     * Logs print failures at INFO before the error dialog is shown.
     */
    private static final Logger log = Logger.getLogger(MomentumBrowserFrame.class.getName());

    /**
     * Default mapping with no entries, so until setColumnMapping is called the table has only the
     * built-in columns.
     */
    private static final String[][] EMPTY_COLUMN_MAPPING = new String[0][0];

    private SortableTable table;

    private JToolBar toolBar;

    /**
     * Null until setModel; the close, resend and selection handlers read it without a null check,
     * so setModel must be called before the frame is shown.
     */
    private transient MomentumModel<T> model;

    private boolean allowDelete;

    /**
     * True once a model's first momentum is Numerable; it adds the "Nomor" column at index 1 and
     * shifts every mapped column right by one. The shown code sets it only to true, in setModel
     * and momentumAdded.
     */
    private boolean useNumber;

    private JPanel mainPanel;

    private QuickTableFilterField filterField;

    private JButton printTableButton;

    private JButton resendButton;

    /**
     * Created once and kept across models; applyModel gives it each new delete action, and
     * setAllowDelete adds it to or removes it from the toolbar.
     */
    private final JButton deleteMomentumButton = new JButton();

    private DefaultEventTableModel<T> momentumTableModel;

    private static final long serialVersionUID = -5680763871833287690L;

    private final Listener listener = new Listener();

    private DeleteMomentumAction deleteMomentumAction;

    private MomentumSelectionListener momentumSelectionListener;

    /**
     * Each entry is a pair: index 0 is the column header and index 1 the bean property read from
     * the momentum with PropertyUtils.getProperty.
     */
    private String[][] columnMapping = EMPTY_COLUMN_MAPPING;

    /**
     * Optional classes for the mapped columns, indexed in parallel with columnMapping; null makes
     * every mapped column Object.class.
     */
    private Class[] columnClasses;

    public MomentumBrowserFrame(String title) {
        super(title);

        // setupUI fills the component fields, but the lines below reassign them to a
        // MomentumBrowserForm's components, so everything initComponents wires, including the
        // content pane, belongs to the form.
        setupUI();

        MomentumBrowserForm form = new MomentumBrowserForm();
        table = form.getTable();
        toolBar = form.getToolBar();
        mainPanel = form.getMainPanel();
        filterField = form.getFilterField();
        printTableButton = form.getPrintTableButton();
        resendButton = form.getResendButton();

        initComponents();
    }

    private void initComponents() {
        filterField.setTable(table);
        momentumSelectionListener = new MomentumSelectionListener();

        table.getSelectionModel().addListSelectionListener(momentumSelectionListener);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Timestamp cells, including the date column whose class is Timestamp, render as short
        // date and time.
        table.setDefaultRenderer(Timestamp.class, new DateCellRenderer(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)));

        // Adds per-column filter drop-downs that accept several values at once, on top of the
        // quick filter field.
        AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(table);
        tableHeader.setAllowMultipleValues(true);
        tableHeader.setAutoFilterEnabled(true);
        table.setTableHeader(tableHeader);

        setContentPane(mainPanel);
        // DISPOSE_ON_CLOSE makes windowClosed fire, which is where the frame detaches from and
        // destroys its model.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Detaches before destroying, so the model's own events no longer reach this
                // frame.
                model.removeMomentumModelEventListener(listener);
                model.destroy();
            }
        });

        printTableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    table.print();
                } catch (PrinterException printException) {
                    log.log(Level.INFO, "cannot print", printException);

                    JOptionPane.showMessageDialog(MomentumBrowserFrame.this, printException.getMessage(), "Tidak Dapat Mencetak",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        resendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<T> selectedMomentums = new ArrayList<T>();

                // getSelectedRows gives view rows after sorting and filtering; getActualRowAt maps
                // each one to its index in the model's list, so view row 0 may be model row 5 when
                // sorted descending.
                for (int selectedRow : table.getSelectedRows()) {
                    int row = TableModelWrapperUtils.getActualRowAt(table.getModel(), selectedRow);
                    selectedMomentums.add(model.getMomentum(row));
                }

                // The momentums are passed in the order they appear in the view.
                model.resend(selectedMomentums);
            }
        });

    }

    /**
     * @return the model
     */
    @Override
    public MomentumModel<T> getModel() {
        return model;
    }

    /**
     * @param model
     *            the model to set
     */
    @SuppressWarnings("unchecked")
	public void setModel(MomentumModel<T> model) {
        // Both listeners come off the previous model so it can no longer move this frame's table
        // or selection.
        if (this.model != null) {
            this.model.removeMomentumModelEventListener(listener);
            this.model.removePropertyChangeListener(listener);
        }
        this.model = model;

        if (model != null) {
            // Catch model event
            model.addMomentumModelEventListener(listener);

            // And set the selection from here.
            model.addPropertyChangeListener(listener);

            // Numbered mode is decided from the first momentum only; an empty list leaves the
            // decision to momentumAdded.
            if ((!model.getMomentums().isEmpty()) && model.getMomentums().get(0) instanceof Numerable) {
                useNumber = true;
            }

            applyModel();
        }
    }

    private void applyModel() {
        if (momentumTableModel != null) {
            // Disposing the old table model stops it from listening to the previous momentum list.
            momentumTableModel.dispose();
        }
        momentumTableModel = new DefaultEventTableModel<T>(model.getMomentums(), new MomentumTableFormat());
        // The filter field wraps the momentum table model, and the table shows the filter's
        // output, so table row indexes are view indexes, not model indexes.
        filterField.setTableModel(momentumTableModel);
        table.setModel(filterField.getDisplayTableModel());

        // A new delete action is made for each model. allowDelete may be set before or after the
        // model, so the action takes the flag here.
        deleteMomentumAction = new DeleteMomentumAction(table, model);
        deleteMomentumAction.setEnabled(allowDelete);
        // Ctrl+Delete runs the same action as the toolbar button.
        table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "momentum_delete");
        table.getActionMap().put("momentum_delete", deleteMomentumAction);
        deleteMomentumButton.setAction(deleteMomentumAction);
        // Cleared so no stale row from the previous model is mapped into the new one.
        table.getSelectionModel().clearSelection();
    }

    /**
     * @return the allowDelete
     */
    public boolean isAllowDelete() {
        return allowDelete;
    }

    /**
     * @param allowDelete
     *            the allowDelete to set
     */
    public void setAllowDelete(boolean allowDelete) {
        // Before any model is set, only the flag and the toolbar change; applyModel later applies
        // the flag to the action it creates.
        this.allowDelete = allowDelete;
        if (deleteMomentumAction != null) {
            deleteMomentumAction.setEnabled(allowDelete);
        }

        if (deleteMomentumButton != null) {
            // Checks current membership so repeated calls neither add the button twice nor remove
            // a button that is not there.
            boolean exists = ArrayUtils.contains(toolBar.getComponents(), deleteMomentumButton);
            if (allowDelete && (!exists)) {
                toolBar.add(deleteMomentumButton);
                toolBar.validate();
            } else if ((!allowDelete) && exists) {
                toolBar.remove(deleteMomentumButton);
                toolBar.validate();
            }
        }
    }

    /**
     * @param columnMapping
     *            the columnMapping to set
     */
    public void setColumnMapping(String[][] columnMapping) {
        // Only checked when assertions are enabled; otherwise a null mapping fails later, in
        // getColumnCount.
        assert columnMapping != null : "Should not null";
        this.columnMapping = columnMapping;

        if (momentumTableModel != null) {
            // A structure change makes the table rebuild its columns from MomentumTableFormat;
            // before a model exists the mapping is just stored.
            momentumTableModel.fireTableStructureChanged();
        }
    }

    /**
     * @param columnClasses
     *            the columnClasses to set
     */
    public void setColumnClasses(Class[] columnClasses) {
        // Must have at least columnMapping.length entries, or getColumnClass fails for the last
        // mapped columns.
        this.columnClasses = columnClasses;

        if (momentumTableModel != null) {
            momentumTableModel.fireTableStructureChanged();
        }
    }

    /**
     * Add custom action to toolbar. Each momentum needs different kind of action.
     * 
     * @param action
     *            the custom action;
     */
    public void addCustomAction(Action action) {
        // Actions appear in the order added, mixed with the delete button whenever setAllowDelete
        // adds it.
        toolBar.add(action);
    }

    /**
     * this method is used to hide the UI design
     */
    private void setupUI() {
        mainPanel = new JPanel();
        // Three rows by two columns: toolbar and print button on row 0, filter field on row 1, and
        // the table's scroll pane on row 2, the last two spanning both columns.
        mainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null, 0, false));
        table = new SortableTable();
        scrollPane1.setViewportView(table);
        toolBar = new JToolBar();
        mainPanel.add(toolBar, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 21), null, 0, false));
        filterField = new QuickTableFilterField();
        mainPanel.add(filterField, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null, 0, false));
        printTableButton = new JButton();
        printTableButton.setText("Cetak Tabel");
        printTableButton.setMnemonic('C');
        printTableButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(printTableButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @return root component, may used by standalone windows
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Column layout is date, then "Nomor" only in numbered mode, then one column per columnMapping
     * entry. With useNumber false and two mappings there are 1 + 2 = 3 columns.
     */
    private class MomentumTableFormat implements AdvancedTableFormat<T> {

        public static final int DATE = 0;

        public static final int NUMBER = 1;

        @Override
		public Object getColumnValue(T momentum, int column) {
            // A null momentum gives an empty row instead of failing.
            if (momentum == null) {
                return null;
            }

            switch (column) {
            case 0: {
                assert MomentumTableFormat.DATE == 0 : "DATE not equal 0";
                return momentum.getDate();
            }

            case 1: {
                assert MomentumTableFormat.NUMBER == 1 : "NUMBER not equal 1";
                int builtInColumnCount = getBuiltInColumnCount();

                // Without numbers, column 1 is the first mapped column: with columnMapping
                // {{"Nama","name"}} it reads property "name" from columnMapping[0].
                if (builtInColumnCount == 1) {
                    String propertyName = columnMapping[column - builtInColumnCount][1];

                    try {
                        return PropertyUtils.getProperty(momentum, propertyName);
                    } catch (IllegalAccessException e) {
                        // Bean access failures are rethrown unchecked as ProsperInternalException,
                        // so a wrong property name surfaces when the cell is read.
                        throw new ProsperInternalException(e);
                    } catch (InvocationTargetException e) {
                        throw new ProsperInternalException(e);
                    } catch (NoSuchMethodException e) {
                        throw new ProsperInternalException(e);
                    }
                }

                assert MomentumBrowserFrame.this.useNumber : "The useNumber should be true or we will suffer ClassCastException";
                // In numbered mode column 1 holds the number; the cast relies on every momentum
                // being Numerable, judged from the first one.
                return ((Numerable) momentum).getNumber();
            }

            default:
                // Mapped columns start after the built-in ones: in numbered mode column 3 uses
                // columnMapping[3 - 2] = columnMapping[1].
                String propertyName = columnMapping[column - getBuiltInColumnCount()][1];

                try {
                    return PropertyUtils.getProperty(momentum, propertyName);
                } catch (IllegalAccessException e) {
                    throw new ProsperInternalException(e);
                } catch (InvocationTargetException e) {
                    throw new ProsperInternalException(e);
                } catch (NoSuchMethodException e) {
                    throw new ProsperInternalException(e);
                }
            }
        }

        @Override
		public String getColumnName(int column) {
            switch (column) {
            case 0:
                return "Tanggal";

            case 1: {
                int builtInColumnCount = getBuiltInColumnCount();

                // The header follows the same shift as getColumnValue, so headers and values stay
                // aligned.
                return builtInColumnCount == 1 ? columnMapping[column - builtInColumnCount][0] : "Nomor";
            }

            default:
                return columnMapping[column - getBuiltInColumnCount()][0];
            }
        }

        @Override
		public int getColumnCount() {
            // In numbered mode with three mappings this gives 2 + 3 = 5 columns.
            return getBuiltInColumnCount() + columnMapping.length;
        }

        private int getBuiltInColumnCount() {
            return useNumber ? 2 : 1;
        }

        @SuppressWarnings("unchecked")
		@Override
        public Class getColumnClass(int column) {
            switch (column) {
            case 0:
                return Timestamp.class;

            case 1: {
                int builtInColumnCount = getBuiltInColumnCount();

                if (builtInColumnCount == 1) {
                    return columnClasses == null ? Object.class : columnClasses[column - builtInColumnCount];
                }

                assert MomentumBrowserFrame.this.useNumber : "The useNumber should be true or we will suffer ClassCastException";
                // Matches the value returned by getNumber for column 1 in numbered mode.
                return MomentumNumber.class;
            }

            default:
                return columnClasses == null ? Object.class : columnClasses[column - getBuiltInColumnCount()];
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        public Comparator getColumnComparator(int column) {
            // Comparable column classes sort naturally with nulls handled by NullComparator;
            // anything else, including the default Object.class, is compared by its string form.
            Class columnClass = getColumnClass(column);

            if (Comparable.class.isAssignableFrom(columnClass)) {
                return new NullComparator();
            }

            return new NullComparator(new ToStringComparator());
        }
    }

    /**
     * Receives both momentum model events and property changes from the current model; setModel
     * attaches and detaches it as one object.
     */
    private class Listener implements MomentumModelEventListener, PropertyChangeListener {

        @Override
        public void momentumAdded(MomentumModelEvent event) {
            // Only the switch into numbered mode matters here; once numbered, or while the list is
            // empty, nothing is done.
            if (useNumber) {
                return;
            }

            if (model.getMomentums().isEmpty()) {
                return;
            }

            if (model.getMomentums().get(0) instanceof Numerable) {
                useNumber = true;
                // The structure change rebuilds the columns to add "Nomor". The selection listener
                // is detached meanwhile so any selection reset it causes is not pushed into the
                // model as a revert or new selection.
                table.getSelectionModel().removeListSelectionListener(momentumSelectionListener);
                momentumTableModel.fireTableStructureChanged();
                table.getSelectionModel().addListSelectionListener(momentumSelectionListener);
            }

        }

        /**
         * Commit, revert and removal need no extra work here; the glazed-lists table model follows
         * changes to the momentum list itself.
         */
        @Override
        public void momentumCommitted(MomentumModelEvent event) {
        }

        @Override
        public void momentumReverted(MomentumModelEvent event) {
        }

        @Override
        public void momentumRemoved(MomentumModelEvent event) {
        }

        @Override
        public void modelDestroyed() {
            // The frame lives only as long as its model and closes itself when the model is
            // destroyed.
            dispose();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the model's selectedMomentum changes move the table selection.
            if (evt.getSource() == MomentumBrowserFrame.this.model && "selectedMomentum".equals(evt.getPropertyName())) {
                // The momentum is found by identity, not equals, so two equal momentums cannot be
                // confused; not found gives -1 and the event is ignored.
                int row = IdentityCollectionUtils.indexOf(MomentumBrowserFrame.this.model.getMomentums(), evt.getNewValue());

                if (row < 0 || row >= MomentumBrowserFrame.this.model.getMomentums().size()) {
                    return;
                }

                table.getSelectionModel().removeListSelectionListener(momentumSelectionListener);
                // getRowAt maps the model index to its view row through sorting and filtering, and
                // highlight selects it at column 0. The selection listener is detached so this
                // does not come back as a new model selection.
                JTableUtils.highlight(
                        table,
                        TableModelWrapperUtils.getRowAt(table.getModel(), row), 0);
                table.getSelectionModel().addListSelectionListener(momentumSelectionListener);
            }
        }
    }

    /**
     * Turns the table selection into the model's selected momentum, reverting unsaved changes on
     * the previously selected one.
     */
    private class MomentumSelectionListener implements ListSelectionListener {
        /**
         * Guards against re-entry when revert or setSelectedMomentumIndex changes the table
         * selection while this listener is running.
         */
        private boolean firing;

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Waits for the final selection so a mouse drag does not revert or select at every
            // intermediate row.
            if (e.getValueIsAdjusting()) {
                return;
            }

            if (firing) {
                return;
            }

            try {
                firing = true;

                // getSelectedRow is the lowest selected view row, so with several rows selected
                // only that one becomes the model's selected momentum.
                int row = TableModelWrapperUtils.getActualRowAt(table.getModel(), table.getSelectedRow());

                // Reselecting the momentum already selected keeps its pending edits. Any other
                // row, or an out-of-range index, first reverts the current one, and the index is
                // then passed to setSelectedMomentumIndex as is.
                if ((row < 0 || row >= model.getMomentums().size()) || (model.getMomentum(row) != model.getSelectedMomentum())) {
                    if (model.getSelectedMomentum() != null) {
                        // Revert this black (modified) momentum and return to original state.
                        model.revert();
                    }
                    model.setSelectedMomentumIndex(row);
                }
            } finally {
                // Reset in finally so an exception from revert or selection does not leave the
                // listener muted for good.
                firing = false;
            }
        }
    }
}
