/*
 * Pairs an inventory item with one numeric result so the charter can sort and show it.
 */
package com.garrafen.prosper.chart.impl;

import com.garrafen.prosper.model.Inventory;

final class InventoryValue {
  
  private Inventory inventory;
  private double value;

  InventoryValue(Inventory inventory, double value) {
    this.inventory = inventory;
    this.value = value;
  }

  public Inventory getInventory() {
    return inventory;
  }

  public double getValue() {
    return value;
  }

  @Override public boolean equals(Object obj) {
    if(this == obj) return true;
    if(!(obj instanceof InventoryValue)) return false;

    InventoryValue other = (InventoryValue) obj;
    // Java's != treats -0.0 and +0.0 as equal, and a NaN value is never equal to another object's
    // value.
    if(this.value !=  other.value) return false;
    return inventory != null ?
            inventory.equals(other.inventory) :
            other.inventory == null;
  }

  @Override public int hashCode() {
    int result = inventory != null ? inventory.hashCode() : 0;
    // Both zeros hash as 0L, which keeps hashCode consistent with equals treating -0.0 and +0.0 as
    // equal.
    long temp = value != +0.0d ? Double.doubleToLongBits(value) : 0L;
    result = 29 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
