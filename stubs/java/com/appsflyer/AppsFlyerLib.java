// Stand-in for the AppsFlyer SDK: AppsFlyerLib. It keeps what the app sets (public fields, for tests), and
// start launches a session: the request listener's onSuccess, then conversionData (which a test may fill)
// to the listener registered by init, or onConversionDataFail when it is empty. waitForCustomerUserId(true)
// holds the launch until setCustomerIdAndLogSession. logEvent adds each event to events. Without a dev key
// start and logEvent fail. Answers run on the main looper.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public static final Map<String, Object> conversionData = new HashMap<>();
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public String host;
    public String customerUserId;
    public String imeiData;
    public String androidIdData;
    public AppsFlyerConsent consent;
    public boolean launched;
    private AppsFlyerConversionListener conversionListener;
    private boolean waitForCustomerUserId;
    private AppsFlyerRequestListener heldStart;
    private boolean held;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** One init a process in the app: it begins a new session state. */
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        customerUserId = null;
        waitForCustomerUserId = false;
        held = false;
        launched = false;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (!TextUtils.isEmpty(devKey)) {
            this.devKey = devKey;
        }
        if (TextUtils.isEmpty(this.devKey)) {
            fail(listener, "no dev key");
            return;
        }
        heldStart = listener;
        held = waitForCustomerUserId && customerUserId == null;
        if (!held) {
            launch();
        }
    }

    private void launch() {
        launched = true;
        AppsFlyerRequestListener listener = heldStart;
        AppsFlyerConversionListener conversion = conversionListener;
        Map<String, Object> data = new HashMap<>(conversionData);
        heldStart = null;
        // Success and conversion data come back at once from the copy taken above, with no server
        // call; the AppsFlyer SDK reports them after its servers answer.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
            if (conversion == null) {
                return;
            }
            if (data.isEmpty()) {
                conversion.onConversionDataFail("no conversion data");
            } else {
                conversion.onConversionDataSuccess(data);
            }
        });
    }

    private void fail(AppsFlyerRequestListener listener, String message) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(0, message));
        }
    }

    public void setHost(String prefix, String host) {
        this.host = prefix + host;
    }

    /**
     * Ignored in this stub; the SDK sets its log verbosity.
     */
    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (held) {
            held = false;
            launch();
        }
    }

    /**
     * This and the other collect and TCF setters do nothing here, while the SDK uses them to
     * decide what it gathers.
     */
    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setImeiData(String imei) {
        imeiData = imei;
    }

    public void setAndroidIdData(String androidId) {
        androidIdData = androidId;
    }

    public void setCollectOaid(boolean collect) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (TextUtils.isEmpty(devKey)) {
            fail(listener, "no dev key");
            return;
        }
        // Recorded locally instead of sent to AppsFlyer's servers as the SDK does.
        events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    /** The device's AppsFlyer id, made once per install. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
