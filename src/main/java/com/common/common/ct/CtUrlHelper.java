package com.common.common.ct;

import com.common.common.UserApp;

/**
 * 按名字查找应用资源id，找不到时为0
 */
public class CtUrlHelper {
    public static int getIdByName(String defType, String name) {
        // getIdentifier returns 0 when nothing matches.
        return UserApp.curApp().getResources().getIdentifier(name, defType, UserApp.curApp().getPackageName());
    }

    //res://drawable/<name>
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || !url.startsWith("res://")) {
            return 0;
        }
        String[] parts = url.substring("res://".length()).split("/");
        return parts.length == 2 ? getIdByName(parts[0], parts[1]) : 0;
    }
}
