/*
 * Reads the boolean RemoveWelcomeBg config through ConfigHelper, passing false as the default.
 */
package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * 进入游戏时是否隐藏欢迎页背景（配置 RemoveWelcomeBg）
 */
public class WelcomeBgHelper {
    public static boolean shouldRemove() {
        return ConfigHelper.getBoolean("RemoveWelcomeBg", false);
    }
}
