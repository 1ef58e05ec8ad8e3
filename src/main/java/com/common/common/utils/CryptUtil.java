package com.common.common.utils;

/**
 * Serves the encrypted form of the ad config, which is not decoded: the config ships as plain JSON
 * (text holding "appId"), and any other text is refused, so the caller keeps it as it was.
 */
public class CryptUtil {

    public static String decrypt(String content, String key, String iv) throws Exception {
        throw new Exception("encrypted config is not read");
    }
}
