/*
 * Singleton whose start calls MyTargetManager.initSdk and then reports success straight away,
 * awaiting no SDK result.
 */
package com.jh.adapters;

import android.content.Context;

import com.my.target.common.MyTargetManager;

/**
 * Starts the myTarget SDK; its set-up takes no id and completes at once.
 */
public class MytargetInitManager extends AppBaseInitManager {
    private static MytargetInitManager instance;

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static MytargetInitManager getInstance() {
        if (instance == null) {
            synchronized (MytargetInitManager.class) {
                if (instance == null) {
                    instance = new MytargetInitManager();
                }
            }
        }
        return instance;
    }

    private MytargetInitManager() {
        this.TAG = "MytargetInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        MyTargetManager.initSdk(context);
        OnInitSuccess("");
    }
}
