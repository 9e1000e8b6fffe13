/*
 * Sums the subtotal discount amounts of a momentum's flows, calling calcAbsoluteDiscounts on each
 * flow before reading its amount; a momentum without flows gives zero.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowsAware;

import java.math.BigDecimal;

public class FlowUtil {
    private FlowUtil() {}

    public static <T extends FlowsAware<? extends Flow>> BigDecimal countFlowDiscountAmount(T momentum) {
        BigDecimal flowDiscountAmountTemp = BigDecimal.ZERO;
        for (Flow flow : momentum.getFlows()) {
            flow.calcAbsoluteDiscounts();
            flowDiscountAmountTemp = flowDiscountAmountTemp.add(
                    flow.getSubtotalDiscountAmount());
        }
        return flowDiscountAmountTemp;
    }
}
