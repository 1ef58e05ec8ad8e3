// Stand-in for the Pangle SDK's PAGSdk: init answers on the main looper and fails without an app id.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static boolean initSuccess;

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGConfig.currentGdprConsent = config.gdprConsent;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                callback.fail(4000, "empty app id");
                return;
            }
            initSuccess = true;
            callback.success();
        });
    }
}
