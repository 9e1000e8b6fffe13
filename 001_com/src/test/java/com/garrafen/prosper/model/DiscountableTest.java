/*
 * Checks that DiscountUtil.applyDiscount prices a sale's flows from their undiscounted unit price
 * each time, and that it records the last discount on the sale.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.util.DiscountUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DiscountableTest {

    @Test
    public void changedDiscountIsReappliedToTheUndiscountedPrice() {
        Sale sale = new Sale();
        SaleFlow flow = new SaleFlow();
        flow.setUnitPrice(100);
        sale.addFlow(flow);

        DiscountUtil.applyDiscount(sale, 10F);
        assertEquals(90, flow.getUnitPrice(), 0.001);

        // A second discount on the already discounted 90 would give 72, so 80 shows that 20% is
        // taken from the original 100.
        DiscountUtil.applyDiscount(sale, 20F);
        assertEquals(80, flow.getUnitPrice(), 0.001);
        assertEquals(Float.valueOf(20F), sale.getDiscount());
    }
}
