package com.jh.adapters;

import android.content.Context;

/**
 * Process-wide singleton that starts the Mintegral SDK for MintegralApp. The code names no SDK class, so
 * the start is the base manager's bookkeeping alone.
 */
public class MintegralInitManager extends AppBaseInitManager {

    static MintegralInitManager instance;

    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private MintegralInitManager() {
        TAG = "MintegralInitManager ";
    }

    @Override
    public void initPlatforSDK(Context applicationContext) {
        OnInitSuccess("");
    }
}
