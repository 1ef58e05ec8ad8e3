package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.utils.LogUtil;
import com.jh.utils.AsyncTaskManager;
import com.jh.utils.AgeRestrictionUtils;

/**
 * Single shared instance that initializes the Pangle SDK. initPlatforSDK builds a PAGConfig from
 * FIRSTID and adds GDPR consent for EEA users and a child-directed flag when an age is known. It
 * then calls PAGSdk.init and passes the result to the base class handlers: success is posted to
 * the main looper and failure to the looper of the thread that delivers it.
 */
public class TTInitManager extends AppBaseInitManager {
    static TTInitManager instance;

    public static TTInitManager getInstance() {
        // Lazy creation; the second check inside the lock keeps two racing threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (TTInitManager.class) {
                if (instance == null) {
                    instance = new TTInitManager();
                }
            }
        }
        return instance;
    }

    private TTInitManager() {
        this.TAG = "TTInitManager ";
    }


    private PAGConfig buildConfig(Context context, String appId) {
        // Multi-process support is switched off in every config built here.
        PAGConfig.Builder builder = new PAGConfig.Builder().appId(appId).supportMultiProcess(false);
        boolean locationEea = AsyncTaskManager.getInstance().isLocationEea(context);
        boolean allowPersonalAds = AsyncTaskManager.getInstance().isAllowPersonalAds(context);
        LogUtil.LogDByDebug("Pangle Adapter 初始化 GDPR是否位于欧盟：" + locationEea
                + " GDPR是否同意个性化广告：" + allowPersonalAds);
        // Outside the EEA no GDPR consent value is set at all.
        if (locationEea) {
            // 1 = consent given, 0 = consent refused
            if (allowPersonalAds) {
                builder.setGDPRConsent(1);
            } else {
                builder.setGDPRConsent(0);
            }
        }
        // The child-directed flag is applied after consent and only when an age is available.
        builder = updatePrivacyStates(builder);
        return builder.build();
    }

    public PAGConfig.Builder setChildDirected(boolean isChildDirected,
                                               PAGConfig.Builder builder) {
        int i;
        // Maps the boolean to the SDK's integer form: true gives 1, false gives 0.
        if (isChildDirected) {
            i = 1;
        } else {
            i = 0;
        }
        builder.setChildDirected(i);
        return builder;
    }

    public PAGConfig.Builder updatePrivacyStates(PAGConfig.Builder builder) {
        // When no age can be returned, the builder comes back unchanged and no child-directed
        // value is set.
        if (AgeRestrictionUtils.canReturnAge())
            builder =
                    setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser(), builder);
        return builder;
    }

    @Override
    public void initPlatforSDK(final Context context) {
        PAGSdk.init(context, buildConfig(context, FIRSTID),
                new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // Posting to the main looper makes OnInitSuccess run on the main thread.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });
            }

            @Override
            public void fail(final int code,
                             final String message) {
                // Uses the looper of whichever thread delivers fail, which need not be the main
                // thread.
                Handler mHandler = new Handler(Looper.myLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored message joins code and text with no separator, e.g. code 4000
                        // with "x" gives "4000x".
                        initErrorMsg = code + message;
                        OnInitFaile(code + message);
                    }
                });
            }
        });
    }




}
