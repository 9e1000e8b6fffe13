/*
 * Adds an editable eleventh column, Proses, to the DTO table. Its checkbox reads and writes the
 * model's inclusion of each DTO, while all other columns defer to DtoTableFormat and stay
 * read-only.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import ca.odell.glazedlists.gui.WritableTableFormat;

import com.garrafen.prosper.facade.PriceDto;

/**
 * Pemformat tabel dengan kemampuan ditulis
 */
class DtoWritableTableFormat extends DtoTableFormat implements WritableTableFormat<PriceDto> {
    /**
     * Follows the last parent index, 9; getColumnCount adds one to match.
     */
    public static final int INCLUDE = 10;

    DtoWritableTableFormat(UpdatePriceModel model) {
        super(model);
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case INCLUDE:
                return "Proses";
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public Object getColumnValue(PriceDto baseObject, int column) {
        switch (column) {
            case INCLUDE:
                return model.isIncluded(baseObject);
            default:
                return super.getColumnValue(baseObject, column);
        }
    }

    @Override
    public boolean isEditable(PriceDto baseObject, int column) {
        switch (column) {
            case INCLUDE:
                return true;
            default:
                return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case INCLUDE:
                // Boolean makes JTable draw and edit the column as a checkbox.
                return Boolean.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public PriceDto setColumnValue(PriceDto baseObject, Object editedValue, int column) {
        switch (column) {
            case INCLUDE:
                // Only a true Boolean includes the DTO; null or any other value excludes it.
                if (editedValue instanceof Boolean && (Boolean) editedValue) {
                    model.include(baseObject);
                } else {
                    model.exclude(baseObject);
                }
                // Returning the same object leaves the row in place; only the model's state
                // changes.
                return baseObject;
            default:
                // No other column is editable, so isEditable keeps edits from reaching this
                // branch.
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + 1;
    }
}
