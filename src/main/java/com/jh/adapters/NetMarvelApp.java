package com.jh.adapters;

import android.app.Application;

public class NetMarvelApp extends DAUAdsApp {

    /**
     * Both the plain and the C2S platform id map to this SDK.
     */
    public static final int[] PLAT_IDS = {NetMarvelBannerAdapter.ADPLAT_ID, NetMarvelBannerAdapter.ADPLAT_C2S_ID};

    /**
     * adIdVals layout: index 0 is the app id and index 2 the placement id, so at least 3 entries,
     * e.g. "app,x,place".
     */
    public static final int CONFIG_APP_ID = 0;
    public static final int CONFIG_PLACEMENT_ID = 2;
    public static final int CONFIG_LENGTH = 3;

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        // A null listener means the init result is not reported here.
        NetMarvelInitManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
