// Working replacement of JIDE Pivot's PivotDataModel, which no package registry serves, written
// from the program's calls: sums the data fields of a table model for each combination of values
// of its row fields and of its column fields, with grand totals where asked.
package com.jidesoft.pivot;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PivotDataModel {
    private static final Object TOTAL = "Total";
    private static final Comparator<List<Object>> KEY_ORDER = new Comparator<List<Object>>() {
        private final Collator collator = Collator.getInstance();

        @SuppressWarnings("unchecked")
        public int compare(List<Object> a, List<Object> b) {
            for (int i = 0; i < a.size(); i++) {
                Object x = a.get(i);
                Object y = b.get(i);
                int c = x == null || y == null ? (x == null ? (y == null ? 0 : -1) : 1)
                        : x instanceof Comparable && x.getClass() == y.getClass() && !(x instanceof String)
                        ? ((Comparable<Object>) x).compareTo(y) : collator.compare(x.toString(), y.toString());
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }
    };

    private final TableModel source;
    private final PivotField[] fields;
    private boolean showGrandTotalForColumn;
    private boolean showGrandTotalForRow;
    private int labelColumns;
    /** The calculated pivot: the row fields' values, then a sum per column key and data field. */
    private final DefaultTableModel result = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column < labelColumns ? Object.class : Number.class;
        }
    };

    public PivotDataModel(TableModel source) {
        this.source = source;
        fields = new PivotField[source.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new PivotField(source.getColumnName(i), i);
        }
    }

    /** The fields in the source's column order. */
    public PivotField[] getFields() {
        return fields;
    }

    /** The field whose column name is name, or null. */
    public PivotField getField(String name) {
        for (PivotField field : fields) {
            if (field.name.equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** A last row with the total of each column. */
    public void setShowGrandTotalForColumn(boolean show) {
        showGrandTotalForColumn = show;
    }

    /** A last column with the total of each row. */
    public void setShowGrandTotalForRow(boolean show) {
        showGrandTotalForRow = show;
    }

    TableModel getResultTableModel() {
        return result;
    }

    public void calculate() {
        List<PivotField> rowFields = inArea(PivotField.AREA_ROW);
        List<PivotField> columnFields = inArea(PivotField.AREA_COLUMN);
        List<PivotField> dataFields = inArea(PivotField.AREA_DATA);
        Set<List<Object>> rowKeys = new TreeSet<List<Object>>(KEY_ORDER);
        Set<List<Object>> columnKeys = new TreeSet<List<Object>>(KEY_ORDER);
        Map<List<Object>, BigDecimal> sums = new HashMap<List<Object>, BigDecimal>();
        for (int r = 0; r < source.getRowCount(); r++) {
            List<Object> rowKey = valuesAt(r, rowFields);
            List<Object> columnKey = valuesAt(r, columnFields);
            rowKeys.add(rowKey);
            columnKeys.add(columnKey);
            for (PivotField data : dataFields) {
                Object value = source.getValueAt(r, data.column);
                if (!(value instanceof Number)) {
                    continue;
                }
                BigDecimal number = new BigDecimal(value.toString());
                for (Object rk : new Object[]{rowKey, TOTAL}) {
                    for (Object ck : new Object[]{columnKey, TOTAL}) {
                        List<Object> key = Arrays.asList(rk, ck, data);
                        // Each data field is only summed here, whatever summary it was given,
                        // unlike JIDE Pivot, which also offers other summaries such as count,
                        // mean, minimum and maximum.
                        sums.put(key, sums.containsKey(key) ? sums.get(key).add(number) : number);
                    }
                }
            }
        }
        List<Object> rows = new ArrayList<Object>(rowKeys);
        if (showGrandTotalForColumn && !rowFields.isEmpty()) {
            rows.add(TOTAL);
        }
        List<Object> columns = new ArrayList<Object>(columnKeys);
        if (showGrandTotalForRow && !columnFields.isEmpty()) {
            columns.add(TOTAL);
        }
        Vector<Object> names = new Vector<Object>();
        for (PivotField field : rowFields) {
            names.add(field.name);
        }
        for (Object ck : columns) {
            for (PivotField data : dataFields) {
                String label = ck == TOTAL ? TOTAL.toString() : join((List<?>) ck);
                names.add(label.isEmpty() ? data.name : dataFields.size() > 1 ? label + " - " + data.name : label);
            }
        }
        Vector<Vector<Object>> lines = new Vector<Vector<Object>>();
        for (Object rk : rows) {
            Vector<Object> line = new Vector<Object>();
            for (int i = 0; i < rowFields.size(); i++) {
                line.add(rk == TOTAL ? (i == 0 ? TOTAL : null) : ((List<?>) rk).get(i));
            }
            for (Object ck : columns) {
                for (PivotField data : dataFields) {
                    line.add(sums.get(Arrays.asList(rk, ck, data)));
                }
            }
            lines.add(line);
        }
        labelColumns = rowFields.size();
        result.setDataVector(lines, names);
    }

    private List<PivotField> inArea(int area) {
        List<PivotField> list = new ArrayList<PivotField>();
        for (PivotField field : fields) {
            if (field.getAreaType() == area) {
                list.add(field);
            }
        }
        return list;
    }

    private List<Object> valuesAt(int row, List<PivotField> fields) {
        List<Object> values = new ArrayList<Object>();
        for (PivotField field : fields) {
            values.add(source.getValueAt(row, field.column));
        }
        return values;
    }

    private static String join(List<?> values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            text.append(text.length() > 0 ? " / " : "").append(value);
        }
        return text.toString();
    }
}
