/*
 * Singleton that starts InMobi with FIRSTID and a consent object read from the consent tool at
 * call time. The SDK's asynchronous completion callback is turned into the base manager's success
 * or failure report.
 */
package com.jh.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jh.utils.AsyncTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the InMobi SDK with the account id of the first request and the user's GDPR consent.
 */
public class InmobiInitManager extends AppBaseInitManager {
    private static InmobiInitManager instance;

    public static InmobiInitManager getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls share one
        // instance.
        if (instance == null) {
            synchronized (InmobiInitManager.class) {
                if (instance == null) {
                    instance = new InmobiInitManager();
                }
            }
        }
        return instance;
    }

    private InmobiInitManager() {
        this.TAG = "InmobiInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        JSONObject consent = new JSONObject();
        try {
            // gdpr is sent as the string "1" or "0", while gdpr_consent_available goes in as a
            // JSON boolean. Both are read only now, so a later consent change does not reach this
            // start.
            consent.put("gdpr", AsyncTaskManager.getInstance().isLocationEea(context) ? "1" : "0");
            consent.put("gdpr_consent_available", AsyncTaskManager.getInstance().isAllowPersonalAds(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiSdk.init(context, FIRSTID, consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                // A null Error means success. Otherwise the SDK's message is kept in initErrorMsg
                // before the failure is reported with it.
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }
}
