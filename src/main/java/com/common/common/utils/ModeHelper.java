/*
 * Reads the PureMode boolean from the packaged settings on each call; it is false when the setting
 * is absent.
 */
package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * 简洁模式（配置 PureMode）
 */
public class ModeHelper {
    public static boolean isPureMode() {
        return ConfigHelper.getBoolean("PureMode", false);
    }
}
