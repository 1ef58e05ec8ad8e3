/*
 * Singleton init manager for the Five SDK built on AppBaseInitManager. initPlatforSDK builds a
 * production config from FIRSTID, applies the child-directed flag when an age is known,
 * initializes the SDK and reports success right after initialize returns.
 */
package com.jh.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.NeedChildDirectedTreatment;
import com.jh.utils.AgeRestrictionUtils;

public class LineInitManager extends AppBaseInitManager {

    static LineInitManager instance;

    /**
     * Lazily creates the one shared instance under a class lock, so both Line adapters use the
     * same init state.
     */
    public static LineInitManager getInstance(){
        if(instance == null){
            synchronized (LineInitManager.class){
                if (instance == null){
                    instance = new LineInitManager();
                }
            }
        }
        return instance;
    }


    private LineInitManager(){
        TAG = "LineInitManager ";
    }
    @Override
    public void initPlatforSDK(Context applicationContext) {
        FiveAdConfig config = new FiveAdConfig(FIRSTID);
        config.isTest = false;
        // Privacy settings must be applied before initialize, because the config is passed in at
        // that call.
        config = updatePrivacyStates(config);

        FiveAd.initialize(applicationContext,config);
        OnInitSuccess("");
    }

    /**
     * 设置当前用户是否为儿童
     * @param isChildDirected
     * @param fiveAdConfig
     */
    public FiveAdConfig setChildDirected(boolean isChildDirected, FiveAdConfig fiveAdConfig) {

        fiveAdConfig.needChildDirectedTreatment = isChildDirected ? NeedChildDirectedTreatment.TRUE
                : NeedChildDirectedTreatment.FALSE;

        return fiveAdConfig;
    }

    public FiveAdConfig updatePrivacyStates(FiveAdConfig fiveAdConfig) {
        // If no age can be returned, needChildDirectedTreatment keeps whatever value the config
        // already holds.
        if (AgeRestrictionUtils.canReturnAge()) {

         return  setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser(),fiveAdConfig);

        }
        return fiveAdConfig;

    }
}
