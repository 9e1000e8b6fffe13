// Working replacement of JIDE Pivot's PivotField, which no package registry serves, written from
// the program's calls: one column of the data table and the area of the pivot it goes to.
package com.jidesoft.pivot;

public class PivotField {
    static final int AREA_NONE = -1;
    static final int AREA_ROW = 0;
    static final int AREA_COLUMN = 1;
    static final int AREA_DATA = 3;

    final String name;
    final int column;
    private int areaType = AREA_NONE;

    PivotField(String name, int column) {
        this.name = name;
        this.column = column;
    }

    /** AREA_ROW: a row per value; AREA_COLUMN: a column per value; AREA_DATA: summed in the cells. */
    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    int getAreaType() {
        return areaType;
    }

    /** The program asks for 1, the sum, which is the only summary done here. */
    public void setSubtotalType(int subtotalType) {
    }
}
