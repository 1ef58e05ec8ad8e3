/*
 * A singleton that starts the AppLovin SDK instance for the given context through the shared
 * once-only init flow of its base class. It marks init as done when the SDK's initialization
 * callback arrives, which releases every waiting adapter.
 */
package com.jh.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * Starts the AppLovin MAX SDK (its key comes from the manifest, so no id is passed).
 */
public class ApplovinInitManager extends AppBaseInitManager {
    private static ApplovinInitManager instance;

    public static ApplovinInitManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInitManager.class) {
                if (instance == null) {
                    instance = new ApplovinInitManager();
                }
            }
        }
        return instance;
    }

    private ApplovinInitManager() {
        this.TAG = "ApplovinInitManager ";
    }

    /**
     * Looks up the SDK instance for the context; initPlatforSDK starts this same instance.
     */
    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    @Override
    public void initPlatforSDK(Context context) {
        getApplovinSdk(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // Any callback counts as success; the configuration passed in is not inspected, so
                // this manager never reports a failure.
                OnInitSuccess("");
            }
        });
    }
}
