/*
 * Describes the five columns of an InventoryPriceQty table for Glazed Lists: name, type, old
 * balance, new quantity and price. The old balance is looked up per inventory in the shared
 * OpnameModel. Quantities are shown as proper fraction strings, and edited fraction text is turned
 * back into a double. Only the new quantity and the price can be edited.
 */
package com.garrafen.prosper.ui.wizard.opname;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;

import com.garrafen.prosper.facade.InventoryPriceQty;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.util.FractionStringComparator;

import java.util.Comparator;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.Fraction;
import org.jetbrains.annotations.Nullable;

/**
 * Format table DTO untuk dimasukkan ke {@link EventTableModel}
 */
class DtoTableFormat
    implements AdvancedTableFormat<InventoryPriceQty>, WritableTableFormat<InventoryPriceQty> {

  /**
   * Column indexes used by every switch below; getColumnCount returns 5 to match them.
   */
  static final int NAME = 0;
  static final int TYPE = 1;
  static final int BALANCE_ORIGINAL = 2;
  static final int BALANCE = 3;
  static final int COST = 4;

  /**
   * Supplies old balances; it must be set before any BALANCE_ORIGINAL value is read.
   */
  private OpnameModel model;

  OpnameModel getModel() {
    return model;
  }

  void setModel(OpnameModel model) {
    this.model = model;
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  final public int getColumnCount() {
    return 5;
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  @Nullable
  private Object getValueOf(InventoryPriceQty dto, int columnIndex) {
    Inventory inventory = dto.getInventory();

    switch (columnIndex) {
      case NAME: return inventory.getName();
      case TYPE: return inventory.getType();
      // For example, a balance of 2.5 is shown as "2 1/2"; it is null when the model holds no
      // balance for this inventory.
      case BALANCE_ORIGINAL: {
        Double balance = model.getBalance(inventory);
        if (balance != null) {
          return Fraction.getFraction(balance).toProperString();
        } else {
          return null;
        }
      }
      case BALANCE: {
        Double quantity = dto.getQuantity();
        if (quantity != null) {
          return Fraction.getFraction(quantity).toProperString();
        } else {
          return null;
        }
      }
      case COST: return dto.getPrice();
    }
    // Reached only for an index outside 0 to 4.
    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  final public Class getColumnClass(int column) {
    switch (column) {
      case NAME: return String.class;
      case TYPE: return String.class;
      case BALANCE_ORIGINAL: return String.class;
      case BALANCE: return String.class;
      // Price is declared as Integer so the table picks an Integer renderer and comparator for it.
      case COST: return Integer.class;
    }

    throw new IllegalArgumentException("Invalid argument:" + column);
  }

  @Nullable
  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  public Comparator getColumnComparator(int column) {
    switch (column) {
      case NAME:
      case TYPE:
      // A null argument means natural ordering, with null values sorted before all others.
      case COST: return ComparatorUtils.nullLowComparator(null);
      // Balance cells hold fraction strings like "2 1/2", so they use FractionStringComparator
      // instead of natural string order.
      case BALANCE_ORIGINAL: return new FractionStringComparator();
      case BALANCE: return new FractionStringComparator();
      default: return null;
    }
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  final public String getColumnName(int column) {
    switch (column) {
      case NAME: return "Nama";
      case TYPE: return "Tipe";
      case BALANCE_ORIGINAL: return "Saldo Kuantitas Lama";
      case BALANCE: return "Saldo Kuantitas Baru";
      case COST: return "Harga Pokok";
    }

    throw new IllegalArgumentException("Invalid argument:" + column);
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  @Nullable
  public Object getColumnValue(InventoryPriceQty baseObject, int column) {
    // A null row yields null for every column.
    if (baseObject != null) {
      return getValueOf(baseObject, column);
    } else {
      return null;
    }
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  public boolean isEditable(InventoryPriceQty baseObject, int column) {
    switch (column) {
      case NAME: return false;
      case TYPE: return false;
      case BALANCE_ORIGINAL: return false;
      case BALANCE: return true;
      case COST: return true;
      default: return false;
    }
  }

  @SuppressWarnings({"MethodReturnOfConcreteClass"})
  @Nullable
  public InventoryPriceQty setColumnValue(InventoryPriceQty baseObject, Object editedValue, int column) {
    // A null row is left alone and null is returned.
    if (baseObject == null) return null;

    switch (column) {
      case BALANCE: {
        // Text like "1 1/2" is stored as 1.5; empty or non-string input clears the quantity.
        // Unparsable text leaves the quantity as it was.
        if (editedValue instanceof String && !StringUtils.isEmpty((String) editedValue)) {
          try {
            baseObject.setQuantity(Fraction.getFraction((String) editedValue).doubleValue());
          } catch (NumberFormatException | ArithmeticException e) {
            return baseObject;
          }
        } else {
          baseObject.setQuantity(null);
        }
        break;
      }
      case COST: {
        // Any value that is not an Integer, including null, clears the price.
        if (editedValue instanceof Integer)
          baseObject.setPrice((Integer) editedValue);
        else
          baseObject.setPrice(null);

        break;
      }
      // Only BALANCE and COST are writable, matching isEditable; other columns throw.
      default: throw new IllegalArgumentException("Invalid argument:" + column);
    }

    return baseObject;
  }
}
