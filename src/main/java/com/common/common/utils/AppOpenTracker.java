/*
 * Counts app launches in preferences, once per application context. From that count and the stored
 * day it derives whether this is the first launch ever and the first launch on this calendar day.
 * init must run before the getters, which otherwise return 0 and false.
 */
package com.common.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 启动次数及是否首次启动、当天首次启动（每个应用进程统计一次）
 */
public class AppOpenTracker {
    private static final AppOpenTracker instance = new AppOpenTracker();

    private Context app;
    private int openCount;
    private boolean lifeFirst;
    private boolean dayFirst;

    public static AppOpenTracker getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (app == context.getApplicationContext()) {
            return;
        }
        app = context.getApplicationContext();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        openCount = sp.getInt(context, "app_open_count", 0) + 1;
        sp.setInt(context, "app_open_count", openCount);
        lifeFirst = openCount == 1;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Days are compared as local yyyyMMdd strings, so launches at 23:59 and then 00:01 fall on
        // different days. The stored day is overwritten on each init.
        dayFirst = !today.equals(sp.getString(context, "app_open_day", ""));
        sp.setString(context, "app_open_day", today);
    }

    public boolean isLifeFirst() {
        return lifeFirst;
    }

    public boolean isDayFirst() {
        return dayFirst;
    }

    public int getOpenCount() {
        return openCount;
    }
}
