package gamesupport;

import com.common.common.utils.LogUtils;

/**
 * Modules that start with the game activity, before the rest: none in this build.
 */
public class EarlyInitHelper {
    public static void init() {
        LogUtils.d("COM-EarlyInitHelper", "init");
    }
}
