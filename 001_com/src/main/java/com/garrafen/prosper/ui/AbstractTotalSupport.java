/*
 * Keeps a running sum of an extracted number over inventories and shows it in a formatted text
 * field. Call initialize to compute the full sum, then change to apply each edit as a delta.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.util.concurrent.Lock;

import com.garrafen.prosper.model.Inventory;

import javax.swing.JFormattedTextField;

public abstract class AbstractTotalSupport {

    private final JFormattedTextField textField;
    private double total;

    protected AbstractTotalSupport(JFormattedTextField textField) {
        this.textField = textField;
    }

    public void initialize(EventList<Inventory> inventories) {
        // Reset first so repeated initialize calls do not accumulate.
        total = 0;
        // The list's read lock is held while iterating, so writers cannot change it mid-sum.
        Lock lock = inventories.getReadWriteLock().readLock();
        try {
            lock.lock();
            for (Inventory inventory : inventories) total += extract(inventory);
        } finally {
            lock.unlock();
        }
        textField.setValue(total);
    }

    /**
     * Delta update without rescanning: a total of 10 with old 3 and new 5 becomes 12.
     */
    public void change(double oldValue, double newValue) {
        total -= oldValue;
        total += newValue;
        textField.setValue(total);
    }

    protected abstract double extract(Inventory inventory);

}
