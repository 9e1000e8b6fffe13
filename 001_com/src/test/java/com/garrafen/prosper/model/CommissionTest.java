/*
 * Checks that Commission.countCommission pays each amount the percentage of the bracket its upper
 * thresholds place it in, using a three-bracket table built by the bracket helper.
 */
package com.garrafen.prosper.model;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommissionTest {

    private static Commission bracket(Integer upperTreshold, float percentage) {
        Commission commission = new Commission();
        commission.setUpperTreshold(upperTreshold);
        commission.setPercentage(percentage);
        return commission;
    }

    @Test
    public void paymentEarnsThePercentageOfItsBracket() {
        // The brackets are listed out of order, with the open-ended null threshold first; the
        // asserts expect 1000 to earn 1% (10), 3000 to earn 2% (60) and 10000 to fall past 5000
        // into the 3% bracket (300).
        List<Commission> table = Arrays.asList(
                bracket(null, 0.03f), bracket(5000, 0.02f), bracket(1000, 0.01f));
        assertEquals(10f, Commission.countCommission(table, 1000), 0.001f);
        assertEquals(60f, Commission.countCommission(table, 3000), 0.001f);
        assertEquals(300f, Commission.countCommission(table, 10000), 0.001f);
    }
}
