/*
 * Reads typed values out of spreadsheet cells and maps header titles to column indexes for sheet
 * imports. getObject is the one place that turns a cell into a Java value by cell type, and
 * getString, getInteger, getLong and getDate each convert its result further. The row argument is
 * a zero-based index used only in messages, which show it as row + 1. Missing or blank cells give
 * null, while error, formula and unrecognised cells raise XlsException. createHeaderColMap builds
 * the title-to-index map that findCol then queries for each required column.
 */
package com.garrafen.prosper.util;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.jetbrains.annotations.Nullable;

public class XlsUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private XlsUtil() {
    }

    @Nullable
    public static String getString(HSSFCell cell, int row) throws XlsException {
        // Whole numbers arrive as Long, so a cell holding 3.0 yields "3" rather than "3.0"; a
        // boolean cell yields "true" or "false".
        Object object = getObject(cell, row);
        if (object == null)
            return null;
        else
            return String.valueOf(object);
    }

    @Nullable
    public static Integer getInteger(HSSFCell cell, int row) throws XlsException {
        Object object = getObject(cell, row);

        if (object == null)
            return null;
        else if (object instanceof Number) {
            // Narrows to int, so a fractional Double such as 2.7 becomes 2.
            return ((Number) object).intValue();
        } else {
            try {
                // Text is parsed as a decimal integer, e.g. "12" gives 12; text such as "12a", or
                // a boolean's "true", fails and is rethrown as XlsException naming the one-based
                // row.
                return Integer.valueOf(object.toString());
            } catch (NumberFormatException e) {
                throw new XlsException(MessageFormat.format(
                        "Ada cell pada baris {0} yang diharapkan berisi angka saja tetapi malah berisi teks '{1}'",
                        row + 1, object), e);
            }
        }
    }

    @Nullable
    public static Long getLong(HSSFCell cell, int row) throws XlsException {
        Object object = getObject(cell, row);

        if (object == null)
            return null;
        else if (object instanceof Number) {
            // Narrows to long, dropping any fractional part of a Double.
            return ((Number) object).longValue();
        } else {
            try {
                // Same parsing and error path as getInteger, but into a long.
                return Long.valueOf(object.toString());
            } catch (NumberFormatException e) {
                throw new XlsException(MessageFormat.format(
                        "Ada cell pada baris {0} yang diharapkan berisi angka saja tetapi malah berisi teks '{1}'",
                        row + 1, object), e);
            }
        }
    }

    /**
     * Returns a Date value as it is, treats a number as a spreadsheet date serial converted by
     * HSSFDateUtil, and parses text with the default-locale date-time format; text that does not
     * match throws ParseException rather than XlsException.
     */
    @Nullable
    public static Date getDate(HSSFCell cell, int row) throws ParseException, XlsException {
        Object object = getObject(cell, row);
        if (object == null)
            return null;
        else if (object instanceof Date)
            return (Date) object;
        else if (object instanceof Number)
            return HSSFDateUtil.getJavaDate(((Number) object).doubleValue());
        else
            return DateFormat.getDateTimeInstance().parse(String.valueOf(object));
    }

    /**
     * Maps one cell to null, Boolean, Long, Double or String according to its cell type; formula
     * cells are rejected, not evaluated.
     */
    @Nullable
    public static Object getObject(HSSFCell cell, int row) throws XlsException {
        // Skip missing cells.
        if (cell == null)
            return null;

        switch (cell.getCellType()) {
            case HSSFCell.CELL_TYPE_BLANK:
                return null;
            case HSSFCell.CELL_TYPE_BOOLEAN:
                return cell.getBooleanCellValue();
            case HSSFCell.CELL_TYPE_ERROR:
                throw new XlsException(MessageFormat.format("Ada cell pada baris {0} yang berisi kesalahan", (row + 1)));
            case HSSFCell.CELL_TYPE_FORMULA:
                throw new XlsException(MessageFormat.format("Ada cell pada baris {0} yang berisi formula", row + 1));
            case HSSFCell.CELL_TYPE_NUMERIC:
                double value = cell.getNumericCellValue();
                // Whole numbers come back as Long so callers can tell them from fractions: 5.0
                // rounds to 5 with zero difference and returns 5L, while 2.5 rounds to 3, leaves
                // -0.5 and returns the Double 2.5.
                long longValue = Math.round(value);
                if (value - longValue == 0) {
                    return longValue;
                }
                return value;
            case HSSFCell.CELL_TYPE_STRING:
                return cell.getRichStringCellValue().getString();
            default:
                throw new XlsException(MessageFormat.format("Ada cell pada baris {0} yang berisi data tidak dikenal", row + 1));
        }
    }

    /**
     * Keys each non-empty text cell of the header row by its text, with its column index as the
     * value; a null row gives an empty map, and a repeated title keeps the rightmost column
     * because later puts overwrite earlier ones.
     */
    public static Map<String, Short> createHeaderColMap(HSSFRow headerRow) {
        Map<String, Short> headerColMap = new HashMap<>();
        if (headerRow != null) {
            // The loop runs up to getLastCellNum inclusive, and cells that are not present come
            // back null and are skipped below.
            for (short i = 0; i <= headerRow.getLastCellNum(); i++) {
                HSSFCell cell = headerRow.getCell(i);
                if (cell != null) {
                    if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                        String value = cell.getRichStringCellValue().getString();
                        if (!StringUtils.isEmpty(value)) {
                            headerColMap.put(value, i);
                        }
                    }
                }
            }
        }
        return headerColMap;
    }

    /**
     * Looks a column up by its exact header text; rowIdx is the zero-based header row, reported as
     * rowIdx + 1 when the title is absent.
     */
    public static short findCol(Map<String, Short> colMap, String colName, int rowIdx) throws XlsException {
        Short colIndex = colMap.get(colName);
        if (colIndex == null) {
            throw new XlsException(MessageFormat.format(
                    "Tidak dapat menemukan kolom {0}. Judul kolom harus terletak pada baris {1}", colName, rowIdx + 1));
        } else {
            return colIndex;
        }
    }
}
