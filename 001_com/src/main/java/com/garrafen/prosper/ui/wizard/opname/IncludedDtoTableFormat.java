/*
 * Shows the same columns and values as DtoTableFormat, but read-only: no cell is editable, and
 * setColumnValue ignores edits and returns null instead of the row.
 */
package com.garrafen.prosper.ui.wizard.opname;

import com.garrafen.prosper.facade.InventoryPriceQty;

import org.jetbrains.annotations.Nullable;

/**
 * View-only table format
 */
@SuppressWarnings({"NonBooleanMethodNameMayNotStartWithQuestion"})
class IncludedDtoTableFormat extends DtoTableFormat {

  @Override
  public boolean isEditable(InventoryPriceQty baseObject, int column) {
    return false;
  }

  @Nullable
  @Override
  public InventoryPriceQty setColumnValue(InventoryPriceQty dto, Object editedValue, int column) {
    return null;
  }
}
