package com.jh.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.AsyncTaskManager;
import com.jh.utils.AgeRestrictionUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * Single shared instance that initializes Unity Ads with FIRSTID. Before init, it writes GDPR
 * consent metadata for EEA users. It keeps the last init error and message so callers can read
 * them after a failure. updatePrivacyStates writes a child-directed flag into Unity metadata using
 * the current app context.
 */
public class UnityInitManager  extends AppBaseInitManager {

    private String mMessage;
    /**
     * Null until an init failure; neither this field nor mMessage is reset by a later success.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";

    static UnityInitManager instance;

    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    private UnityInitManager() {
        this.TAG = "UnityInitManager ";
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean locationEea = false;
        boolean canPersonalAds = false;
        locationEea = AsyncTaskManager.getInstance().isLocationEea(context);
        canPersonalAds = AsyncTaskManager.getInstance().isAllowPersonalAds(context);

        // Outside the EEA no consent metadata is written, which leaves consent to the SDK's
        // defaults.
        if (locationEea) {
            final MetaData gdprMetaData = new MetaData(context);
            if (canPersonalAds) {
                gdprMetaData.set("gdpr.consent", true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }
            // The set values are stored only when commit() is called.
            gdprMetaData.commit();
        }
        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {

            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // The error details are stored before OnInitFaile runs, so getError and getMessage
                // already return them to any code that runs in response.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Unlike the Pangle manager, this writes the flag without first checking whether an age
        // can be returned.
        setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser(), UserAppHelper.curApp());
    }

    public void setChildDirected(boolean isChildDirected, Context context) {
        // With a null context nothing is written.
        if (context != null) {
            final MetaData metaData = new MetaData(context);
            metaData.set(CHILD_DIRECTED_DATA_KEY, isChildDirected);
            metaData.commit();
        }
    }

}
