// Working replacement of JIDE's HssfTableUtils, which no package registry serves, written from the
// program's calls: writes the cells a JTable shows (with its column names as a header row) to a
// sheet of an .xls file through Apache POI's HSSF.
package com.jidesoft.hssf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class HssfTableUtils {
    private HssfTableUtils() {
    }

    /** Writes the whole table with its header; see the other export for append. */
    public static boolean export(JTable table, String fileName, String sheetName, boolean append) throws IOException {
        return export(table, 0, 0, -1, -1, fileName, sheetName, append, true, new DefaultCellValueConverter());
    }

    /**
     * Writes rowCount rows and columnCount columns (-1: up to the end) of the table, from startRow
     * and startColumn, to the sheet sheetName of fileName. With append set, an existing file keeps
     * its other sheets (a sheet of the same name is replaced); otherwise the file is written anew.
     */
    public static boolean export(JTable table, int startRow, int startColumn, int rowCount, int columnCount,
            String fileName, String sheetName, boolean append, boolean exportColumnHeader,
            DefaultCellValueConverter converter) throws IOException {
        File file = new File(fileName);
        HSSFWorkbook workbook;
        if (append && file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                workbook = new HSSFWorkbook(in);
            } finally {
                in.close();
            }
            if (workbook.getSheetIndex(sheetName) >= 0) {
                workbook.removeSheetAt(workbook.getSheetIndex(sheetName));
            }
        } else {
            workbook = new HSSFWorkbook();
        }
        HSSFSheet sheet = workbook.createSheet(sheetName);
        HSSFCellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
        int endRow = rowCount < 0 ? table.getRowCount() : Math.min(table.getRowCount(), startRow + rowCount);
        int endColumn = columnCount < 0 ? table.getColumnCount() : Math.min(table.getColumnCount(), startColumn + columnCount);
        int sheetRow = 0;
        if (exportColumnHeader) {
            HSSFRow row = sheet.createRow(sheetRow++);
            for (int c = startColumn; c < endColumn; c++) {
                row.createCell(c - startColumn).setCellValue(table.getColumnName(c));
            }
        }
        for (int r = startRow; r < endRow; r++) {
            HSSFRow row = sheet.createRow(sheetRow++);
            for (int c = startColumn; c < endColumn; c++) {
                Object value = converter.convert(table.getValueAt(r, c));
                if (value == null) {
                    continue;
                }
                HSSFCell cell = row.createCell(c - startColumn);
                if (value instanceof Double) {
                    cell.setCellValue((Double) value);
                } else if (value instanceof Date) {
                    cell.setCellValue((Date) value);
                    cell.setCellStyle(dateStyle);
                } else if (value instanceof Boolean) {
                    cell.setCellValue((Boolean) value);
                } else {
                    cell.setCellValue(value.toString());
                }
            }
        }
        OutputStream out = new FileOutputStream(file);
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
        return true;
    }

    /** Turns a table value into what a sheet cell holds: a Double, Date, Boolean, String or null. */
    public static class DefaultCellValueConverter {
        public Object convert(Object value) {
            if (value == null || value instanceof Date || value instanceof Boolean) {
                return value;
            } else if (value instanceof Number) {
                return ((Number) value).doubleValue();
            } else if (value instanceof Calendar) {
                return ((Calendar) value).getTime();
            }
            return value.toString();
        }
    }
}
