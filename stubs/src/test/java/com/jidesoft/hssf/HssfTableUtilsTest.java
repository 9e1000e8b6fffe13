package com.jidesoft.hssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HssfTableUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesHeaderAndCellsOfTheTable() throws Exception {
        JTable table = new JTable(new DefaultTableModel(new Object[][]{{"Apel", 1.5}, {"Bayam", 2}},
                new Object[]{"Nama", "Saldo"}));
        File file = new File(folder.getRoot(), "tabel.xls");

        assertTrue(HssfTableUtils.export(table, file.getPath(), "Data", false));

        FileInputStream in = new FileInputStream(file);
        HSSFSheet sheet = new HSSFWorkbook(in).getSheet("Data");
        in.close();
        assertEquals("Nama", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Saldo", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Apel", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(1.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals("Bayam", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(2, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
        assertEquals(2, sheet.getLastRowNum());
    }
}
