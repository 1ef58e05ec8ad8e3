/*
 * Builds a new ScreenConfig on each call from the packaged exitFullScreenInPortrait boolean, false
 * when absent. Callers get a snapshot, not a live view of the settings.
 */
package com.common.common.utils;

import android.app.Activity;

import com.common.common.ConfigHelper;

/**
 * The packaged screen settings: exitFullScreenInPortrait leaves full screen in portrait.
 */
public class ScreenConfigUtils {
    public static class ScreenConfig {
        public boolean exitFullScreenInPortrait;
    }

    public static ScreenConfig getScreenConfig(Activity act) {
        ScreenConfig config = new ScreenConfig();
        config.exitFullScreenInPortrait = ConfigHelper.getBoolean("exitFullScreenInPortrait", false);
        return config;
    }
}
