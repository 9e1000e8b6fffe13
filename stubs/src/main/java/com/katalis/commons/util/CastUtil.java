// Working replacement of the outside library class com.katalis.commons.util.CastUtil, which no
// package registry serves; written from its callers.
package com.katalis.commons.util;

/**
 * Casts and unboxing that give null or zero instead of throwing.
 */
public class CastUtil {
    private CastUtil() {
    }

    /**
     * The value cast to type, or null when it is null or not of that type.
     */
    public static <T> T safeCastOrNull(Class<T> type, Object value) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * The int value, with null counted as 0.
     */
    public static int safeIntValue(Integer value) {
        return value != null ? value.intValue() : 0;
    }

    /**
     * The double value, with null counted as 0.
     */
    public static double safeDoubleValue(Double value) {
        return value != null ? value.doubleValue() : 0;
    }
}
