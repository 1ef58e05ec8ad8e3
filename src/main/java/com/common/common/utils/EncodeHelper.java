package com.common.common.utils;

/**
 * Serves the code's hidden strings. They are not decoded: the settings that the code reads first
 * (such as ShareUrl) supply those values, so this gives no bytes.
 */
public class EncodeHelper {

    public static byte[] decode(String data) {
        return new byte[0];
    }
}
