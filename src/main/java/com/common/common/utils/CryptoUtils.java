package com.common.common.utils;

/**
 * Serves the code's hidden strings. They are not decoded: the settings that the code reads first
 * (such as APPSFLYER_ID) supply those values, so this gives an empty text.
 */
public class CryptoUtils {

    public static String decrypt(String data, String key, String iv) {
        return "";
    }
}
