package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

import co.AdConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily counters of the ad events (key "adzType_adzId_platId_type", type 0 request, 1 fill,
 * 2 show, 3 click) and the check of a "request,fill,show,click" limit string against them
 * (0 = no limit). The counters start again each day.
 */
public class NumCountManager {
    private static NumCountManager instance;

    public static synchronized NumCountManager getInstance() {
        if (instance == null) {
            instance = new NumCountManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        SharedPreferences sp = UserAppHelper.curApp().getSharedPreferences("ad_num_count", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString("day", ""))) {
            sp.edit().clear().putString("day", today).apply();
        }
        return sp;
    }

    public synchronized void setNumCount(String key) {
        SharedPreferences sp = prefs();
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public synchronized Double getNumCount(String key) {
        return (double) prefs().getInt(key, 0);
    }

    /** False when a counter of the platform, or of the whole zone, has reached its limit. */
    public boolean canReqMaxNum(AdConfig adzConfig, String platLimits, int platId) {
        String prefix = adzConfig.adzType + "_" + adzConfig.adzId + "_";
        return underLimits(platLimits, prefix + platId + "_") && underLimits(adzConfig.reqLimit, prefix + "all_");
    }

    private boolean underLimits(String limits, String keyPrefix) {
        if (TextUtils.isEmpty(limits)) {
            return true;
        }
        String[] parts = limits.split(",");
        for (int type = 0; type < parts.length && type < 4; type++) {
            int limit;
            try {
                limit = Integer.parseInt(parts[type].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (limit > 0 && getNumCount(keyPrefix + type) >= limit) {
                return false;
            }
        }
        return true;
    }
}
