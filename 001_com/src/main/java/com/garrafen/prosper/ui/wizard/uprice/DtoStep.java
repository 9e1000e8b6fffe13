/*
 * Selection step of the price-update wizard: it shows every DTO from the model in a table sorted
 * by name, and only the Proses column can be edited. Those edits go to the model through
 * DtoWritableTableFormat. The step keeps its own list, separate from ConfirmStep's, and refills it
 * on each prepare.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.panels.util.AutofitTableColumns;
import com.garrafen.prosper.facade.PriceDto;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Langkah DTO
 */
public class DtoStep extends AbstractWizardStep {
    private UpdatePriceModel wizardModel;
    private JTable table;
    private JPanel mainPanel;
    /**
     * Filled from wizardModel.getDtos in prepare; it is empty until then.
     */
    private EventList<PriceDto> dtos = GlazedLists.eventList(new ArrayList<PriceDto>());
    private SortedList<PriceDto> sortedDtos = new SortedList<PriceDto>(dtos, new PriceDtoComparator());

    public DtoStep() {
        super("Pemilihan", "Pilihlah sediaan yang akan diganti harganya.");
        $$$setupUI$$$();
    }

    @Override
    public void init(WizardModel spModel) {
        // The cast fails unless the wizard model is an UpdatePriceModel; prepare relies on this
        // assignment, so init must come first.
        wizardModel = (UpdatePriceModel) spModel;

        // The writable format adds the eleventh column, the include checkbox.
        table.setModel(new DefaultEventTableModel<>(sortedDtos, new DtoWritableTableFormat(wizardModel)));
        table.setDefaultRenderer(Integer.class, new FormattedTableCellRenderer(NumberFormat.getIntegerInstance()));

        TableComparatorChooser.install(table, sortedDtos, AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
    }

    @Override
    public void prepare() {
        setView(mainPanel);

        // The contents are replaced under the write lock; clearing first keeps a re-shown step
        // from doubling its rows.
        dtos.getReadWriteLock().writeLock().lock();
        try {
            dtos.clear();
            dtos.addAll(wizardModel.getDtos());
        } finally {
            dtos.getReadWriteLock().writeLock().unlock();
        }
        AutofitTableColumns.autoResizeTable(table);

        // Always complete: the user may go on even with nothing ticked.
        setComplete(true);
    }

    /**
     * Each checkbox edit already writes its choice into the model, so there is nothing to apply
     * here.
     */
    @Override
    public void applyState() throws InvalidStateException {
        // Do nothing
    }

    @Override
    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        table = new JTable();
        scrollPane1.setViewportView(table);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
