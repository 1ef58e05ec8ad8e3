/*
 * Application-level hook for the platform ids in PLAT_IDS: it starts the Mintegral SDK through
 * MintegralInitManager unless the delayed-init switch says to wait, and forwards privacy updates
 * only after that SDK has been initialised.
 */
package com.jh.adapters;

import android.app.Application;

public class MintegralApp  extends DAUAdsApp {

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        if(specialDelayInit(MTG_DELAY_INIT_KEY)) {
            return;
        }
        MintegralInitManager.getInstance().initSDK(application,appKey,null);
    }

    @Override
    public void updatePrivacyStates() {
        if(MintegralInitManager.getInstance().isInit()){
            MintegralInitManager.getInstance().updatePrivacyStates();
        }

    }

    public static final int[] PLAT_IDS =
            {661, 804, 789, 821, 136, 240, 241};

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";

}
