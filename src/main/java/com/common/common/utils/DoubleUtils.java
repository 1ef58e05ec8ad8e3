/*
 * Turns strings, objects and doubles into numbers, booleans or text without letting parse errors
 * escape. The try-based parsers catch the exception and hand back the caller's default, or 0. The
 * formatting methods all go through formatDouble with a US-locale DecimalFormat.
 */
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
            // A null string fails on trim with a NullPointerException, which is caught like a
            // NumberFormatException, so null, "" and "12a" all give def.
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

    public static double toDouble(Object obj) {
        try {
            // A null object becomes the text "null", which fails to parse and yields 0.
            return Double.parseDouble(String.valueOf(obj).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toInt(Object obj, int def) {
        try {
            // The value is parsed as a double and then truncated toward zero, so "3.9" gives 3,
            // "-2.5" gives -2 and "7" gives 7.
            return (int) Double.parseDouble(String.valueOf(obj).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getInt(Object obj, int def) {
        return toInt(obj, def);
    }

    public static boolean toBoolean(String s, boolean def) {
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        // After trimming, only "1" and "true" (in any case) count as true; any other non-blank
        // text, such as "yes" or "0", gives false rather than def.
        return "1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim());
    }

    public static long toLong(double d) {
        return (long) d;
    }

    public static long getLong(double d, long def) {
        // NaN and infinities fall back to def; finite values are truncated, so 2.99 gives 2.
        return Double.isNaN(d) || Double.isInfinite(d) ? def : (long) d;
    }

    public static int toInteger(double d) {
        return (int) d;
    }

    public static int max(long a, int b) {
        return (int) Math.max(a, b);
    }

    public static String getString(Object obj) {
        return objectToString(obj);
    }

    public static String intToString(int i) {
        return String.valueOf(i);
    }

    /** A number without exponent, for prices in URLs and reports: pattern "" keeps all decimals. */
    public static String formatDouble(double d, String pattern) {
        // The US symbols keep the decimal point a dot whatever the device locale. The pattern has
        // no grouping or exponent, so 1234567.5 prints as "1234567.5". The default pattern keeps
        // up to ten decimals.
        java.text.DecimalFormat df = new java.text.DecimalFormat(pattern == null || pattern.isEmpty() ? "0.##########" : pattern,
                java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
        return df.format(d);
    }

    public static String format(double d) {
        return formatDouble(d, "");
    }

    public static String doubleToString(double d) {
        return formatDouble(d, "");
    }

    public static String formatPrice(double d) {
        // At most four decimals, with trailing zeros dropped: 2.5 gives "2.5" and 0.123456 gives
        // "0.1235".
        return formatDouble(d, "0.####");
    }

    /** A paid value in micros as a price string, in the same unit as formatPrice(revenue * 1e6). */
    public static String microsToPrice(long micros) {
        // The long widens to a double and is formatted as it is, so 1500000 gives "1500000".
        return formatPrice(micros);
    }

    public static Long parseLong(String s, long def) {
        try {
            // Any Exception is caught, so null or non-numeric text yields def boxed as a Long.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
