/*
 * Sets the unit cost of an inventory subject, choosing the first available source. It tries the
 * provider's replacement cost at the subject's date, then the inventory's own stored replacement
 * cost. If neither exists and the date is more than a year old, it uses zero; otherwise the unit
 * cost is set to null.
 */
package com.garrafen.prosper.facade;

import com.katalis.cost.Applicator;
import com.katalis.cost.Provider;
import com.katalis.cost.Subject;
import com.garrafen.prosper.model.Inventory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

public class ReplacementApplicator implements Applicator<Inventory> {

    private static final Logger log = Logger.getLogger(ReplacementApplicator.class.getName());

    /**
     * The long literal keeps the product, 31,536,000,000 ms, from overflowing int arithmetic.
     */
    private static final long ONE_YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

    @Override
    public void apply(
        @NotNull Subject<Inventory> subject,
        @NotNull Provider<Inventory> provider) {
        Inventory inventory = subject.getInventory();
        Double unitCost = provider.fetchReplacementCost(inventory, subject.getDate());
        if (unitCost == null) {
            Integer replacementCost = inventory.getReplacementCost();
            if (replacementCost != null) {
                unitCost = replacementCost.doubleValue();
            }
        }
        if (unitCost == null) {
            // Measured from the current clock, so the same subject can get null today and zero
            // once it is more than a year old.
            long period = System.currentTimeMillis() - subject.getDate().getTime();
            if (ONE_YEAR_MILLIS < period) {
                // Older than a year: fall back to a zero unit cost
                unitCost = 0.0;
            }
        }
        // The guard avoids building the message string when FINE logging is off.
        if (log.isLoggable(Level.FINE)) {
            log.fine("The unit cost for " + subject + " is " + unitCost);
        }
        subject.setUnitCost(unitCost);
    }

}
