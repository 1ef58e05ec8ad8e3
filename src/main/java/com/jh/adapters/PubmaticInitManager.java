package com.jh.adapters;

import android.content.Context;

/**
 * Process-wide singleton that starts the PubMatic SDK for PubmaticApp. The code names no SDK class, so
 * the start is the base manager's bookkeeping alone.
 */
public class PubmaticInitManager extends AppBaseInitManager {

    static PubmaticInitManager instance;

    public static PubmaticInitManager getInstance() {
        if (instance == null) {
            synchronized (PubmaticInitManager.class) {
                if (instance == null) {
                    instance = new PubmaticInitManager();
                }
            }
        }
        return instance;
    }

    private PubmaticInitManager() {
        TAG = "PubmaticInitManager ";
    }

    @Override
    public void initPlatforSDK(Context applicationContext) {
        OnInitSuccess("");
    }
}
