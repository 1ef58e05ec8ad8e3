package com.jh.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import co.AdConfig;

/**
 * Builds the AdMob ad requests, and names AdMob's own adapter so that its fills can be told from
 * mediated ones.
 */
public class AdmobManager {
    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private static AdmobManager instance;

    public static synchronized AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    public AdRequest getRequestWithBundle(Context context, Bundle extras, AdConfig adConfig, String pid) {
        return new AdRequest.Builder().build();
    }
}
