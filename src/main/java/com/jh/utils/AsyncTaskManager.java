package com.jh.utils;

import android.content.Context;

import com.common.common.BaseActivityHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the adapters, and the consent state they pass to the ad SDKs.
 */
public class AsyncTaskManager {
    private static AsyncTaskManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized AsyncTaskManager getInstance() {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void startAsyncTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /** The user is in the EEA: online parameter "location_eea" is "1". */
    public boolean isLocationEea(Context context) {
        return "1".equals(BaseActivityHelper.getOnlineConfigParams("location_eea"));
    }

    /** Personalised ads are allowed unless the online parameter "allow_personal_ads" is "0". */
    public boolean isAllowPersonalAds(Context context) {
        return !"0".equals(BaseActivityHelper.getOnlineConfigParams("allow_personal_ads"));
    }
}
