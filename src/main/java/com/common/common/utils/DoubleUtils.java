package com.common.common.utils;

/**
 * Number conversions that fall back to a default instead of throwing.
 */
public class DoubleUtils {
    public static String objectToString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /** Null for a null or empty string. */
    public static String getStringOrNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public static int parseIntOrDefault(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** def for a null or empty string. */
    public static String parseString(String s, String def) {
        return s == null || s.isEmpty() ? def : s;
    }

    /** True only for "true", whatever the case. */
    public static boolean parseBoolean(String s) {
        return Boolean.parseBoolean(s);
    }
}
