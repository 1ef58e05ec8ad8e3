package com.jh.utils;

import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The eCPMs of the ads shown, per zone type: their count and sum, kept across starts.
 */
public class EcpmStore {
    private static EcpmStore instance;

    public static synchronized EcpmStore getInstance() {
        if (instance == null) {
            instance = new EcpmStore();
        }
        return instance;
    }

    public synchronized void saveEcpmValue(int adzType, double ecpm) {
        SharedPreferences sp = UserAppHelper.curApp().getSharedPreferences("ad_ecpm_store", 0);
        sp.edit().putInt("count_" + adzType, sp.getInt("count_" + adzType, 0) + 1)
                .putFloat("sum_" + adzType, (float) (sp.getFloat("sum_" + adzType, 0) + ecpm)).apply();
    }
}
