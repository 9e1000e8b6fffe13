/*
 * Changes the discount on an entity whose flows carry already discounted unit prices. Each flow's
 * price is first divided by the old factor to undo the current discount, then multiplied by the
 * new factor. The new discount is stored last because the undo step reads the old one. A null
 * discount only undoes the old one.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Discountable;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowsAware;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscountUtil {
    public static final Logger log = Logger.getLogger(DiscountUtil.class.getName());

    private DiscountUtil() {
        super();
    }

    public static <F extends Flow , T extends FlowsAware<F>&Discountable> void applyDiscount(T discountable, Float newDisount) {
        // 100 is excluded because its factor of 0 would zero every price and make the next undo
        // divide by zero.
        if (newDisount != null && (newDisount < 0F || newDisount >= 100F)) throw new IllegalArgumentException("newDiscount out of bound:" + newDisount);
        boolean fine = log.isLoggable(Level.FINE);
        if (discountable.getDiscount() != null) {
            //revert discounting to the original unit price
            float oldFactor = (100F - discountable.getDiscount()) / 100F;
            for (F flow : discountable.getFlows()) {
                double unitPrice = flow.getUnitPrice();
                flow.setUnitPrice(unitPrice / oldFactor);
                if (fine) log.log(Level.FINE, "Reverted flow's " + flow + " from " + unitPrice + " unitPrice to " + flow.getUnitPrice()
                        + " because user had changed discount from " + discountable.getDiscount() + "% to " + newDisount + '%');
            }
        }
        //apply new discounting
        if (newDisount != null) {
            // For example, a price of 90 under a 10% discount is undone to 90 / 0.9 = 100, then a
            // 20% discount gives 100 * 0.8 = 80.
            float newFactor = (100F - newDisount) / 100F;
            for (F flow : discountable.getFlows()) {
                double unitPrice = flow.getUnitPrice();
                flow.setUnitPrice(unitPrice * newFactor);
                if (fine) log.log(Level.FINE, "Changed flow's " + flow + " unitPrice from " + unitPrice + " to " + flow.getUnitPrice()
                        + " because user had changed discount from " + discountable.getDiscount() + "% to " + newDisount + '%');
            }
        }
        //store to the discountable entity
        discountable.setDiscount(newDisount);
    }
}
