package com.adv.core;

import com.jh.utils.LogUtil;

/**
 * The app-facing ads manager. Only the eCPM callback the controllers and adapters call is here
 * so far; the ads API (issue 6) fills in the rest.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** The eCPM of the ad chosen to be shown in a zone of the given type. */
    public void ecpmCallBack(int adzType, double ecpm) {
        LogUtil.LogD("ecpmCallBack adzType " + adzType + " ecpm " + ecpm);
    }
}
