// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK object. Its static settings stand for what the real SDK learns from its servers:
 * the revenue of a fill by ad unit id (default 0) and the network that filled (default "AppLovin");
 * and for what happens on the device: the ad units whose full-screen ads fail to display (default none).
 */
public class AppLovinSdk {
    public static final Map<String, Double> revenue = new ConcurrentHashMap<>();
    public static String networkName = "AppLovin";
    public static final Set<String> displayFails = ConcurrentHashMap.newKeySet();

    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The stand-in serves the one mediation the app names ("max"). */
    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    /** Answers reach the app on the main looper, as the SDK's do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
