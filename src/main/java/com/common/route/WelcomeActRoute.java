/*
 * Runs the welcome screen's splash ad. startSplashTask looks up the splash config and the welcome
 * activity, hands AdsManager a listener on the activity's content root, then asks it to show.
 * finish reads and clears the stored callback, so a failed load or a close reaches it at most
 * once, and later events find nothing to call. setSplashCallback must come before the result
 * arrives, or the result is only logged.
 */
package com.common.route;

import android.app.Activity;
import android.view.ViewGroup;

import com.adv.core.AdsManager;
import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.LogUtils;
import com.jh.configmanager.AdConfigManager;
import com.jh.sdk.SdkConfigStore;

import co.AdConfig;
import co.AdzConfig2;

import listeners.SplashListener;

/**
 * 欢迎页的开屏广告：展示配置的开屏，结束后只回调一次（关闭为成功，未配置或失败为失败）
 */
public class WelcomeActRoute {
    private static final String TAG = "COM-WelcomeActRoute";
    private static final WelcomeActRoute instance = new WelcomeActRoute();

    /**
     * Cleared by finish; setting a new one arms another one-shot result.
     */
    private WelcomeActCompleteInterface splashCallback;

    public interface WelcomeActCompleteInterface {
        void onFail();

        void onSuccess();
    }

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    public void startSplashTask() {
        AdConfig config = SdkConfigStore.getInstance().getSplashConfig(AdConfigManager.ADS_TYPE_SPLASH, 0);
        Activity act = ActivityStack.getInstance().getWelcomeAct();
        // A config that is not AdzConfig2 (null included) or no welcome activity ends the task at
        // once as a failure, without touching AdsManager.
        if (!(config instanceof AdzConfig2) || act == null) {
            finish(false, "no splash config");
            return;
        }
        ViewGroup root = act.findViewById(android.R.id.content);
        AdsManager.getInstance().initSplash(root, (AdzConfig2) config, act, new SplashListener() {
            // Loading and showing do not end the task; only onReceiveAdFailed and onCloseAd reach
            // finish.
            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onReceiveAdFailed(String error) {
                finish(false, error);
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                finish(true, "close");
            }
        });
        AdsManager.getInstance().showSplash();
    }

    private void finish(boolean success, String msg) {
        LogUtils.d(TAG, "splash finish " + success + " " + msg);
        // Taken and cleared before the call, so an event raised while the callback runs finds it
        // null and cannot deliver a second result.
        WelcomeActCompleteInterface callback = splashCallback;
        splashCallback = null;
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
