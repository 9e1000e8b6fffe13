/*
 * Orders flows by inventory, then unit price, then normal quantity, using each later key only when
 * all earlier ones tie.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Flow;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A {@link Comparator Comparator} of {@link Flow Flow}s, ordering by inventory,
 * then unit price, then normal quantity.
 */
public class FlowComparator<T extends Flow> implements Comparator<T>, Serializable {
    
    private final InventoryComparator inventoryComparator = new InventoryComparator();

    private static final long serialVersionUID = 2224139403541730009L;

    public int compare(T o1, T o2) {
        Inventory thisInventory = o1.getInventory();
        Inventory anotherInventory = o2.getInventory();
        int inventoryComparison;
        // Null inventories sort first: null against non-null gives -1, non-null against null gives
        // 1, and two nulls tie and fall through to the price.
        if (thisInventory != null && anotherInventory != null) {
            inventoryComparison = inventoryComparator.compare(thisInventory,
                    anotherInventory);
        } else if (thisInventory == null) {
            inventoryComparison = anotherInventory != null ? -1 : 0;
        } else {
            inventoryComparison = 1;
        }
        if (inventoryComparison != 0) {
            return inventoryComparison;
        }

        double thisUnitPrice = o1.getUnitPrice();
        double anotherUnitPrice = o2.getUnitPrice();
        // Compared with < and > rather than by subtracting, so a price difference of 0.4 still
        // yields -1 or 1 instead of being cut to 0 by an int cast.
        int unitPriceComparison = thisUnitPrice < anotherUnitPrice ? -1 :
                (thisUnitPrice > anotherUnitPrice ? 1 : 0);
        if (unitPriceComparison != 0) {
            return unitPriceComparison;
        }

        double thisQuantity = o1.getNormalQuantity();
        double anotherQuantity = o2.getNormalQuantity();
        return thisQuantity < anotherQuantity ? -1 :
                (thisQuantity > anotherQuantity ? 1 : 0);
    }
}
