/*
 * Copies an intent's open_source extra and its data string into a map. Either value is null when
 * absent, and a null intent gives null rather than an empty map.
 */
package com.common.common.utils;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方打开参数：open_source（附加参数）和 open_uri（打开的链接）
 */
public class IntentParamsHelper {
    public static Map<String, String> getOpenParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("open_source", intent.getStringExtra("open_source"));
        map.put("open_uri", intent.getDataString());
        return map;
    }
}
