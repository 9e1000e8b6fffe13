/*
 * Checks that Sale.clone copies its flows as new objects and that deepEquals compares those flows
 * by content.
 */
package com.garrafen.prosper.model.momentum;

import java.math.BigDecimal;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class MomentumTest {

    @Test
    public void clonedSaleDeepEqualsUntilAFlowChanges() {
        Sale sale = new Sale();
        sale.setDiscountAmount(new BigDecimal("500"));
        SaleFlow flow = new SaleFlow();
        flow.setQuantity(-3);
        flow.setUnitPrice(1000);
        sale.addFlow(flow);

        Sale clone = (Sale) sale.clone();
        assertTrue(clone.deepEquals(sale));
        // The clone's flow is a distinct object, so changing it leaves the original sale's flow
        // untouched.
        assertNotSame(flow, clone.getFlows().get(0));

        // Changing only the clone's flow quantity, from -3 to -4, is enough to make deepEquals
        // fail.
        clone.getFlows().get(0).setQuantity(-4);
        assertFalse(clone.deepEquals(sale));
    }
}
