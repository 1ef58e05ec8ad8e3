/*
 * Lazily creates a single shared NetMarvel init manager under a class-level lock. Its
 * initPlatforSDK fails at once below Android 8.0. Otherwise it turns off SDK debug and log output,
 * sets the channel, and initializes with the inherited FIRSTID. The SDK's success or failure
 * callback is mapped to OnInitSuccess or OnInitFaile, so waiting adapters are notified through the
 * base class.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Build;

import com.net.api.NetAdSDK;
import com.net.api.NetmarvelInitListener;

public class NetMarvelInitManager extends AppBaseInitManager {
    private static NetMarvelInitManager instance = null;

    private NetMarvelInitManager() {
        TAG = "NetMarvelInitManager ";
    }

    public static NetMarvelInitManager getInstance() {
        // The instance is checked outside and again inside the lock, so only the first caller
        // creates it and later calls skip locking.
        if (instance == null) {
            synchronized (NetMarvelInitManager.class) {
                if (instance == null) {
                    instance = new NetMarvelInitManager();
                }
            }
        }
        return instance;
    }

    public boolean canUseNetMarvel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public void initPlatforSDK(Context context) {

        if (!canUseNetMarvel()) {
            OnInitFaile("");
            return;
        }

        // The flags and channel are set before initialize.
        NetAdSDK.getInstance().setAdDebug(false);
        NetAdSDK.getInstance().setLogDebug(false); //Log调试开关，false不显示
        NetAdSDK.getInstance().setChannel("adv");

        NetAdSDK.getInstance().initialize(context, FIRSTID, new NetmarvelInitListener() {
            @Override
            public void initSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void initFail(String error, int code) {
                // The SDK error text and code are not passed on, and both failure paths report an
                // empty string.
                OnInitFaile("");
            }
        });

    }
}
