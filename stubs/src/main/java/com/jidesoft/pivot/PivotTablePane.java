// Working replacement of JIDE Pivot's PivotTablePane, which no package registry serves, written
// from the program's calls: shows the calculated pivot of a PivotDataModel in a table, under a
// row of choosers that put each field in the row, column or data area (or none).
package com.jidesoft.pivot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.jidesoft.grid.TableUtils;

public class PivotTablePane extends JPanel {
    private static final String[] AREA_NAMES = {"-", "Baris", "Kolom", "Data"};
    private static final int[] AREAS = {PivotField.AREA_NONE, PivotField.AREA_ROW, PivotField.AREA_COLUMN, PivotField.AREA_DATA};

    private final JTable table = new JTable();
    private final JPanel areaPanel = new JPanel(new GridLayout(0, 4));
    private PivotDataModel pivotDataModel;

    public PivotTablePane() {
        super(new BorderLayout());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(areaPanel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public PivotTablePane(PivotDataModel pivotDataModel) {
        this();
        setPivotDataModel(pivotDataModel);
    }

    public PivotDataModel getPivotDataModel() {
        return pivotDataModel;
    }

    public void setPivotDataModel(PivotDataModel pivotDataModel) {
        this.pivotDataModel = pivotDataModel;
        table.setModel(pivotDataModel.getResultTableModel());
        areaPanel.removeAll();
        for (final PivotField field : pivotDataModel.getFields()) {
            final JComboBox area = new JComboBox(AREA_NAMES);
            for (int i = 0; i < AREAS.length; i++) {
                if (AREAS[i] == field.getAreaType()) {
                    area.setSelectedIndex(i);
                }
            }
            area.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    field.setAreaType(AREAS[area.getSelectedIndex()]);
                    getPivotDataModel().calculate();
                    bothHeadersUpdated();
                    autoResizeAllColumns();
                }
            });
            JPanel cell = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 1));
            cell.add(new JLabel(field.name));
            cell.add(area);
            areaPanel.add(cell);
        }
        areaPanel.revalidate();
    }

    /** Lays out and repaints the headers after a calculation changed the rows and columns. */
    public void bothHeadersUpdated() {
        table.getTableHeader().resizeAndRepaint();
        table.revalidate();
        table.repaint();
    }

    public void autoResizeAllColumns() {
        TableUtils.autoResizeAllColumns(table);
    }
}
