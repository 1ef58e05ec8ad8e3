/*
 * Creates one ScreenHelper lazily and reads StatusBarStatus only then, so needStatusBarOffset
 * reflects the setting at the first call. Later calls return the same object, holding any value a
 * caller wrote to the public field.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.ConfigHelper;

/**
 * 屏幕：状态栏显示（StatusBarStatus 为 1）时，顶部的视图须让出状态栏的高度
 */
public class ScreenHelper {
    private static ScreenHelper instance;

    public boolean needStatusBarOffset;

    public static synchronized ScreenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenHelper();
            instance.needStatusBarOffset = ConfigHelper.getInt("StatusBarStatus", 0) == 1;
        }
        return instance;
    }
}
