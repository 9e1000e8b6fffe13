/*
 * Wizard step that shows the deletions received from another computer in a filterable, sortable
 * table with a checkbox per row, then applies the replication when the user leaves the step. init
 * wraps a DeleteTableModel in the filter field's display model and puts that on the table. prepare
 * makes the table re-read its rows. applyState runs manager.apply() through Foxtrot while an
 * indeterminate progress bar is shown, and turns any failure into InvalidStateException. As a
 * Condition, the step is included only while the manager reports it has not yet applied.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.replicate.ReplicateManager;
import com.garrafen.prosper.ui.JiraPosterWorker;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.Nullable;
import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.Condition;

/**
 * Pertanyaan apakah seluruh delete akan diterapkan atau tidak.
 * 
 */
class ReceivedDeletesStep extends AbstractWizardStep implements Condition {
    private SortableTable table;
    private JPanel mainPanel;
    /**
     * Shown only while applyState is running; prepare hides it.
     */
    private JProgressBar progressBar;
    private static final Logger log = Logger.getLogger(ReceivedDeletesStep.class.getName());
    private QuickTableFilterField filterField;
    /**
     * Set by init; evaluate, applyState and prepare all depend on it.
     */
    private ReplicateModel replicateModel;

    ReceivedDeletesStep() {
        super("Penghapusan", "Pemilihan data yang akan dihapus");
        $$$setupUI$$$();
    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    public void applyState() throws InvalidStateException {
        final ReplicateManager manager = replicateModel.getManager();
        // Busy state and the progress bar are switched on before posting; Foxtrot keeps
        // dispatching events while it waits, so the bar animates during apply.
        setBusy(true);
        progressBar.setVisible(true);
        try {
            // Worker.post runs the task on a worker thread and returns only when it finishes,
            // rethrowing any exception the task threw.
            Worker.post(new Task() {
                @Nullable
                public Object run() {
                    manager.apply();
                    return null;
                }
            });
        } catch (Exception e) {
            // On failure the message is passed to a background worker, shown to the user in a
            // dialog and logged, and then turned into InvalidStateException so the wizard stays on
            // this step.
            new JiraPosterWorker("Tidak dapat melakukan penyimpanan: " + e.getMessage(), e).execute();
            JOptionPane
                    .showMessageDialog(
                            mainPanel,
                            "Tidak dapat melakukan penyimpanan. Pastikan konfigurasi Anda telah benar."
                                    + "\n(" + e.getMessage() + ')', "Kesalahan",
                            JOptionPane.ERROR_MESSAGE);
            log.log(Level.SEVERE, "Cannot send and receive.", e);
            throw new InvalidStateException(e.getMessage(), e, true);
        } finally {
            // Runs on success and failure alike, so the busy state and the progress bar are always
            // reset.
            setBusy(false);
            progressBar.setVisible(false);
        }
    }

    public boolean evaluate(WizardModel model) {
        // Uses the model stored by init rather than the argument, so init must run first. Once the
        // manager reports it has applied, the step is left out.
        return !replicateModel.getManager().isApplied();
    }

    public void init(WizardModel model) {
        replicateModel = (ReplicateModel) model;
        // Order matters: the filter field is bound to the table and given the source model, and
        // the table then shows the filter's display model, which wraps DeleteTableModel for
        // filtering and sorting.
        filterField.setTable(table);
        filterField.setTableModel(new DeleteTableModel(replicateModel.getManager()));
        table.setModel(filterField.getDisplayTableModel());
    }

    public void prepare() {
        // Panel yang digunakan
        setView(mainPanel);
        setComplete(true);
        // Hidden until applyState starts work.
        progressBar.setVisible(false);
        // The deletes came after init. Told so, the filter and sort wrappers map the rows again.
        ((DeleteTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel())).fireTableDataChanged();
    }

    /**
     * Four rows, top to bottom: the instruction label, the filter field, the scrolling table and
     * the progress bar.
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("<html>Berikut ini adalah penghapusan yang dilakukan oleh komputer lain dan akan dilakukan oleh komputer ini. Silakan tandai penghapusan mana saja yang boleh dilakukan. Penghapusan yang tidak boleh dilakukan dapat dilakukan lagi kapan saja.</html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 3, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        table = new SortableTable();
        scrollPane1.setViewportView(table);
        progressBar = new JProgressBar();
        // Indeterminate because apply() reports no progress of its own.
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(false);
        mainPanel.add(progressBar, new GridConstraints(3, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        filterField = new QuickTableFilterField();
        mainPanel.add(filterField, new GridConstraints(1, 0, 1, 1, 0, 1, 5, 3, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Reads received deletions and their accept flags from the manager by row index. Both the row
     * count and the list are cached after the first successful read.
     */
    private static class DeleteTableModel extends AbstractSyncTableModel {
        private Integer rowCount;
        private List<Persistent> deletes;
        private ReplicateManager manager;

        DeleteTableModel(ReplicateManager manager) {
            this.manager = manager;
        }

        public int getRowCount() {
            // While the manager is not prepared the method returns 0 without caching, so a later
            // call can still pick up the real size. Once cached, the count is kept even after
            // fireTableDataChanged.
            if (rowCount == null) {
                if (manager.isPrepared()) {
                    rowCount = manager.getReceivedDeletes().size();
                } else {
                    return 0;
                }
            }
            return rowCount;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case ACCEPT:
                    // Any non-Boolean value, null included, clears the flag. rowIndex is the
                    // model's own index, since the filter and sort wrappers translate view rows
                    // before calling this.
                    manager.setToBeDeleted(rowIndex, aValue instanceof Boolean ? ((Boolean) aValue)
                            .booleanValue() : false);
                    fireTableCellUpdated(rowIndex, columnIndex);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }
        }

        @Nullable
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Fetched once on first use and then kept, so this model does not see a list the
            // manager returns later.
            if (deletes == null) {
                deletes = manager.getReceivedDeletes();
            }
            // Ketika pengaturan filter
            if (rowIndex >= deletes.size() || rowIndex < 0) {
                // For example, with five deletes, row index 5 gives null instead of an exception.
                return null;
            }

            final Persistent persistent = deletes.get(rowIndex);
            switch (columnIndex) {
                case ACCEPT:
                    // The manager's flags are looked up by the same index as the deletes list, so
                    // both must share one order.
                    return manager.isToBeDeleted(rowIndex);
                case DESCRIPTION:
                    return queryDescription(persistent);
                case TYPE:
                    return persistent.getTypeDescription();
                default:
                    // An unknown column throws, but the message reports the row index.
                    throw new IllegalArgumentException("Invalid argument:" + rowIndex);
            }
        }
    }

}
