/*
 * Extends the giro table format with a tenth "Pilih" checkbox column. The checkbox is backed by
 * the set given to the constructor, which is held by reference, so the caller sees each tick and
 * untick in its own set. Only that column is editable, and edits arrive through setColumnValue.
 */
package com.garrafen.prosper.ui.helper;

import com.garrafen.prosper.model.Giro;

import java.util.Set;

/**
 * Table format for choosing giros.
 */
public class GiroChoiceTableFormat extends AbstractGiroTableFormat {
	public final static int CHOOSE = 9;
	private Set<Giro> chosenGiros;

	public GiroChoiceTableFormat(Set<Giro> chosenItems) {
		this.chosenGiros = chosenItems;
	}

	public int getColumnCount() {
		// CHOOSE is 9, the index just after the parent's nine columns, so it becomes the last
		// column.
		assert super.getColumnCount() == 9;
		return 10;
	}

	public Object getColumnValue(Giro baseObject, int column) {
		switch (column) {
		case CHOOSE:
			// A null row shows as unticked instead of querying the set.
			if (baseObject == null) {
				return false;
			} else {
				return chosenGiros.contains(baseObject);
			}
		default:
			return super.getColumnValue(baseObject, column);
		}
	}

        @Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case CHOOSE:
			return Boolean.class;
		default:
			return super.getColumnClass(columnIndex);
		}
	}

        @Override
	public String getColumnName(int column) {
		switch (column) {
		case CHOOSE:
			return "Pilih";
		default:
			return super.getColumnName(column);
		}
	}

	/**
	 * Edits are applied through setColumnValue. This table-model-style setter is left empty.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == CHOOSE;
	}

	/**
	 * Does nothing.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}

        @Override
	public boolean isEditable(Giro baseObject, int column) {
		return column == CHOOSE;
	}

        @Override
	public Giro setColumnValue(Giro baseObject, Object editedValue, int column) {
		switch (column) {
		case CHOOSE:
			// Only Boolean true adds the giro to the set. false, null or any other value removes
			// it.
			if (editedValue instanceof Boolean && ((Boolean) editedValue).booleanValue()) {
				chosenGiros.add(baseObject);
			} else {
				chosenGiros.remove(baseObject);
			}
			return baseObject;
		default:
			throw new IllegalArgumentException("Invalid argument:" + column);
		}
	}
}
