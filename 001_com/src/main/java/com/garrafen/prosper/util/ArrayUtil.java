package com.garrafen.prosper.util;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * "a" to "z", one letter per element, in alphabetical order.
     */
    public static String[] getAlphabetsLowerCase() {
        String[] result = new String[26];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf((char) ('a' + i));
        }
        return result;
    }
}
