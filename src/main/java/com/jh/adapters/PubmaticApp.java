/*
 * Declares three platform ids and always reports a fast app; SDK setup goes through
 * PubmaticInitManager with an empty string and null, and the token argument is not passed on.
 */
package com.jh.adapters;

import android.app.Application;

import androidx.annotation.Keep;

@Keep
public class PubmaticApp extends DAUAdsApp {
    public static final int[] PLAT_IDS = {116,298,300};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public boolean isFastApp() {
        return true;
    }

    @Override
    public void initAdsSdk(Application application, String token) {
        PubmaticInitManager.getInstance().initSDK(application,"",null);
    }

}
