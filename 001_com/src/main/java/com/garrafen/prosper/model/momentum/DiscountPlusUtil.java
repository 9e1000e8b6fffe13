/*
 * Turns a chained percentage discount such as "10+5+3" into the absolute amount taken off a
 * transaction amount, applying each percent to what remains after the ones before it.
 */
package com.garrafen.prosper.model.momentum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

class DiscountPlusUtil {

    private static final Pattern PLUS_PATTERN = Pattern.compile("\\+");

    private DiscountPlusUtil(){
        //do nothing
    }

    /**
     * @param discountPercentsPlus Should only contain number and plus. Must not contain percent sign.
     * @param transactionAmount    Original transaction
     */
    @NotNull
    static BigDecimal calcAbsolute(String discountPercentsPlus, BigDecimal transactionAmount) {
        // Null or empty input means no discount, so zero is returned without touching the amount.
        if (StringUtils.isEmpty(discountPercentsPlus)) {
            return BigDecimal.ZERO;
        }

        final DecimalFormat nf = new DecimalFormat();
        nf.setParseBigDecimal(true);
        final BigDecimal hundredBd = new BigDecimal("100");

        BigDecimal current = transactionAmount;
        // A trailing plus is dropped by split, but an empty segment, as in "10++5" or "+5", fails
        // to parse and raises IllegalArgumentException.
        final String[] splits = PLUS_PATTERN.split(discountPercentsPlus);
        for (String split : splits) {
            BigDecimal parsed;
            try {
                parsed = (BigDecimal) nf.parse(split);
            } catch (ParseException e) {
                throw new IllegalArgumentException(MessageFormat.format("Tidak dapat memahami diskon {0} pada diskon plus {1}. Pastikan format diskon Anda adalah seperti 10+5+3", split, discountPercentsPlus), e);
            }
            final BigDecimal percent = parsed.divide(hundredBd, MathContext.DECIMAL128);
            // Each step keeps the remainder: on 100 with "10+5+3", 100 becomes 90, then 85.5, then
            // 82.935.
            current = current.multiply(BigDecimal.ONE.subtract(percent));

        }
        // Returns the amount minus the remainder, 17.065 in that example, not the sum of the
        // percents.
        return transactionAmount.subtract(current);
    }
}
