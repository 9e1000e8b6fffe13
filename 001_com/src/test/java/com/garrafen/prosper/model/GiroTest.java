/*
 * Checks how Giro sums amounts over a set, splitting self-issued giros into payable and the rest
 * into receivable.
 */
package com.garrafen.prosper.model;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GiroTest {

    private static Giro giro(Integer amount, boolean selfIssued) {
        Giro giro = new Giro();
        giro.setAmount(amount);
        giro.setSelfIssued(selfIssued);
        return giro;
    }

    @Test
    public void selfIssuedGirosArePayableOthersReceivable() {
        Set<Giro> giros = new HashSet<Giro>();
        giros.add(giro(100, true));
        giros.add(giro(250, false));
        giros.add(giro(40, false));
        // A giro without an amount stays in the set but adds nothing to any sum.
        giros.add(giro(null, false));

        // Total 100 + 250 + 40 = 390; payable is the self-issued 100, receivable 250 + 40 = 290.
        assertEquals(390, Giro.countTotalAmount(giros));
        assertEquals(100, Giro.countPayableAmount(giros));
        assertEquals(290, Giro.countReceivableAmount(giros));
        // A null set sums to zero rather than failing.
        assertEquals(0, Giro.countTotalAmount(null));
    }
}
