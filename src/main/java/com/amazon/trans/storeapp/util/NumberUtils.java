package com.amazon.trans.storeapp.util;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * Amounts within this distance of zero count as zero.
     */
    private static final double EPSILON = 0.001d;

    public static boolean isNearZero(double value) {
        return Math.abs(value) <= EPSILON;
    }

    /**
     * True when the text is a decimal number that new BigDecimal(text) accepts.
     */
    public static boolean isNumeric(String text) {
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
