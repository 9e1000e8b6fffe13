package com.jidesoft.grid;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class QuickTableFilterFieldTest {
    @Test
    public void showsOnlyMatchingRowsAndMapsThemBackToActualRows() {
        SortableTable table = new SortableTable();
        QuickTableFilterField filterField = new QuickTableFilterField();
        filterField.setTable(table);
        filterField.setTableModel(new DefaultTableModel(new Object[][]{
                {"Apel", 1}, {"Bayam", 2}, {"Jeruk apel", 3}}, new Object[]{"Nama", "Jumlah"}));
        table.setModel(filterField.getDisplayTableModel());
        ((SortableTable.SortModel) table.getModel()).toggleSort(0);
        ((SortableTable.SortModel) table.getModel()).toggleSort(0); // descending

        filterField.setText("APEL");

        assertEquals(2, table.getRowCount());
        assertEquals("Jeruk apel", table.getValueAt(0, 0));
        assertEquals("Apel", table.getValueAt(1, 0));
        assertEquals(2, TableModelWrapperUtils.getActualRowAt(table.getModel(), 0));
        assertEquals(0, TableModelWrapperUtils.getActualRowAt(table.getModel(), 1));
        assertEquals(0, TableModelWrapperUtils.getRowAt(table.getModel(), 2));
    }
}
