package com.jh.utils;

import android.content.Context;

import consent.ConsentManager;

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

    /** GDPR applies to the user (the consent tool's answer). */
    public boolean isLocationEea(Context context) {
        return ConsentManager.isInEea();
    }

    /** Outside the EEA always; inside it only with consent to personalised ads. */
    public boolean isAllowPersonalAds(Context context) {
        return !ConsentManager.isInEea() || ConsentManager.hasConsentForAdsPersonalization(context);
    }
}
