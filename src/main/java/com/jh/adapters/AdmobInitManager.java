/*
 * A singleton that starts the Google Mobile Ads SDK through the shared once-only init flow of its
 * base class. The SDK's completion callback marks init as done, and that releases every adapter
 * waiting on it.
 */
package com.jh.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starts the Google Mobile Ads SDK (its app id comes from the manifest, so no id is passed).
 */
public class AdmobInitManager extends AppBaseInitManager {
    private static AdmobInitManager instance;

    /**
     * Lazy creation is checked again under the class lock, so two threads calling at the same
     * moment still create a single instance.
     */
    public static AdmobInitManager getInstance() {
        if (instance == null) {
            synchronized (AdmobInitManager.class) {
                if (instance == null) {
                    instance = new AdmobInitManager();
                }
            }
        }
        return instance;
    }

    private AdmobInitManager() {
        this.TAG = "AdmobInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                // Init counts as done as soon as the callback fires; the per-adapter statuses in
                // status are not inspected, so this manager never reports a failure.
                OnInitSuccess("");
            }
        });
    }
}
