package com.jidesoft.pivot;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;

public class PivotDataModelTest {
    /** Configured as the stock balance pivot: Nama/Tipe in rows, Lokasi in columns, Saldo summed. */
    @Test
    public void sumsDataFieldPerRowAndColumnWithGrandTotals() {
        PivotDataModel model = new PivotDataModel(new DefaultTableModel(new Object[][]{
                {"Apel", "Buah", "Gudang", 5}, {"Apel", "Buah", "Toko", 2},
                {"Bayam", "Sayur", "Toko", 3}, {"Apel", "Buah", "Toko", 4}},
                new Object[]{"Nama", "Tipe", "Lokasi", "Saldo"}));
        model.getFields()[0].setAreaType(0);
        model.getFields()[1].setAreaType(0);
        model.getField("Lokasi").setAreaType(1);
        model.getField("Saldo").setSubtotalType(1);
        model.getField("Saldo").setAreaType(3);
        model.setShowGrandTotalForColumn(true);
        model.setShowGrandTotalForRow(true);
        model.calculate();

        TableModel result = model.getResultTableModel();
        assertEquals(Arrays.asList("Nama", "Tipe", "Gudang", "Toko", "Total"), row(result, -1));
        assertEquals(Arrays.asList("Apel", "Buah", n(5), n(6), n(11)), row(result, 0));
        assertEquals(Arrays.asList("Bayam", "Sayur", null, n(3), n(3)), row(result, 1));
        assertEquals(Arrays.asList("Total", null, n(5), n(9), n(14)), row(result, 2));
        assertEquals(3, result.getRowCount());
    }

    private static BigDecimal n(int value) {
        return new BigDecimal(value);
    }

    /** The column names for row -1, else the cells of the row. */
    private static List<Object> row(TableModel model, int row) {
        List<Object> cells = new ArrayList<Object>();
        for (int c = 0; c < model.getColumnCount(); c++) {
            cells.add(row < 0 ? model.getColumnName(c) : model.getValueAt(row, c));
        }
        return cells;
    }
}
