package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * Where the app's users are: an app built for abroad has the setting AppLocation 1.
 */
public class LocationHelper {

    public static boolean isForeign() {
        return ConfigHelper.getInt("AppLocation", 0) == 1;
    }
}
