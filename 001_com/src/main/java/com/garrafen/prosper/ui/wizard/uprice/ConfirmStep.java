/*
 * Last step of the price-update wizard: it lists the price DTOs the model reports as included in a
 * read-only table sorted by name, and on finish asks the model to apply them. init binds the table
 * to the UpdatePriceModel, so it has to run before prepare, which refills the list each time the
 * step is shown.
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
import com.garrafen.prosper.util.ValidationException;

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
 * Langkah konfirmasi
 */
public class ConfirmStep extends AbstractWizardStep {
    /**
     * Raw list the step refills; the table reads it only through sortedDtos.
     */
    private EventList<PriceDto> dtos = GlazedLists.eventList(new ArrayList<PriceDto>());
    private JPanel mainPanel;
    private JTable table;
    /**
     * Starts in name order; the header clicks installed in init can replace that order.
     */
    private SortedList<PriceDto> sortedDtos = new SortedList<PriceDto>(dtos, new PriceDtoComparator());
    private UpdatePriceModel wizardModel;

    public ConfirmStep() {
        super("Konfirmasi", "Silakan periksa kembali masukan Anda.");
        $$$setupUI$$$();
    }

    @Override
    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    @Override
    public void applyState() throws InvalidStateException {
        try {
            setBusy(true);
            // The model's ValidationException is rethrown as the wizard's InvalidStateException
            // with the same message and cause, and setBusy(false) runs either way.
            wizardModel.apply();
        } catch (ValidationException e) {
            throw new InvalidStateException(e.getMessage(), e, true);
        } finally {
            setBusy(false);
        }
    }

    @Override
    public void init(WizardModel spModel) {
        // Fails with ClassCastException unless the wizard was built on an UpdatePriceModel.
        wizardModel = (UpdatePriceModel) spModel;

        table.setModel(new DefaultEventTableModel<>(sortedDtos, new DtoTableFormat(wizardModel)));
        // Price columns report Integer.class, so they render with this integer format.
        table.setDefaultRenderer(Integer.class, new FormattedTableCellRenderer(NumberFormat.getIntegerInstance()));

        // Lets the user sort by several columns through header clicks, with undo, using each
        // column's comparator from DtoTableFormat.
        TableComparatorChooser.install(table, sortedDtos,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
    }

    @Override
    public void prepare() {
        setView(mainPanel);
        // Holds the list's write lock while its contents are replaced, as Glazed Lists requires
        // for changes; clearing first keeps DTOs from stacking up when the step is shown again.
        dtos.getReadWriteLock().writeLock().lock();
        try {
            dtos.clear();
            dtos.addAll(wizardModel.getIncludedDtos());
        } finally {
            dtos.getReadWriteLock().writeLock().unlock();
        }
        // Columns are resized after the rows are in, so the widths fit the new content.
        AutofitTableColumns.autoResizeTable(table);
        setComplete(true);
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
