// Stand-in for the InMobi SDK's InMobiSdk: init answers on the main looper and fails without an
// account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class InMobiSdk {
    private static boolean initialized;

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Error error = TextUtils.isEmpty(accountId) ? new Error("empty account id") : null;
            initialized |= error == null;
            if (listener != null) {
                listener.onInitializationComplete(error);
            }
        });
    }
}
