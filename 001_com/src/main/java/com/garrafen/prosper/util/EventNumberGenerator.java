/*
 * Gives an event the next number in a per-month sequence, based on the last number issued and the
 * current date. If the last number is from the current month and year, the next one keeps its type
 * and computer and adds one to its sequence. A last number from another month restarts the
 * sequence at 1. Without a last number, the type and computer come from preferences.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Numerable;

import java.util.Calendar;

public class EventNumberGenerator {
    private ProsperPreferences preferences = new ProsperPreferences();

    /** Generates next number and applies the number to the given event by calling {@link Numerable#setNumber(MomentumNumber)}. */
    public void applyNextNumber(Numerable numerable, MomentumNumber lastNumber) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so one is added to get 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1, year = cal.get(Calendar.YEAR);
        MomentumNumber nextNumber;
        if (lastNumber != null) {
            int sequence;
            if (month == lastNumber.getMonth() && year == lastNumber.getYear()) sequence = lastNumber.getSequence() + 1;
            else sequence = 1;
            nextNumber = new MomentumNumber(lastNumber.getType(), lastNumber.getComputer(), year, month, sequence);
        } else {
            char computer = preferences.getComputerID();
            char type = preferences.getTypeNumbering(numerable.getClass());
            nextNumber = new MomentumNumber(type, computer, year, month, 1);
        }
        numerable.setNumber(nextNumber);
    }

}
