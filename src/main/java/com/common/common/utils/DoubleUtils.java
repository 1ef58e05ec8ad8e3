package com.common.common.utils;

/**
 * Number conversions that fall back to a default instead of throwing.
 */
public class DoubleUtils {
    public static String objectToString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    public static int parseIntOrDefault(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
